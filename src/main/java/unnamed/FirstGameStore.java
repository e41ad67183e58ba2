/*
 * Keeps two independent strings in the private preferences file first_game; each is overwritten on
 * save and read back as "" until first saved.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Two records of the games played: the first-game record "X|gid" and the game record.
 */
public class FirstGameStore {
    private static final String FILE_NAME = "first_game";
    private static final String KEY_FIRST = "first_url";
    private static final String KEY_RECORD = "game_record";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String value) {
        // commit writes before returning, so a read right after sees the value.
        preferences(context).edit().putString(KEY_FIRST, value).commit();
    }

    public static String read(Context context) {
        return preferences(context).getString(KEY_FIRST, "");
    }

    public static void saveGameRecord(Context context, String value, int flag) {
        preferences(context).edit().putString(KEY_RECORD, value).commit();
    }

    public static String getGameRecord(Context context) {
        return preferences(context).getString(KEY_RECORD, "");
    }
}
