/*
 * Listener interface with one method that receives an action type string.
 */
package com.belvotia.interfaces;

public interface OnActionDoListener {
	
	// 执行操作
	void onActionDo(String actionType);

}
