/*
 * Interface of four callbacks, each taking a Context, whose behavior implementers supply.
 */
package com.belvotia.interfaces;

import android.content.Context;

public interface PermissionsTo {
	public void hasAuthorizeinit(Context c);
	public void noAuthorizeinit(Context c);
	public void authorizeinitFail(Context c);
	public void authorizeinitSuccess(Context c);
}
