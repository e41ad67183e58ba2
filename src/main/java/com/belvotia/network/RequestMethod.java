/*
 * Names the HTTP method strings POST and GET as shared constants.
 */
package com.belvotia.network;

public interface RequestMethod {
    String POST="POST";
    String GET="GET";
}
