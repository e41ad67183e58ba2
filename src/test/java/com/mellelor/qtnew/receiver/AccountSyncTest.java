/*
 * Exercises account storage through UserAccountDao and the UserAccountReceiver broadcast protocol.
 * The cases are: the SqlTestActivity buttons; a sibling's sync-all request, answered by pushing
 * each account to that package as a sync-one broadcast; incoming sync-one broadcasts merged into
 * the database; an older database file; and a share-to-box broadcast. Broadcasts go through the
 * application context, and the main looper is idled after each so that the receivers have finished
 * before accounts() reads the database back.
 */
package com.mellelor.qtnew.receiver;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.belvotia.db.DBOpenHelper;
import com.belvotia.db.UserEntity;
import com.belvotia.util.JsonUtils;
import com.mellelor.qtnew.Jobs;
import com.mellelor.qtnew.R;
import com.mellelor.qtnew.activity.MainActivity;
import com.mellelor.qtnew.activity.SqlTestActivity;
import com.mellelor.qtnew.bean.SPEntity;
import com.mellelor.qtnew.db.UserAccountDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import unnamed.SpUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Accounts kept in the database and synced with the sibling apps by broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSyncTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * sendBroadcast only queues delivery; idling afterwards lets the receiver run before the
     * caller asserts on its effects.
     */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        Jobs.idleFor(0);
    }

    /**
     * Builds an account with only a name and a password set, which is all the sync-one JSON needs
     * to carry in these tests.
     */
    private static UserEntity account(String name, String password) {
        UserEntity entity = new UserEntity();
        entity.setUserName(name);
        entity.setUserPassword(password);
        return entity;
    }

    /**
     * Flattens each row to "name:password" in query order, so a comparison with List.of checks the
     * order of rows as well as their contents.
     */
    private List<String> accounts() {
        List<String> names = new ArrayList<>();
        for (UserEntity user : UserAccountDao.queryAll(app)) {
            names.add(user.getUserName() + ":" + user.getUserPassword());
        }
        return names;
    }

    @Test
    public void sqlTestButtonsSaveUpdateQuerySyncAndDeleteThroughTheBroadcasts() {
        SqlTestActivity screen = Robolectric.buildActivity(SqlTestActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.mNameEditText)).setText("alice");

        // Insert stores the typed name with the fixed password "1223" shown by the assertion.
        screen.findViewById(R.id.mInsertButton).performClick();
        Jobs.idleFor(0);
        assertEquals(List.of("alice:1223"), accounts());

        // Update keeps the single row but replaces its password with one starting with "P".
        screen.findViewById(R.id.mUpdateButton).performClick();
        Jobs.idleFor(0);
        assertEquals(1, accounts().size());
        assertTrue(accounts().get(0).startsWith("alice:P"));

        // Query writes the accounts as JSON to the "qtnew" log tag, and the first entry under that
        // tag holds alice.
        screen.findViewById(R.id.mQueryButton).performClick();
        assertTrue(ShadowLog.getLogsForTag("qtnew").get(0).msg.contains("\"userName\":\"alice\""));

        screen.findViewById(R.id.mSyncButton).performClick();
        Jobs.idleFor(0);
        // Index 2 depends on how many broadcasts the earlier clicks sent, so adding a broadcast to
        // an earlier step shifts this lookup.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(2);
        assertEquals(UserAccountReceiver.ACTION_SYNC_ALL_ACCOUNT, request.getAction());
        assertEquals("com.mellelor.qtnew", request.getStringExtra(UserAccountReceiver.KEY_PACKAGE_NAME_FROM));

        screen.findViewById(R.id.mDeleteButton).performClick();
        Jobs.idleFor(0);
        assertEquals(List.of(), accounts());
    }

    @Test
    public void aSiblingsSyncRequestGetsEveryAccountAndItsAccountsAreKept() {
        // The sibling is put in the stored package list before its request arrives.
        SPEntity entity = SpUtil.get(SPEntity.class);
        entity.packageNameList = new ArrayList<>(List.of("com.example.sibling"));
        entity.commit();
        UserAccountDao.insert(app, "alice", "a1", 0);

        broadcast(new Intent(UserAccountReceiver.ACTION_SYNC_ALL_ACCOUNT)
                .putExtra(UserAccountReceiver.KEY_PACKAGE_NAME_FROM, "com.example.sibling"));
        // Keeps the last broadcast addressed by component to the sibling's package; if none was
        // sent, pushed stays null and the next assertion throws.
        Intent pushed = null;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (sent.getComponent() != null && "com.example.sibling".equals(sent.getComponent().getPackageName())) {
                pushed = sent;
            }
        }
        assertEquals(UserAccountReceiver.ACTION_SYNC_ONE_ACCOUNT, pushed.getAction());
        // The pushed account travels as UserEntity JSON that includes its password.
        assertEquals("a1", JsonUtils.fromJson(pushed.getStringExtra(UserAccountReceiver.KEY_USER_ENTITY_JSON),
                UserEntity.class).getUserPassword());

        broadcast(new Intent(UserAccountReceiver.ACTION_SYNC_ONE_ACCOUNT)
                .putExtra(UserAccountReceiver.KEY_USER_ENTITY_JSON, JsonUtils.toJson(account("bob", "b1"))));
        // Advances the clock a second after bob's account arrives, before the later updates.
        Jobs.idleFor(1000);
        // A second account named alice replaces the stored password, a1 becoming a2, instead of
        // adding a row; carol, with an empty password, is never stored.
        broadcast(new Intent(UserAccountReceiver.ACTION_SYNC_ONE_ACCOUNT)
                .putExtra(UserAccountReceiver.KEY_USER_ENTITY_JSON, JsonUtils.toJson(account("alice", "a2"))));
        broadcast(new Intent(UserAccountReceiver.ACTION_SYNC_ONE_ACCOUNT)
                .putExtra(UserAccountReceiver.KEY_USER_ENTITY_JSON, JsonUtils.toJson(account("carol", ""))));
        assertEquals(List.of("alice:a2", "bob:b1"), accounts());
    }

    @Test
    public void anOlderDatabaseIsRebuiltAndAClosedOneOpensAgain() {
        // Writes a version-2 database under the helper's file name, whose t_user table lacks the
        // account columns; the insert that follows only succeeds if opening rebuilds it.
        SQLiteDatabase old = app.openOrCreateDatabase("com_android_qtld_provider.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE t_user(user_id INTEGER PRIMARY KEY)");
        old.setVersion(2);
        old.close();
        UserAccountDao.insert(app, "alice", "a1", 0);

        // After the shared database is closed, the next query has to reopen it and still find
        // alice.
        DBOpenHelper.closeDatabase();
        assertEquals(List.of("alice:a1"), accounts());
    }

    @Test
    public void aShareToTheBoxIsKeptAndOpensMainActivity() {
        // The share bean arrives as JSON, is saved into SPEntity, and the receiver then starts
        // MainActivity from the application context.
        broadcast(new Intent(UserAccountReceiver.ACTION_SAVE_ACCOUNT_SHARE2BOX).putExtra(
                UserAccountReceiver.KEY_SHARE2BOX_BEAN_JSON, "{\"shareMethodName\":\"shareGame\"}"));
        assertEquals("shareGame", SpUtil.get(SPEntity.class).messageShare2BoxInfoBean.shareMethodName);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }
}
