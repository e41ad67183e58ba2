/*
 * Holds a JavaScript interface name and the name of a share method.
 */
package com.mellelor.qtnew.bean;

public class MessageShare2BoxInfoBean {

    public String javascriptInterfaceName;

    public String shareMethodName;

}
