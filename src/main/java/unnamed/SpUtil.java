/*
 * Loads a preferences-backed entity by reflection. A fresh instance built with its no-argument
 * constructor supplies its own SharedPreferences. Each public field whose name has a stored string
 * is then filled by parsing that string as JSON into the field's generic type.
 */
package unnamed;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class SpUtil {
    static final Gson GSON = new Gson();

    /**
     * The entity with the fields its file keeps; an empty entity when the file has none.
     */
    public static <T extends BaseSPEntity> T get(Class<T> type) {
        try {
            T entity = type.getDeclaredConstructor().newInstance();
            SharedPreferences preferences = entity.preferences();
            for (Field field : type.getFields()) {
                String json = preferences.getString(field.getName(), null);
                // Static fields are skipped even when a key matches. Fields with no stored key
                // keep whatever the constructor gave them.
                if (json != null && !Modifier.isStatic(field.getModifiers())) {
                    field.set(entity, GSON.fromJson(json, field.getGenericType()));
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            // Reflection failures, such as a missing no-argument constructor, come out as an
            // unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
