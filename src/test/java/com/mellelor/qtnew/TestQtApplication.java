package com.mellelor.qtnew;

import com.belvotia.db.DBOpenHelper;

import org.xutils.x;

import java.lang.reflect.Field;

/**
 * Robolectric's stand-in for QtApplication: the sandbox is reused between tests, so the statics
 * that keep an earlier test's application (xUtils' app, the open account database) are cleared
 * before the app starts.
 */
public class TestQtApplication extends QtApplication {

    @Override
    public void onCreate() {
        clear(x.Ext.class, "app");
        clear(DBOpenHelper.class, "instance");
        clear(DBOpenHelper.class, "db");
        super.onCreate();
    }

    private static void clear(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
