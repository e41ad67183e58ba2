package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvotia.controller.QTController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * An entity whose public fields live in the SharedPreferences file its {@link SPFile} names, each
 * as JSON under the field's name. Load it with {@link SpUtil#get}; {@link #commit()} writes it back.
 */
public abstract class BaseSPEntity {

    SharedPreferences preferences() {
        String name = getClass().getAnnotation(SPFile.class).name();
        return QTController.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void commit() {
        SharedPreferences.Editor editor = preferences().edit();
        try {
            for (Field field : getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Object value = field.get(this);
                if (value == null) {
                    editor.remove(field.getName());
                } else {
                    editor.putString(field.getName(), SpUtil.GSON.toJson(value));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        editor.commit();
    }
}
