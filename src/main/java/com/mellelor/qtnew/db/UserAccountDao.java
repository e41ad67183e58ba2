/*
 * Stores and reads saved accounts in the SQLite table t_user, using the database returned by
 * DBOpenHelper.getDatabase. Private helpers build the SQL strings. Writes act as upserts keyed on
 * user_name: each one calls queryByName inside a transaction, then inserts or updates. Reads map
 * every cursor row to a UserEntity; sorted reads put the largest update_time text first, and
 * getLastOne returns only that row, or null when the table is empty.
 */
package com.mellelor.qtnew.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import com.belvotia.db.DBOpenHelper;
import com.belvotia.db.UserEntity;
import com.belvotia.util.TimeUtil;

public class UserAccountDao
{


    /**
     * Sorts on the stored text of update_time, so the order follows time only as far as the
     * TimeUtil string format sorts that way.
     */
    private static String getSelectAllSql()
    {
        return new StringBuffer()
                .append("SELECT * FROM ")
                .append("t_user").append(" u ORDER BY u.")
                .append("update_time")
                .append(" DESC;").toString();
    }

    /**
     * Same ordering as getSelectAllSql but limited to one row; used by getLastOne.
     */
    private static String getLastOneSql()
    {
        return new StringBuffer()
                .append("SELECT * FROM ")
                .append("t_user").append(" u ORDER BY u.")
                .append("update_time")
                .append(" DESC LIMIT 1;").toString();
    }

    /**
     * 参数顺序：user_flag, user_name, user_password, create_time, update_time
     */
    private static String getInsertSql()
    {

        // The five placeholders are bound by position, so the argument arrays in insert and
        // saveSyncAccount must follow exactly this column order.
        return new StringBuffer().append("INSERT INTO ")
                .append("t_user")
                .append("(")
                .append("user_flag").append(",")
                .append("user_name").append(",")
                .append("user_password").append(",")
                .append("create_time").append(",")
                .append("update_time")
                .append(") VALUES (?,?,?,?,?);").toString();
    }

    private static String getSelectByNameSql()
    {

        // The name is bound as a parameter rather than spliced into the SQL, and must match
        // exactly.
        return new StringBuffer()
                .append("SELECT * FROM ")
                .append("t_user")
                .append(" u WHERE u.").append("user_name")
                .append(" = ?;")
                .toString();
    }

    /**
     * @return 创建表t_user
     */
    public static String createTableSql(){
        // Only returns the DDL text. user_id INTEGER PRIMARY KEY aliases the rowid, so inserts
        // that omit it get one assigned. By SQLite affinity rules, "TEXT INTEGER" gives user_flag
        // INTEGER affinity, because "INT" is checked first; the other columns get TEXT affinity.
        // user_name has no UNIQUE constraint, so one row per name relies only on the
        // query-then-write in the insert methods.
        return new StringBuffer().append("CREATE TABLE ")
                .append("t_user").append("(")
                .append("user_id")
                .append(" INTEGER PRIMARY KEY,")
                .append("user_flag").append(" TEXT INTEGER,")
                .append("user_name").append(" TEXT VARCHAR(50) NOT NULL,")
                .append("user_password").append(" TEXT VARCHAR(30) NOT NULL,")
                .append("create_time").append(" TEXT VARCHAR(30),")
                .append("update_time").append(" TEXT VARCHAR(30)").append(");").toString();
    }

    /**
     * Upsert by name. A new name gets a row with equal create and update times. An existing name
     * has its password, flag and update_time overwritten, and create_time is kept.
     */
    public static void insert(Context context, String userName, String userPassword, int userFlag)
    {
        // One timestamp serves as both create_time and update_time on insert, and as update_time
        // on update.
        String updateTime = TimeUtil.getNowTimeString();
        SQLiteDatabase db = DBOpenHelper.getDatabase(context);
        // The lookup and the write run inside one transaction, so the existence check and the
        // write are committed together.
        db.beginTransaction();
        List<UserEntity> userList = queryByName(context, userName);
        if (userList.isEmpty())
        {
            // String.valueOf turns a null name or password into the text "null", so the NOT NULL
            // columns still accept the row. The flag is passed as text, and INTEGER affinity
            // stores it as an integer.
            db.execSQL(getInsertSql(), new Object[]{String.valueOf(userFlag), String.valueOf(userName),
                    String.valueOf(userPassword), String.valueOf(updateTime), String.valueOf(updateTime)});
            Log.d("SQL", "数据库插入成功：" + userName);
        }
        else
        {
            UserEntity user = userList.get(0);
            ContentValues values = new ContentValues();
            values.put("user_password", userPassword);
            values.put("user_flag", userFlag);
            values.put("update_time", updateTime);
            // The WHERE clause matches by name, so every row with that name is updated, not only
            // the first entry of userList.
            db.update("t_user", values, "user_name = ?", new String[]{user.getUserName()});
            Log.d("SQL", "数据库修改成功：" + userName);
        }
        // Marking success before endTransaction commits the writes; without this call,
        // endTransaction rolls them back.
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * Saves an account only when both name and password are non-empty. Unlike insert, an existing
     * row is changed only if its password differs, and user_flag is then left as it was.
     */
    public static void saveSyncAccount(Context context, UserEntity bean)
    {
        if (bean == null)
        {
            return;
        }
        String userName = bean.getUserName();
        String userPassword = bean.getUserPassword();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPassword))
        {
            return;
        }
        String updateTime = TimeUtil.getNowTimeString();
        SQLiteDatabase db = DBOpenHelper.getDatabase(context);
        db.beginTransaction();
        List<UserEntity> userList = queryByName(context, bean.getUserName());
        if (userList.isEmpty())
        {
            db.execSQL(getInsertSql(), new Object[]{String.valueOf(bean.getUserFlag()), userName,
                    userPassword, String.valueOf(updateTime), String.valueOf(updateTime)});
            Log.d("SQL", "数据库插入成功：" + userName);
        }
        else
        {
            // Each matching row whose stored password differs triggers an update of every row with
            // that name. If there are duplicate rows, the same update can run more than once.
            for (UserEntity user : userList)
            {
                if (userName.equals(user.getUserName()) && !userPassword.equals(user.getUserPassword()))
                {
                    ContentValues values = new ContentValues();
                    values.put("user_password", bean.getUserPassword());
                    values.put("update_time", updateTime);
                    db.update("t_user", values, "user_name = ?", new String[]{bean.getUserName()});
                    Log.d("SQL", "数据库修改成功：" + userName);
                }
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Adapter from ContentValues. A missing or non-integer user_flag becomes 0, so {user_name:"a",
     * user_password:"b"} is passed on as insert(context, "a", "b", 0).
     */
    public static void insert(Context context, ContentValues values)
    {
        if (values == null)
        {
            return;
        }
        Integer userFlag = values.getAsInteger("user_flag");
        insert(context, values.getAsString("user_name"), values.getAsString("user_password"), userFlag == null ? 0 : userFlag);
    }

    /**
     * Deletes every row with the given name, outside any transaction. The log line is written even
     * if no row matched.
     */
    public static void deleteByName(Context context, String userName)
    {
        SQLiteDatabase db = DBOpenHelper.getDatabase(context);
        db.delete("t_user", "user_name = ?", new String[]{userName});
        Log.d("SQL", "数据库删除成功：" + userName);

    }

    public static List<UserEntity> queryAll(Context context)
    {
        SQLiteDatabase db = DBOpenHelper.getDatabase(context);
        Cursor cursor = db.rawQuery(getSelectAllSql(), null);
        List<UserEntity> list = new ArrayList();
        while (cursor.moveToNext())
        {
            UserEntity user = new UserEntity();
            // Column indexes are looked up by name for each row, so the mapping does not depend on
            // the order of the table's columns.
            user.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
            user.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
            user.setUserFlag(cursor.getInt(cursor.getColumnIndex("user_flag")));
            user.setUserPassword(cursor.getString(cursor.getColumnIndex("user_password")));
            user.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
            user.setUpdateTime(cursor.getString(cursor.getColumnIndex("update_time")));
            list.add(user);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns null when the table is empty. Because of LIMIT 1 the loop body runs at most once.
     */
    public static UserEntity getLastOne(Context context)
    {
        SQLiteDatabase db = DBOpenHelper.getDatabase(context);
        Cursor cursor = db.rawQuery(getLastOneSql(), null);
        UserEntity user = null;
        while (cursor.moveToNext())
        {
            user = new UserEntity();
            user.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
            user.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
            user.setUserFlag(cursor.getInt(cursor.getColumnIndex("user_flag")));
            user.setUserPassword(cursor.getString(cursor.getColumnIndex("user_password")));
            user.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
            user.setUpdateTime(cursor.getString(cursor.getColumnIndex("update_time")));
        }
        cursor.close();
        return user;
    }

    public static List<UserEntity> queryByName(Context context, String userName)
    {
        SQLiteDatabase db = DBOpenHelper.getDatabase(context);
        // A null name is bound as the text "null", so it only matches rows that stored that
        // literal.
        Cursor cursor = db.rawQuery(getSelectByNameSql(), new String[]{String.valueOf(userName)});
        List<UserEntity> list = new ArrayList();
        while (cursor.moveToNext())
        {
            UserEntity user = new UserEntity();
            user.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
            user.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
            user.setUserFlag(cursor.getInt(cursor.getColumnIndex("user_flag")));
            user.setUserPassword(cursor.getString(cursor.getColumnIndex("user_password")));
            user.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
            user.setUpdateTime(cursor.getString(cursor.getColumnIndex("update_time")));
            list.add(user);
        }
        cursor.close();
        return list;
    }
}
