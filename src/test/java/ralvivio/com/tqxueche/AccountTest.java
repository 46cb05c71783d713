package ralvivio.com.tqxueche;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import ralvivio.com.application.MyApplication;
import ralvivio.com.model.LoginModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in (restored on the next start) and reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        MyApplication.student = null;
    }

    static String newPhone() {
        return "137" + (10000000 + new Random().nextInt(89999999));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static LoginActivity logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestServer.type(login, R.id.login_edt_phone, phone);
        TestServer.type(login, R.id.login_edt_pwd, password);
        login.findViewById(R.id.login_btn).performClick();
        TestServer.settle();
        return login;
    }

    static <T extends Activity> T follow(Activity from, int linkId, Class<T> to) {
        from.findViewById(linkId).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(to, next).setup().get();
    }

    @Test
    public void registerWithTheSmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisterActivity register = follow(login, R.id.login_txt_register, RegisterActivity.class);
        register.findViewById(R.id.register_btn_register).performClick();
        assertEquals("手机号不能为空", toast());

        String phone = newPhone();
        TestServer.type(register, R.id.register_edt_phone_num, phone);
        register.findViewById(R.id.register_txt_code).performClick();
        TestServer.settle();
        String code = TestServer.start().lastCode(phone);
        assertNotNull(code);

        TestServer.type(register, R.id.register_edt_code, "000000".equals(code) ? "111111" : "000000");
        TestServer.type(register, R.id.register_edt_pwd, "secret1");
        TestServer.type(register, R.id.register_edt_pwd_com, "secret1");
        register.findViewById(R.id.register_btn_register).performClick();
        assertEquals("没有同意服务协议", toast());
        ((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
        register.findViewById(R.id.register_btn_register).performClick();
        TestServer.settle();
        assertEquals("验证码错误", toast());
        assertFalse(register.isFinishing());

        TestServer.type(register, R.id.register_edt_code, code);
        register.findViewById(R.id.register_btn_register).performClick();
        TestServer.settle();
        assertEquals("注册成功", toast());
        assertTrue(register.isFinishing());
        assertTrue(logIn(phone, "secret1").isFinishing());
        assertEquals(phone, MyApplication.student.getStudent_phone());
    }

    @Test
    public void logInAndStayLoggedInOnTheNextStart() {
        logIn("", "123456");
        assertEquals("手机号不能为空", toast());
        LoginActivity refused = logIn(TestServer.PHONE, "wrong-password");
        assertEquals("手机号或密码错误", toast());
        assertFalse(refused.isFinishing());
        assertNull(MyApplication.student);

        assertTrue(logIn(TestServer.PHONE, TestServer.PASSWORD).isFinishing());
        LoginModel.DataBean student = MyApplication.student;
        assertEquals("张三", student.getStudent_name());

        // The next start: the application restores the student from what the login saved.
        MyApplication.student = null;
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(student.getStudent_id(), MyApplication.student.getStudent_id());
        assertEquals(student.getAuthxcid(), MyApplication.student.getAuthxcid());
        assertEquals(student.getSchool_id(), MyApplication.student.getSchool_id());
        assertEquals(student.getAvailable_predeposit(), MyApplication.student.getAvailable_predeposit(), 0.001);
        assertEquals(student.getLast_login(), MyApplication.student.getLast_login());
    }

    @Test
    public void resetAForgottenPassword() throws Exception {
        String phone = newPhone();
        ralvivio.com.api.Retrofit.getApiService().msgSend(phone, "1").execute();
        ralvivio.com.api.Retrofit.getApiService().register(phone, "first1", TestServer.start().lastCode(phone), "").execute();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        FindPwdActivity find = follow(login, R.id.login_txt_find_pwd, FindPwdActivity.class);
        TestServer.type(find, R.id.find_pwd_edt_phone_num, phone);
        find.findViewById(R.id.find_pwd_txt_code).performClick();
        TestServer.settle();
        String code = TestServer.start().lastCode(phone);
        TestServer.type(find, R.id.find_pwd_edt_new, "second2");
        find.findViewById(R.id.find_pwd_btn).performClick();
        assertEquals("验证码不能为空 ...", toast());

        TestServer.type(find, R.id.find_pwd_edt_code, "000000".equals(code) ? "111111" : "000000");
        TestServer.type(find, R.id.find_pwd_yes, "second2");
        find.findViewById(R.id.find_pwd_btn).performClick();
        TestServer.settle();
        assertEquals("验证码错误", toast());

        TestServer.type(find, R.id.find_pwd_edt_code, code);
        find.findViewById(R.id.find_pwd_btn).performClick();
        TestServer.settle();
        assertTrue(find.isFinishing());
        assertFalse(logIn(phone, "first1").isFinishing());
        assertTrue(logIn(phone, "second2").isFinishing());
    }
}
