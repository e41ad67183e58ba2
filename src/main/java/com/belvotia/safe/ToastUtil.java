/*
 * Shows toasts built with Toast.makeText, optionally centered or with a chosen duration, passing
 * each one through a patch for Android 7.x before it is shown. When ConstantsLibrary.FixToast is
 * set and the device runs API 24 or 25, the handler inside the Toast's private mTN object is
 * swapped by reflection for ProxyTNHandler. That proxy calls TN's own handleShow and handleHide
 * and prints any exception they throw instead of letting it crash.
 */
package com.belvotia.safe;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ToastUtil {
    private static boolean isReflectedHandler = true;

    /**
     * Defaults to LENGTH_LONG with no gravity change.
     */
    public static void ShowToast(Context mContext, String msg) {
        ShowToast(mContext, msg, Toast.LENGTH_LONG);

    }

    public static void ShowToast(Context mContext, String msg, int length) {
        Toast toast = Toast.makeText(mContext, msg, length);
        showToast(msg,toast);
    }

    public static void ShowToast(Context mContext, String msg,boolean isCenter) {
        Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
        if (isCenter){
            toast.setGravity(Gravity.CENTER,0,0);
        }
        showToast(msg,toast);
    }

    private static void showToast(String msg, Toast toast) {
        fixToast(toast);
        toast.setText(msg);
        toast.show();
    }

    /**
     * The tag argument is not read; this overload differs from the two-argument one only by using
     * LENGTH_SHORT.
     */
    public static void ShowToast(Context mContext, String msg, String tag) {
        ShowToast(mContext, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Patches a Toast the caller built without showing it, so the caller still has to call show()
     * afterwards.
     */
    public static void getToast(@Nullable Toast toast) {
        fixToast(toast);
    }

    /**
     * 安卓7.x上通过反射替换Toast内部TN的Handler，避免BadTokenException导致崩溃
     * @param toast 要处理的Toast
     */
    private static void fixToast(Toast toast) {
        if (ConstantsLibrary.FixToast)
            fixToastThis(toast);
    }

    private static void fixToastThis(Toast toast) {
        if (!isReflectedHandler){
            return;
        }
        int version=android.os.Build.VERSION.SDK_INT;
        //24 ---- 25Build.VERSION_CODES.N   26-----Build.VERSION_CODES.O
        if (version>=Build.VERSION_CODES.N&&version<Build.VERSION_CODES.O){
            reflectTNHandler(toast);
        }
        isReflectedHandler=true;
    }

    private static void reflectTNHandler(Toast toast) {
        try {
            // getDeclaredField sees only fields declared on the runtime class itself, so a Toast
            // subclass ends in NoSuchFieldException, which is printed and leaves the toast
            // unpatched.
            Field mTNField=toast.getClass().getDeclaredField("mTN");
            if (mTNField==null){
                return;
            }
            mTNField.setAccessible(true);
            Object mTN=mTNField.get(toast);
            if (mTN==null){
                return;
            }
            Field mHandlerField=mTN.getClass().getDeclaredField("mHandler");
            if (mHandlerField==null){
                return;
            }
            mHandlerField.setAccessible(true);
            // From here on every message TN posts to its handler is processed by the proxy.
            Handler proxyTNHandler=new ProxyTNHandler(mTN);
            mHandlerField.set(mTN,proxyTNHandler);
        }catch (NoSuchFieldException e){
            e.printStackTrace();
        }catch (IllegalAccessException e){
            e.printStackTrace();
        }
    }

    /**
     * Replays TN's message dispatch: what 0 calls handleShow with the window token taken from obj,
     * while 1 and 2 both call handleHide.
     */
    private static class ProxyTNHandler extends Handler{

        private Object tnObject;
        private Method handleShowMethod;
        private Method handleHideMethod;

        /**
         * If handleShow cannot be found, handleHide is never looked up, so both stay null and
         * every case in handleMessage becomes a no-op.
         */
        ProxyTNHandler(Object object){
            tnObject=object;
            try {
                handleShowMethod=tnObject.getClass().getDeclaredMethod("handleShow", IBinder.class);
                handleShowMethod.setAccessible(true);
                handleHideMethod=tnObject.getClass().getDeclaredMethod("handleHide");
                handleHideMethod.setAccessible(true);
            }catch (NoSuchMethodException e){
                e.printStackTrace();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    IBinder windowToken=(IBinder)msg.obj;
                    if (handleShowMethod!=null){
                        try {
                            // A BadTokenException thrown inside handleShow, as when the window
                            // token is no longer valid, arrives wrapped in
                            // InvocationTargetException and is only printed.
                            handleShowMethod.invoke(tnObject,windowToken);
                        }catch (IllegalAccessException e){
                            e.printStackTrace();
                        }catch (InvocationTargetException e){
                            e.printStackTrace();
                        }catch (WindowManager.BadTokenException e){
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1:
                    if (handleHideMethod!=null){
                        try {
                            handleHideMethod.invoke(tnObject);
                        }catch (IllegalAccessException e){
                            e.printStackTrace();
                        }catch (InvocationTargetException e){
                            e.printStackTrace();
                        }
                    }
                    break;
                case 2:
                    if (handleHideMethod!=null){
                        try {
                            handleHideMethod.invoke(tnObject);
                        }catch (IllegalAccessException e){
                            e.printStackTrace();
                        }catch (InvocationTargetException e){
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            // Handler's base handleMessage does nothing, so this adds no second dispatch.
            super.handleMessage(msg);
        }
    }
}
