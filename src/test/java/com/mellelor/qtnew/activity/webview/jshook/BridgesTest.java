/*
 * Each test starts MainActivity through Jobs.startMainScreen and keeps the controller, so it can
 * tear the screen down. It fetches a bridge object by the name the page uses and calls its methods
 * directly, as JavaScript would. Results are read from toasts, dialogs, started intents, the
 * shadow content resolver and files under external storage.
 */
package com.mellelor.qtnew.activity.webview.jshook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.mellelor.qtnew.Jobs;
import com.mellelor.qtnew.R;
import com.mellelor.qtnew.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity's bridges other than "hello", called as the page calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgesTest {
    private static final String LOGO = "http://m.gamebox.example/h5game/startup/logo.png";
    /**
     * Kept so a test can drive the screen's lifecycle through destroy.
     */
    private ActivityController<MainActivity> screen;
    private MainActivity main;

    @Before
    public void startMain() throws Exception {
        screen = Jobs.startMainScreen();
        main = screen.get();
    }

    /**
     * The object registered under that JavaScript name; callers cast it to its bridge class.
     */
    private Object bridge(String name) {
        return shadowOf(main.webView).getJavascriptInterface(name);
    }

    @Test
    public void versionAndInstallListAnswerThePage() {
        assertEquals("1.4.0", ((GetVersion) bridge("Version")).getVersion());

        // The install bridge answers a JSON array with one object per tracked package. This app
        // must be reported "installed" and the sibling package "not_download", in that order.
        JsonArray list = JsonParser.parseString(((IsAvilible) bridge("install")).getAllPackageStatusList()).getAsJsonArray();
        assertEquals(2, list.size());
        assertEquals("com.mellelor.qtnew", list.get(0).getAsJsonObject().get("packageName").getAsString());
        assertEquals("installed", list.get(0).getAsJsonObject().get("localStatus").getAsString());
        assertEquals("com.example.sibling", list.get(1).getAsJsonObject().get("packageName").getAsString());
        assertEquals("not_download", list.get(1).getAsJsonObject().get("localStatus").getAsString());
    }

    @Test
    public void wechatShareTellsTheUserWeChatIsMissing() {
        Share share = (Share) bridge("share");
        // Both share calls must show the toast saying WeChat is not installed. The reset in
        // between keeps the second check from reading the first toast again.
        share.to_Share("http://m.gamebox.example/box/index.html", "盒子", "好玩", LOGO, "1");
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        share.to_ShareP(LOGO, "0");
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqShareGoesToQQAndAsksForQQWhenItIsMissing() throws Exception {
        QShare qq = (QShare) bridge("qqShare");
        // Before the package is installed, sharing an image asks the user to download and install
        // the app.
        qq.onClickShare(LOGO);
        assertEquals("请下载并安装QQ", ShadowToast.getTextOfLatestToast());

        // Registers a launcher activity for the package so that it resolves as installed.
        Jobs.install("com.tencent.mobileqq");
        qq.qShare("http://m.gamebox.example/box/index.html", "盒子", "好玩", LOGO);
        // nextScreen passes over any permission-dialog intent to reach the share intent. That
        // intent must target the installed package and carry the title and targetUrl extras.
        Intent sent = Jobs.nextScreen(main);
        assertEquals("com.tencent.mobileqq", sent.getComponent().getPackageName());
        assertEquals("盒子", sent.getStringExtra("title"));
        assertEquals("http://m.gamebox.example/box/index.html", sent.getStringExtra("targetUrl"));

        // mkdirs must succeed, so the DCIM/Camera directory is created here. Sharing the logo
        // again must then send a content URI as EXTRA_STREAM.
        assertTrue(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera").mkdirs());
        qq.onClickShare(LOGO);
        Uri image = Jobs.nextScreen(main).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
    }

    @Test
    public void savePhotoFetchesTheImageIntoTheGallery() {
        // The directory is freshly created, so exactly one file after savep means exactly one
        // image was written.
        File camera = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        assertTrue(camera.mkdirs());
        ((SavePhoto) bridge("savePhoto")).savep(LOGO);
        assertEquals(1, camera.listFiles().length);
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenshotShowsTheAccountAndSavesIt() {
        // Storage is marked mounted before the bridge saves anything.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Screenshot screenshot = (Screenshot) bridge("screenshot");
        // The first dialog is cancelled, so the second call must open a fresh one showing the new
        // account and password.
        screenshot.screen("player0", "secret0");
        ShadowDialog.getLatestDialog().cancel();
        Jobs.idleFor(0);
        screenshot.screen("player1", "secret1");
        Jobs.idleFor(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("账号：player1", ((TextView) dialog.findViewById(R.id.tv_ID)).getText().toString());
        assertEquals("密码：secret1", ((TextView) dialog.findViewById(R.id.tv_password)).getText().toString());

        ShadowContentResolver media = shadowOf(main.getContentResolver());
        // The shadow resolver hands out a chosen id for the insert, and the stream registered for
        // the resulting image URI captures the bytes the app writes, so they can be decoded
        // afterwards.
        media.setNextDatabaseIdForInserts(9);
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        media.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "10"), picture);
        dialog.findViewById(R.id.btn_save).performClick();
        // Saving must toast that the screenshot is in the gallery, insert a row with mime type
        // image/png, write a decodable bitmap and close the dialog.
        assertEquals("截屏已保存到相册", ShadowToast.getTextOfLatestToast());
        assertEquals("image/png", media.getInsertStatements().get(0).getContentValues().getAsString("mime_type"));
        assertTrue(BitmapFactory.decodeByteArray(picture.toByteArray(), 0, picture.size()) != null);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loginKeepsOneEntryANameNewestFirst() {
        Login login = (Login) bridge("login");
        // Saving alice again replaces her entry instead of adding a second one and puts it first,
        // so the list runs newest save first.
        login.saveOrUpdateUser("alice", "a1", 0);
        login.saveOrUpdateUser("bob", "b1", 0);
        login.saveOrUpdateUser("alice", "a2", 1);
        JsonArray users = JsonParser.parseString(login.getUserList()).getAsJsonArray();
        assertEquals(2, users.size());
        assertEquals("alice", users.get(0).getAsJsonObject().get("userName").getAsString());
        assertEquals("a2", users.get(0).getAsJsonObject().get("userPassword").getAsString());
        assertEquals("bob", users.get(1).getAsJsonObject().get("userName").getAsString());

        // Deleting by name removes that entry and leaves the others in their order.
        login.deleteUserByName("alice");
        users = JsonParser.parseString(login.getUserList()).getAsJsonArray();
        assertEquals(1, users.size());
        assertEquals("bob", users.get(0).getAsJsonObject().get("userName").getAsString());
    }

    @Test
    public void fileChooserHandsThePickedPhotoOrNullToThePage() {
        WebChromeClient chrome = shadowOf(main.webView).getWebChromeClient();
        // Starts as an empty array, so a null afterwards proves the callback was really called
        // with null.
        AtomicReference<Uri[]> picked = new AtomicReference<>(new Uri[0]);
        chrome.onShowFileChooser(main.webView, picked::set, null);
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the chooser dialog picks from the album, which starts an ACTION_PICK activity
        // for a result.
        shadowOf(options).clickOnItem(1);
        ShadowActivity.IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The picked URI must reach the page's callback as a one-element array.
        shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[]{photo}, picked.get());

        chrome.onShowFileChooser(main.webView, picked::set, null);
        // Cancelling the dialog must still answer the callback, with null, so the page is not left
        // waiting.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        Jobs.idleFor(0);
        assertNull(picked.get());
    }

    @Test
    public void closingThePageDismissesItsDialogAndAnswersAWaitingChooser() {
        ((Screenshot) bridge("screenshot")).screen("player1", "secret1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        AtomicReference<Uri[]> picked = new AtomicReference<>(new Uri[0]);
        shadowOf(main.webView).getWebChromeClient().onShowFileChooser(main.webView, picked::set, null);

        // Destroying the screen must dismiss the open dialog and answer the waiting chooser with
        // null.
        screen.pause().stop().destroy();
        assertFalse(dialog.isShowing());
        assertNull(picked.get());
    }

    @Test
    public void installResultBroadcastIsHandedToThePage() throws Exception {
        // The page must receive a javascript: call to onAndroidCallJs with cmd_install, the apk
        // name taken from the last segment of apkPath, and "fail" because the success flag is
        // false.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action_install_status_change")
                .putExtra("key_json", "{\"apkPath\":\"/sdcard/box/game.apk\",\"isInstall2BackSuccess\":false}"));
        // Runs the receiver's delivery, which is queued on the main looper.
        Jobs.idleFor(0);
        assertEquals("javascript:onAndroidCallJs('cmd_install','{\"apkName\":\"game.apk\",\"installStatus\":\"fail\"}')",
                shadowOf(main.webView).getLastLoadedUrl());
    }
}
