/*
 * Exercises the password-change form and the settings screen's about, version, feedback, update
 * and log-out entries under Robolectric, against the test server started before each test. Two
 * helpers fill and submit the password form and wait for the server. The static logged-in student
 * is cleared after each test.
 */
package ralvivio.com.tqxueche;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ralvivio.com.application.MyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change password and settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        MyApplication.student = null;
    }

    /**
     * Fills the old, new and confirm fields, submits and waits for the server. It returns the same
     * screen so callers can check isFinishing.
     */
    private static PwdUpdateActivity fill(PwdUpdateActivity screen, String old, String pwd, String confirm) {
        ((EditText) screen.findViewById(R.id.update_edt_raw)).setText(old);
        ((EditText) screen.findViewById(R.id.update_edt_new)).setText(pwd);
        ((EditText) screen.findViewById(R.id.update_edt_yes)).setText(confirm);
        screen.findViewById(R.id.update_btn).performClick();
        TestServer.settle();
        return screen;
    }

    /**
     * Each call opens a fresh form, so no input carries over.
     */
    private static PwdUpdateActivity changePassword(String old, String pwd, String confirm) {
        return fill(Robolectric.buildActivity(PwdUpdateActivity.class).setup().get(), old, pwd, confirm);
    }

    /** The new password is taken and the old one is refused afterwards. */
    @Test
    public void changePassword() {
        TestServer.login();
        try {
            // Success shows a toast and closes the form; the server now holds abcdef.
            assertTrue(changePassword(TestServer.PASSWORD, "abcdef", "abcdef").isFinishing());
            assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
            // The original password no longer matches, so the form stays open.
            PwdUpdateActivity again = changePassword(TestServer.PASSWORD, "ghijkl", "ghijkl");
            assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
            assertFalse(again.isFinishing());
        } finally {
            // Restores the original password even on failure, so the server's state suits other
            // tests; the assertion after finally checks that the restore took.
            changePassword("abcdef", TestServer.PASSWORD, TestServer.PASSWORD);
        }
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
    }

    /** The form's own checks, each stopping before any request. */
    @Test
    public void changePasswordFormChecks() {
        // Each row is old, new and confirm values plus the expected toast. Each row breaks one
        // rule while meeting the earlier ones; for example, abc is three characters against the
        // six-character minimum.
        String[][] cases = {
                {"", "abcdef", "abcdef", "请输入原密码 ..."},
                {"123456", "", "", "新密码不能为空 ..."},
                {"123456", "abc", "abc", "密码不能小于6位 ..."},
                {"123456", "abcdef", "", "确认密码不能为空 ..."},
                {"123456", "abcdef", "abcdeg", "两次输入的密码不同"},
        };
        // One screen serves every row, which works because no row passes its checks, so the screen
        // never finishes.
        PwdUpdateActivity screen = Robolectric.buildActivity(PwdUpdateActivity.class).setup().get();
        for (String[] c : cases) {
            assertFalse(fill(screen, c[0], c[1], c[2]).isFinishing());
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
    }

    /** About, version and feedback open from the settings screen and do their part. */
    @Test
    public void aboutVersionFeedback() {
        TestServer.login();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // The about entry starts a web screen whose view loads exactly the url extra.
        settings.findViewById(R.id.lin_0).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, about).setup().get();
        assertEquals(about.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        settings.findViewById(R.id.lin_1).performClick();
        VersionInfActivity version = Robolectric.buildActivity(VersionInfActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("版本 1.0", ((TextView) version.findViewById(R.id.app_edition)).getText().toString());

        settings.findViewById(R.id.lin_2).performClick();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // Empty text is refused with a toast.
        feedback.findViewById(R.id.btn_com).performClick();
        assertEquals("内容不能为空 ...", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.edit_text)).setText("预约页面希望增加筛选");
        feedback.findViewById(R.id.btn_com).performClick();
        TestServer.settle();
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // A successful submit shows a thank-you toast and closes the screen.
        assertTrue(feedback.isFinishing());
    }

    /** Feedback without a logged-in student sends nothing and opens the login screen. */
    @Test
    public void feedbackNeedsLogin() {
        // No login here, and tearDown left the student null.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.edit_text)).setText("问题");
        feedback.findViewById(R.id.btn_com).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Check for update finds the server's newer version; 立即更新 downloads its file with
     * progress. The placeholder file is no package signed like this app, so it is refused.
     */
    @Test
    public void checkForUpdateAndDownload() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.lin_3).performClick();
        TestServer.settle();
        // The server reports a newer version, so the update dialog is the latest one shown.
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("版本更新", ((TextView) update.findViewById(R.id.dialog_title)).getText().toString());
        update.findViewById(R.id.dialog_positive).performClick();

        // Accepting replaces it with a progress dialog, fetched before the download ends.
        ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Polls for up to 10 seconds. The download runs off the main thread, and idling the looper
        // delivers its progress and its final toast.
        long end = System.currentTimeMillis() + 10000;
        while (!"下载错误".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("下载错误", ShadowToast.getTextOfLatestToast());
        // The file's size is read relative to the working directory. Max and progress both equal
        // to it show that the whole file arrived before the refusal.
        int size = (int) new java.io.File("stubs/server/files/app.apk").length();
        assertEquals(size, pd.getMax());
        assertEquals(size, pd.getProgress());
    }

    /** Log out clears the stored student; with nobody logged in the button is hidden. */
    @Test
    public void logOut() {
        TestServer.login();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_quit).performClick();
        TestServer.settle();
        assertNull(MyApplication.student);
        // The system preferences are emptied completely, not just of the login keys.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("system", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(settings.isFinishing());

        // A fresh screen with no student hides the log-out button.
        SettingActivity loggedOut = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, loggedOut.findViewById(R.id.btn_quit).getVisibility());
    }
}
