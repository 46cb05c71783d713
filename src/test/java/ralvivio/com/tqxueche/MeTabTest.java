/*
 * Drives MainActivity's me tab under Robolectric against TestServer: each test builds the
 * activity, clicks tab_3, then clicks rows and checks which activity each row's intent names.
 * open() empties the earlier started intents, clicks a row, asserts the target class of the next
 * intent, and builds that screen from it. Login state lives in the static MyApplication.student,
 * which setUp and tearDown clear, so every test starts logged out. logInThenRowsOpenTheirScreens
 * fills LoginActivity's form, then expects the same rows to reach their own screens instead of
 * login.
 */
package ralvivio.com.tqxueche;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import ralvivio.com.application.MyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The me tab: login where its rows ask for it, then the rows reaching password, settings, wallet, coupons, referral. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /**
     * Rows expected to open LoginActivity while nobody is logged in; rel_5 is left out because
     * both tests expect it to open SettingActivity.
     */
    static final int[] LOGIN_ROWS = {R.id.rel_1, R.id.rel_2, R.id.rel_3, R.id.rel_4, R.id.rel_youhuima, R.id.rel_tuijianxueyuan, R.id.rel_user};

    @Before
    public void setUp() {
        TestServer.start();
        MyApplication.student = null;
    }

    @After
    public void tearDown() {
        // runs ButterKnife's pending re-enable of clicks, so the next test's clicks count
        ShadowLooper.idleMainLooper();
        // Cleared again so a student logged in by one test cannot leak into the next through the
        // static field.
        MyApplication.student = null;
    }

    static ActivityController<MainActivity> meTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // setup() has already created, started and resumed MainActivity, so this click lands on a
        // live tab bar; tab_3 is the tab holding the rows used below.
        main.get().findViewById(R.id.tab_3).performClick();
        return main;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the row and returns the screen it opened, created and resumed. */
    static <T extends Activity> T open(Activity main, int rowId, Class<T> cls) {
        while (shadowOf(main).getNextStartedActivity() != null) ;
        main.findViewById(rowId).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Built from the row's own intent so the new screen receives whatever extras the row put
        // in it.
        T screen = Robolectric.buildActivity(cls, intent).setup().get();
        TestServer.settle();
        return screen;
    }

    @Test
    public void loggedOutRowsAskForLoginButSettings() {
        MainActivity main = meTab().get();
        assertEquals("点击登录", text(main, R.id.txt_user));
        for (int row : LOGIN_ROWS) {
            open(main, row, LoginActivity.class);
        }
        open(main, R.id.rel_5, SettingActivity.class);
    }

    @Test
    public void logInThenRowsOpenTheirScreens() {
        ActivityController<MainActivity> controller = meTab();
        MainActivity main = controller.get();
        LoginActivity login = open(main, R.id.rel_3, LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_edt_phone)).setText(TestServer.PHONE);
        ((EditText) login.findViewById(R.id.login_edt_pwd)).setText(TestServer.PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        TestServer.settle();
        // Cycles MainActivity through pause and resume after login; the txt_user assertion below
        // reads the user row only after this cycle.
        controller.pause().resume();
        assertEquals(MyApplication.student.getStudent_name(), text(main, R.id.txt_user));

        assertEquals("修改密码", text(open(main, R.id.rel_4, PwdUpdateActivity.class), R.id.txt_toolbar_title));
        assertEquals("设置", text(open(main, R.id.rel_5, SettingActivity.class), R.id.txt_toolbar_title));
        // The same rel_3 row opened LoginActivity while logged out; with a student set it must
        // open WalletActivity.
        assertEquals("我的钱包", text(open(main, R.id.rel_3, WalletActivity.class), R.id.txt_toolbar_title));
        open(main, R.id.rel_youhuima, MyCouponsActivity.class);
        open(main, R.id.rel_tuijianxueyuan, RecommendedStudentsActivity.class);
    }
}
