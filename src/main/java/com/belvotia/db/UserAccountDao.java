/*
 * Stores account rows in t_user through the shared database from DBOpenHelper, using SQL strings
 * built by hand with bound ? parameters. The two write paths, insert and saveSyncAccount, look up
 * rows by name inside a transaction and then either update them or insert a new row stamped with
 * TimeUtil's current time. Reads map cursor columns into UserEntity objects: all rows newest
 * first, the single newest row, or the rows matching a name.
 */
package com.belvotia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.belvotia.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class UserAccountDao {

	public static String createTableSql() {

		// SQLite derives column affinity from the declared type text, so "TEXT INTEGER" gets
		// INTEGER affinity because it contains INT, while the VARCHAR columns get TEXT affinity.
		// user_id, as INTEGER PRIMARY KEY, is assigned automatically on insert.
		StringBuffer sb = new StringBuffer()
				.append("CREATE TABLE ").append("t_user").append("(")
				.append("user_id").append(" INTEGER PRIMARY KEY,")
				.append("user_flag").append(" TEXT INTEGER,")
				.append("user_name").append(" TEXT VARCHAR(50) NOT NULL,")
				.append("user_password")
				.append(" TEXT VARCHAR(30) NOT NULL,")
				.append("create_time")
				.append(" TEXT VARCHAR(30),")
				.append("update_time")
				.append(" TEXT VARCHAR(30));");

		return sb.toString();
	}

	/**
	 * 插入一条账号信息
	 * 
	 * @param name
	 *            账号名称
	 * @param password
	 *            账号密码
	 */
	public static void insert(Context ctx, String name, String password,
			int userFlag) {

		String timeString = TimeUtil.getNowTimeString();
		SQLiteDatabase db = DBOpenHelper.getDatabase(ctx);
		db.beginTransaction();// 手动设置开始事务

		// 数据已存在则进行更新
		boolean isSave = false;
		// The lookup uses the same connection, so it runs inside the open transaction.
		List<UserEntity> datas = queryByName(ctx, name);
		if (datas.isEmpty()) {
			isSave = false;
		} else {
			isSave = true;
			UserEntity entity = datas.get(0);
			ContentValues values = new ContentValues();
			values.put("user_password", password);
			values.put("user_flag", userFlag);
			values.put("update_time", timeString);
			// Matching by name updates every row with that name, not just the first one found.
			db.update("t_user", values,
					"user_name" + " = ?",
					new String[] { entity.getUserName() });
			Log.d("SQL", "数据库修改成功：" + name);
		}

		if (isSave == false) {
			// For example, name "a" with flag 1 binds ("1", "a", password, now, now), and with
			// INTEGER affinity the flag is stored as 1.
			db.execSQL(getInsertSql(), getInsertArgs(name, password, userFlag,
					timeString, timeString));
			Log.d("SQL", "数据库插入成功：" + name);
		}
		db.setTransactionSuccessful();// 设置事务处理成功，不设置会自动回滚不提交
		db.endTransaction();// 处理完成
	}

	public static void saveSyncAccount(Context ctx, UserEntity entity) {
		if (null == entity) {
			return;
		}
		String name = entity.getUserName();
		String password = entity.getUserPassword();
		// Nothing is written unless both a name and a password are present.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
			return;
		}

		String timeString = TimeUtil.getNowTimeString();
		SQLiteDatabase db = DBOpenHelper.getDatabase(ctx);
		db.beginTransaction();// 手动设置开始事务

		// 账号已存在且密码不同时进行更新
		boolean isSave = false;
		List<UserEntity> datas = queryByName(ctx, entity.getUserName());
		if (datas.isEmpty()) {
			isSave = false;
		} else {
			isSave = true;
			// Rows whose password already matches are left untouched, so a resync with unchanged
			// credentials writes nothing. The flag is never changed on this path.
			for (UserEntity entity2 : datas) {
				if (name.equals(entity2.getUserName())
						&& !password.equals(entity2.getUserPassword())) {
					ContentValues values = new ContentValues();
					values.put("user_password",
							entity.getUserPassword());
					values.put("update_time", timeString);
					db.update("t_user", values,
							"user_name" + " = ?",
							new String[] { entity.getUserName() });
					Log.d("SQL", "数据库修改成功：" + name);
				}
			}
		}

		if (isSave == false) {
			// A new row takes its flag from the entity, unlike the updates above.
			db.execSQL(getInsertSql(), getInsertArgs(name, password,
					entity.getUserFlag(), timeString, timeString));
			Log.d("SQL", "数据库插入成功：" + name);
		}
		db.setTransactionSuccessful();// 设置事务处理成功，不设置会自动回滚不提交
		db.endTransaction();// 处理完成
	}

	/**
	 * 插入数据
	 * 
	 * @param ctx
	 * @param values
	 */
	public static void insert(Context ctx, ContentValues values) {

		if (null == values) {
			return;
		}

		// getAsInteger yields null when the key is absent, and that case maps to flag 0.
		Integer userFlag = values.getAsInteger("user_flag");
		insert(ctx, values.getAsString("user_name"),
				values.getAsString("user_password"),
				userFlag == null ? 0 : userFlag);
	}

	/**
	 * 根据账号名称删除账号密码记录
	 * 
	 * @param ctx
	 *            上下文
	 * @param name
	 *            账号名称
	 */
	public static void deleteByName(Context ctx, String name) {

		SQLiteDatabase db = DBOpenHelper.getDatabase(ctx);

		// Removes every row with this name outside any transaction, and the log line is written
		// even when no row matched.
		db.delete("t_user",
				"user_name" + " = ?", new String[] { name });
		Log.d("SQL", "数据库删除成功：" + name);
	}

	/**
	 * 查询所有数据
	 * 
	 * @param ctx
	 *            上下文
	 * @return 查询结果列表，可通过 UserEntity 类获取账号密码信息
	 */
	public static List<UserEntity> queryAll(Context ctx) {

		SQLiteDatabase db = DBOpenHelper.getDatabase(ctx);

		Cursor c = db.rawQuery(getSelectAllSql(), null);
		List<UserEntity> datas = new ArrayList<UserEntity>();
		// Rows come ordered by update_time descending, compared as text.
		while (c.moveToNext()) {

			UserEntity data = new UserEntity();

			data.setUserId(c.getInt(c.getColumnIndex("user_id")));
			data.setUserName(c.getString(c
					.getColumnIndex("user_name")));
			data.setUserFlag(c.getInt(c
					.getColumnIndex("user_flag")));
			data.setUserPassword(c.getString(c
					.getColumnIndex("user_password")));
			data.setCreateTime(c.getString(c
					.getColumnIndex("create_time")));
			data.setUpdateTime(c.getString(c
					.getColumnIndex("update_time")));

			datas.add(data);
		}
		c.close();

		return datas;
	}

	public static UserEntity getLastOne(Context ctx) {

		SQLiteDatabase db = DBOpenHelper.getDatabase(ctx);
		UserEntity data = null;
		Cursor c = db.rawQuery(getLastOneSql(), null);
		// LIMIT 1 makes this loop run at most once, and an empty table returns null.
		while (c.moveToNext()) {

			data = new UserEntity();

			data.setUserId(c.getInt(c.getColumnIndex("user_id")));
			data.setUserName(c.getString(c
					.getColumnIndex("user_name")));
			data.setUserFlag(c.getInt(c
					.getColumnIndex("user_flag")));
			data.setUserPassword(c.getString(c
					.getColumnIndex("user_password")));
			data.setCreateTime(c.getString(c
					.getColumnIndex("create_time")));
			data.setUpdateTime(c.getString(c
					.getColumnIndex("update_time")));
		}
		c.close();

		return data;
	}

	/**
	 * 根据账号名称查询数据
	 * 
	 * @param ctx
	 *            上下文
	 * @param name
	 *            账号名称
	 * @return 查询结果
	 */
	public static List<UserEntity> queryByName(Context ctx, String name) {

		SQLiteDatabase db = DBOpenHelper.getDatabase(ctx);

		// String.valueOf turns a null name into the text "null", so the query still binds a value.
		Cursor c = db.rawQuery(getSelectByNameSql(),
				new String[] { String.valueOf(name) });
		List<UserEntity> datas = new ArrayList<UserEntity>();
		while (c.moveToNext()) {

			UserEntity data = new UserEntity();
			// user_flag is not copied into these entities.
			data.setUserId(c.getInt(c.getColumnIndex("user_id")));
			data.setUserName(c.getString(c
					.getColumnIndex("user_name")));
			data.setUserPassword(c.getString(c
					.getColumnIndex("user_password")));
			data.setCreateTime(c.getString(c
					.getColumnIndex("create_time")));
			data.setUpdateTime(c.getString(c
					.getColumnIndex("update_time")));

			datas.add(data);
		}
		c.close();
		return datas;
	}

	private static String getSelectByNameSql() {

		// The alias u only qualifies column names, and the trailing ? is bound by queryByName.
		StringBuffer sb = new StringBuffer().append("SELECT * FROM ")
				.append("t_user").append(" u")
				.append(" WHERE u.").append("user_name")
				.append(" = ?;");

		return sb.toString();
	}

	// 查询
	private static String getSelectAllSql() {

		StringBuffer sb = new StringBuffer().append("SELECT * FROM ")
				.append("t_user").append(" u")
				.append(" ORDER BY u.").append("update_time")
				.append(" DESC;");
		return sb.toString();
	}

	private static String getLastOneSql() {

		StringBuffer sb = new StringBuffer().append("SELECT * FROM ")
				.append("t_user").append(" u")
				.append(" ORDER BY u.").append("update_time")
				.append(" DESC LIMIT 1;");
		return sb.toString();
	}

	// 插入
	private static String getInsertSql() {

		// The column order here must match the order of values built by getInsertArgs.
		StringBuffer sb = new StringBuffer().append("INSERT INTO ")
				.append("t_user").append("(")
				.append("user_flag").append(",")
				.append("user_name").append(",")
				.append("user_password").append(",")
				.append("create_time").append(",")
				.append("update_time").append(") VALUES (")
				.append("?,?,?,?,?);");

		return sb.toString();
	}

	// 插入语句的绑定参数
	private static Object[] getInsertArgs(String name, String password,
			int userFlag, String createTime, String updateTime) {

		// Every value is bound as a string, and String.valueOf turns a null name or password into
		// "null".
		return new Object[] { String.valueOf(userFlag), String.valueOf(name),
				String.valueOf(password), createTime, updateTime };
	}
}
