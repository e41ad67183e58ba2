/*
 * Shares saved user accounts among a set of packages by exchanging broadcasts, and also accepts a
 * shared-box payload that it stores before it opens the main screen. The static broadcast methods
 * and pushAccountsToPackage build intents through the create*Intent factories and send them. A
 * peer's onReceive then inserts into or deletes from UserAccountDao, or answers a sync-all request
 * by pushing every local account back as one-account sync intents. Below Android O one implicit
 * broadcast is sent per message; from O on, one explicit intent is sent to each target package.
 * Every entry point does nothing, or returns null, unless BuildConfig.IS_ZQYX is true.
 */
package com.mellelor.qtnew.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.mellelor.qtnew.activity.MainActivity;
import com.mellelor.qtnew.bean.MessageShare2BoxInfoBean;
import com.mellelor.qtnew.bean.SPEntity;
import com.mellelor.qtnew.db.UserAccountDao;
import com.belvotia.db.UserEntity;
import com.belvotia.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppVersionUtil;
import unnamed.BuildConfig;
import unnamed.SpUtil;

public class UserAccountReceiver extends BroadcastReceiver {

  public static final String ACTION_SAVE_ACCOUNT_SHARE2BOX = "com.mellelor.qtnew.share.box2share";
  public static final String ACTION_SAVE_ACCOUNT = "com.mellelor.qtnew.user.account.save";
  public static final String ACTION_DELETE_ACCOUNT = "com.mellelor.qtnew.user.account.delete";
  public static final String ACTION_SYNC_ALL_ACCOUNT = "com.mellelor.qtnew.user.account.sync";
  public static final String ACTION_SYNC_ONE_ACCOUNT = "com.mellelor.qtnew.user.account.sync.save";

  public static final String KEY_SHARE2BOX_BEAN_JSON = "key_share2box_bean_json";
  public static final String KEY_USER_NAME = "user_name";
  public static final String KEY_USER_PASSWORD = "user_password";
  public static final String KEY_USER_FLAG = "user_flag";
  public static final String KEY_PACKAGE_NAME_FROM = "key_package_name_from";
  public static final String KEY_USER_ENTITY_JSON = "key_user_entity_json";
  // 账号广播只发给持有此签名权限的同签名应用
  public static final String PERMISSION_USER_ACCOUNT = "com.mellelor.qtnew.permission.USER_ACCOUNT";

  /**
   * Dispatches on the action string, and each branch ignores an intent that has no extras. A
   * missing key reaches the DAO as null, since Bundle.getString returns null, while the flag falls
   * back to 0.
   */
  @Override public void onReceive(Context context, Intent intent) {
    if (!BuildConfig.IS_ZQYX) {
      return;
    }
    if (ACTION_SAVE_ACCOUNT_SHARE2BOX.equals(intent.getAction())) {
      Bundle bundle = intent.getExtras();
      if (bundle != null) {
        String json = bundle.getString(KEY_SHARE2BOX_BEAN_JSON);
        // The parsed bean replaces whatever SPEntity held, and commit persists it before
        // MainActivity is started.
        MessageShare2BoxInfoBean shareInfo = JsonUtils.fromJson(json, MessageShare2BoxInfoBean.class);
        SPEntity spEntity = SpUtil.get(SPEntity.class);
        spEntity.messageShare2BoxInfoBean = shareInfo;
        spEntity.commit();

        Intent i = new Intent(context, MainActivity.class);
        // A receiver's context is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
      }
    } else if (ACTION_SAVE_ACCOUNT.equals(intent.getAction())) {
      Bundle bundle = intent.getExtras();
      if (bundle != null) {
        UserAccountDao.insert(context, bundle.getString(KEY_USER_NAME),
            bundle.getString(KEY_USER_PASSWORD),
            bundle.getInt(KEY_USER_FLAG, 0));
      }
    } else if (ACTION_DELETE_ACCOUNT.equals(intent.getAction())) {
      Bundle bundle = intent.getExtras();
      if (bundle != null) {
        UserAccountDao.deleteByName(context, bundle.getString(KEY_USER_NAME));
      }
    } else if (ACTION_SYNC_ALL_ACCOUNT.equals(intent.getAction())) {
      Bundle bundle = intent.getExtras();
      if (bundle != null) {
        // The requester put its own package name under KEY_PACKAGE_NAME_FROM, and
        // pushAccountsToPackage sends nothing when that name is null or equals this app's package.
        pushAccountsToPackage(context, bundle.getString(KEY_PACKAGE_NAME_FROM));
      }
    } else if (ACTION_SYNC_ONE_ACCOUNT.equals(intent.getAction())) {
      Bundle bundle = intent.getExtras();
      if (bundle != null) {
        String json = bundle.getString(KEY_USER_ENTITY_JSON);
        // Reverses the JsonUtils.toJson done in createSyncSaveIntent, then saves the single
        // account through saveSyncAccount.
        UserEntity singleAccount = JsonUtils.fromJson(json, UserEntity.class);
        UserAccountDao.saveSyncAccount(context, singleAccount);
      }
    }
  }

  /**
   * packageName is used only from Android O on, so the pre-O callers pass null and it is never
   * read.
   */
  public static Intent createSyncIntent(Context context, String packageName) {
    if (!BuildConfig.IS_ZQYX) {
      return null;
    }
    Intent i = new Intent(ACTION_SYNC_ALL_ACCOUNT);
    // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach apps that are in the stopped state,
    // such as apps never launched or force-stopped.
    i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
    // 发送当前APP的包名，用户分发账号给本包名
    i.putExtra(KEY_PACKAGE_NAME_FROM, AppVersionUtil.getPackageName(context));
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // From Android O, manifest receivers miss most implicit broadcasts, so the intent names this
      // receiver class inside the target package. For example, target com.mellelor.qtnew gives
      // component com.mellelor.qtnew/com.mellelor.qtnew.receiver.UserAccountReceiver.
      i.setComponent(
          new ComponentName(packageName, "com.mellelor.qtnew.receiver.UserAccountReceiver"));
    }
    return i;
  }

  public static Intent createSyncSaveIntent(Context context, String packageName,
      UserEntity entity) {
    if (!BuildConfig.IS_ZQYX) {
      return null;
    }
    Intent i = new Intent(ACTION_SYNC_ONE_ACCOUNT);
    // The whole entity travels as one JSON string under KEY_USER_ENTITY_JSON, and the sync-one
    // branch of onReceive parses it back.
    i.putExtra(KEY_USER_ENTITY_JSON, JsonUtils.toJson(entity));
    i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
    // 发送当前APP的包名，用户分发账号给本包名
    i.putExtra(KEY_PACKAGE_NAME_FROM, AppVersionUtil.getPackageName(context));
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      i.setComponent(
          new ComponentName(packageName, "com.mellelor.qtnew.receiver.UserAccountReceiver"));
    }
    return i;
  }

  public static Intent createSaveIntent(String packageName, String userName, String password,
      int flag) {
    if (!BuildConfig.IS_ZQYX) {
      return null;
    }
    Intent i = new Intent(ACTION_SAVE_ACCOUNT);

    // 在android 8.0以后Intent需要指定包名，Intent广播不搜索未启动的APP，必须添加标识
    i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

    // These extra keys must match the ones the save branch of onReceive reads.
    i.putExtra(KEY_USER_NAME, userName);
    i.putExtra(KEY_USER_PASSWORD, password);
    i.putExtra(KEY_USER_FLAG, flag);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      i.setComponent(
          new ComponentName(packageName, "com.mellelor.qtnew.receiver.UserAccountReceiver"));
    }
    return i;
  }

  public static Intent createDeleteIntent(String packageName, String userName) {
    if (!BuildConfig.IS_ZQYX) {
      return null;
    }
    Intent i = new Intent(ACTION_DELETE_ACCOUNT);
    i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
    // Only the user name is carried, because the receiving side deletes by name alone.
    i.putExtra(KEY_USER_NAME, userName);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      i.setComponent(
          new ComponentName(packageName, "com.mellelor.qtnew.receiver.UserAccountReceiver"));
    }
    return i;
  }

  /**
   * 广播同步账号请求
   * @param context context
   */
  public static void broadcastSyncRequest(Context context) {
    if (!BuildConfig.IS_ZQYX) {
      return;
    }
    // Below O, a single implicit broadcast with no package reaches every receiver registered for
    // the action.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      context.sendBroadcast(createSyncIntent(context, null));
      return;
    }
    // From O on, the app sends one explicit intent to each package from getTargetPackageNames, and
    // that list includes com.mellelor.qtnew.
    List<String> packageNameList = getTargetPackageNames(context);
    for (String packageName : packageNameList) {
      Intent intent = createSyncIntent(context, packageName);
      context.sendBroadcast(intent);
    }
  }

  public static void pushAccountsToPackage(Context context, String targetPackage) {
    if (!BuildConfig.IS_ZQYX) {
      return;
    }
    List<UserEntity> accountList = UserAccountDao.queryAll(context);
    String packageName = AppVersionUtil.getPackageName(context);
    // targetPackage only decides whether any push happens; the intents below go to every package
    // from getTargetPackageNames, not just to targetPackage.
    if (accountList.isEmpty() || targetPackage == null || targetPackage.equals(packageName)) {
      // 账号列表为空、targetPackage为空或等于自己时不下发账号
      return;
    }

    for (UserEntity accountEntity : accountList) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        // Below O each account goes out as one implicit broadcast, and only receivers that hold
        // PERMISSION_USER_ACCOUNT get it.
        context.sendBroadcast(createSyncSaveIntent(context, null, accountEntity), PERMISSION_USER_ACCOUNT);
        continue;
      }
      // The target list is fetched again for each account. With 3 accounts and a list of 3
      // packages, this sends 9 broadcasts.
      List<String> packageNameList = getTargetPackageNames(context);
      for (String syncPackageName : packageNameList) {
        Intent intent = createSyncSaveIntent(context, syncPackageName, accountEntity);
        context.sendBroadcast(intent);
      }
    }
  }

  public static void broadcastSaveAccount(Context context, String userName, String password,
      int flag) {
    if (!BuildConfig.IS_ZQYX) {
      return;
    }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      // Below O the save broadcast is limited to receivers holding PERMISSION_USER_ACCOUNT,
      // because it carries the password.
      context.sendBroadcast(createSaveIntent(null, userName, password, flag), PERMISSION_USER_ACCOUNT);
      return;
    }
    List<String> packageNameList = getTargetPackageNames(context);
    for (String packageName : packageNameList) {
      Intent intent = createSaveIntent(packageName, userName, password, flag);
      context.sendBroadcast(intent);
    }
  }

  public static void broadcastDeleteAccount(Context context, String userName) {
    if (!BuildConfig.IS_ZQYX) {
      return;
    }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      // Below O the delete request is a single implicit broadcast.
      context.sendBroadcast(createDeleteIntent(null, userName));
      return;
    }
    List<String> packageNameList = getTargetPackageNames(context);
    for (String packageName : packageNameList) {
      Intent intent = createDeleteIntent(packageName, userName);
      context.sendBroadcast(intent);
    }
  }

  private static List<String> getTargetPackageNames(Context context) {
    if (!BuildConfig.IS_ZQYX) {
      return null;
    }
    // A null stored list is treated as empty. com.mellelor.qtnew is then appended, so after the
    // flag check the result always holds at least that package. Duplicates are not removed, so a
    // stored list that already contains it leads to two intents for that package.
    List<String> packageNameList = SpUtil.get(SPEntity.class).packageNameList;
    if (packageNameList == null) {
      packageNameList = new ArrayList<>();
    }
    packageNameList.add("com.mellelor.qtnew");
    return packageNameList;
  }
}
