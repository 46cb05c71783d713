/*
 * Tests the sign-up order screen and the lesson-order list under Robolectric, with TestServer
 * answering the app's API client and a student logged in before each test. Tests create orders
 * through ApiService or pick rows by order state, open screens from the me tab or directly, click
 * buttons and assert text, toasts and the order state read back from the list adapter. opened()
 * turns a started intent into a live activity, and TestServer.settle() follows each action so
 * answers arrive before assertions. The payment stub's scripted answer is static, so setUp and
 * tearDown reset it to unpaid.
 */
package ralvivio.com.tqxueche;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import ralvivio.com.api.ApiService;
import ralvivio.com.application.MyApplication;
import ralvivio.com.model.ApplyModel;
import ralvivio.com.model.AvailByDayModel;
import ralvivio.com.model.LoginModel;
import ralvivio.com.model.MyClassOrderModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** My sign-up (see, pay through ConfirmPaymentActivity 4, cancel) and my lessons by state. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login();
        // Unpaid by default, so a test only gets a paid answer when pay() asks for one.
        PayTask.answerPaidForTest(false);
    }

    @After
    public void tearDown() {
        // runs ButterKnife's pending re-enable of clicks, so the next test's clicks count
        ShadowLooper.idleMainLooper();
        PayTask.answerPaidForTest(false);
        // The static student set by login is cleared so the next test's setUp starts from it
        // again.
        MyApplication.student = null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The activity `from` started last as `cls`, created and resumed, its requests answered. */
    static <T extends Activity> T opened(Activity from, Class<T> cls) {
        Intent intent;
        // Takes started intents one at a time, discarding those for other classes, until one names
        // cls; an intent consumed here cannot be found by a later call.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (cls.getName().equals(intent.getComponent().getClassName())) {
                T t = Robolectric.buildActivity(cls, intent).setup().get();
                TestServer.settle();
                return t;
            }
        }
        // fail throws an AssertionError, so the return below only satisfies the compiler.
        fail(cls.getSimpleName() + " not started");
        return null;
    }

    /** Me tab → row → its screen. */
    static <T extends Activity> T fromMeTab(int rowId, Class<T> cls) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_3).performClick();
        // Clicks the row right after switching tabs, with no settle in between.
        main.findViewById(rowId).performClick();
        return opened(main, cls);
    }

    /** Pays on the confirm screen and waits for the payment service's answer to be shown. */
    static void pay(ConfirmPaymentActivity confirm, boolean paid, String shown) throws InterruptedException {
        // Sets the stub's answer before the click so the pay request reads it.
        PayTask.answerPaidForTest(paid);
        confirm.findViewById(R.id.btn_pay).performClick();
        // Polls at most 500 times, sleeping 10 ms and running queued main-looper tasks each round,
        // giving the result text roughly 5 seconds to appear; the assert below then reports
        // whatever text was last shown.
        for (int i = 0; i < 500 && !shown.equals(text(confirm, R.id.txt_pay_result)); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(shown, text(confirm, R.id.txt_pay_result));
        TestServer.settle();
    }

    /** The amount shown as paid: the order amount less the coupon the server picked, if any. */
    static void assertPayMoney(ConfirmPaymentActivity confirm, float money) {
        // No coupon means nothing off. Example: order 500 with a 20 coupon gives 480.0 as a float,
        // so the expected text ends in ￥480.0.
        float off = confirm.coupon == null ? 0 : confirm.coupon.getMoney();
        assertEquals("实付：￥" + (money - off), text(confirm, R.id.txt_pay_money));
    }

    /** My lessons, opened directly (unpaidLessonPayAndCancel opens it from the me tab). */
    static MyClassActivity myLessons() {
        MyClassActivity list = Robolectric.buildActivity(MyClassActivity.class).setup().get();
        TestServer.settle();
        return list;
    }

    /** The row of the first order in the state, or -1. */
    /** What the list does on resume: reload the first page. */
    static void reload(MyClassActivity list) {
        // autoRefresh goes through the pull-to-refresh layout, and settle lets the reloaded page
        // arrive before the caller reads the adapter.
        list.pullToRefreshLayout.autoRefresh();
        TestServer.settle();
    }

    /**
     * Scans the adapter from index 0 and returns the first order whose state matches; an empty
     * list or no match gives -1.
     */
    static int row(MyClassActivity list, int state) {
        for (int i = 0; i < list.adapter.getCount(); i++) {
            if (((MyClassOrderModel.DataBean) list.adapter.getItem(i)).getOrder_state() == state) return i;
        }
        return -1;
    }

    /**
     * Tests use a -1 from this lookup to prove an order has left the list.
     */
    static int row(MyClassActivity list, String orderSn) {
        for (int i = 0; i < list.adapter.getCount(); i++) {
            if (((MyClassOrderModel.DataBean) list.adapter.getItem(i)).getOrder_sn().equals(orderSn)) return i;
        }
        return -1;
    }

    /** Clicks a button of the order's row and lets the answer come. */
    static View click(MyClassActivity list, int row, int buttonId) {
        // A fresh row view is built with no convertView; the returned view keeps the state it had
        // after the click, which callers read (for example whether a button stayed enabled).
        View v = list.adapter.getView(row, null, list.listView);
        v.findViewById(buttonId).performClick();
        TestServer.settle();
        return v;
    }

    static MyClassOrderModel.DataBean order(MyClassActivity list, int row) {
        return (MyClassOrderModel.DataBean) list.adapter.getItem(row);
    }

    /** A new unpaid lesson order, booked through the app's client on a free slot of tomorrow. */
    static String newLessonOrder() throws Exception {
        ApiService api = ralvivio.com.api.Retrofit.getApiService();
        // Tomorrow's date as yyyy-MM-dd, taken as now plus 86400000 ms (24 hours).
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        for (AvailByDayModel.DataBean slot : api.getAvailByDay(1, day).execute().body().getData()) {
            // The first slot with state 0 is booked; the loop ends at the first match, so later
            // free slots are not touched.
            if (slot.getState() == 0) {
                ApplyModel created = api.create("张三", TestServer.PHONE, "110101199001011234", MyApplication.student.getStudent_id(),
                        1, 101, 1, "", 0, 0, 1, slot.getAvail_id() + "").execute().body();
                // Status 0 is what the test requires before trusting the returned order number.
                assertEquals(0, created.getStatus());
                return created.getData().getOrder_sn();
            }
        }
        throw new AssertionError("no free slot");
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the screens see the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void mySignUpPayAndCancel() throws Exception {
        ApiService api = ralvivio.com.api.Retrofit.getApiService();
        // a fresh unpaid sign-up order whose contact number is not a mobile number
        String sn = api.createOrder(MyApplication.student.getStudent_id() + "", "1", "101", "010-1234", "张三", "110101199001011234", "500")
                .execute().body().getData().getOrder_sn();

        MySchoolAppointActivity mine = fromMeTab(R.id.rel_1, MySchoolAppointActivity.class);
        assertEquals(sn, text(mine, R.id.txt_order_num));
        assertEquals("未付款", text(mine, R.id.txt_order_state));
        assertEquals("500.0元", text(mine, R.id.txt_pay_value));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rel_dingdan_state).getVisibility());
        mine.findViewById(R.id.txt_phone).performClick();
        TestServer.settle();
        assertEquals("电话号码不正确", ShadowToast.getTextOfLatestToast());

        mine.findViewById(R.id.btn_to_pay).performClick();
        ConfirmPaymentActivity confirm = opened(mine, ConfirmPaymentActivity.class);
        // isStar is 4 on this sign-up path, where the lesson path below gets 2.
        assertEquals(4, confirm.isStar);
        assertTrue(text(confirm, R.id.txt_pay_name).endsWith("报名定金"));
        assertEquals("订单号：" + sn, text(confirm, R.id.txt_pay_order_sn));
        assertPayMoney(confirm, 500f);
        // Only reached when the server picked a coupon; dropping it must show the no-coupon text
        // and bring the amount back to the full 500.
        if (confirm.coupon != null) {
            confirm.findViewById(R.id.btn_drop_coupon).performClick();
            TestServer.settle();
            assertEquals("不使用优惠券", text(confirm, R.id.txt_coupon));
            assertPayMoney(confirm, 500f);
        }
        // A cancelled payment first, then a paid one on the same screen; after success the pay
        // button must be disabled.
        pay(confirm, false, "支付已取消");
        pay(confirm, true, "支付成功");
        assertEquals(false, confirm.findViewById(R.id.btn_pay).isEnabled());

        // The first cancel clears the order from the screen; a second click on the same button
        // gets the rejecting toast.
        mine.findViewById(R.id.cancel_dingdan).performClick();
        TestServer.settle();
        assertEquals("您还没有报名哦", text(mine, R.id.txt_msg));
        mine.findViewById(R.id.cancel_dingdan).performClick();
        TestServer.settle();
        assertEquals("只有未付款的订单可以取消", ShadowToast.getTextOfLatestToast());
        // Reopening from the me tab builds a new screen, which must show some other order number.
        assertNotEquals("a cancelled order is not shown again", sn,
                text(fromMeTab(R.id.rel_1, MySchoolAppointActivity.class), R.id.txt_order_num));
    }

    @Test
    public void mySignUpNoneOrOffline() {
        LoginModel.DataBean nobody = new LoginModel.DataBean();
        // Id 9999 with an empty authxcid is expected to have no sign-up order.
        nobody.setStudent_id(9999);
        nobody.setAuthxcid("");
        MyApplication.student = nobody;
        MySchoolAppointActivity none = Robolectric.buildActivity(MySchoolAppointActivity.class).setup().get();
        TestServer.settle();
        assertEquals("暂时没有报名", text(none, R.id.txt_msg));
        // Per its note, the screen below is destroyed before the answer comes, and settle then
        // delivers that answer after destroy.
        TestServer.nextRequest(false); // left before the answer
        Robolectric.buildActivity(MySchoolAppointActivity.class).setup().pause().stop().destroy();
        TestServer.settle();

        offline();
        MySchoolAppointActivity mine = Robolectric.buildActivity(MySchoolAppointActivity.class).setup().get();
        // Read with no settle: the offline message and the hidden scroll view must already be set
        // by setup().
        assertEquals("网络未连接", text(mine, R.id.txt_msg));
        assertEquals(View.GONE, mine.findViewById(R.id.scrollView_main).getVisibility());
    }

    @Test
    public void unpaidLessonPayAndCancel() throws Exception {
        String sn = newLessonOrder();
        MyClassActivity list = fromMeTab(R.id.rel_2, MyClassActivity.class);
        int r = row(list, sn);
        // btn_state_0 on an unpaid row starts the payment screen; the row's own state text is
        // checked on the clicked view.
        assertEquals("待付款", ((TextView) click(list, r, R.id.btn_state_0).findViewById(R.id.txt_order_state)).getText().toString());

        ConfirmPaymentActivity confirm = opened(list, ConfirmPaymentActivity.class);
        // The lesson path reaches ConfirmPaymentActivity with isStar 2.
        assertEquals(2, confirm.isStar);
        assertEquals("订单号：" + sn, text(confirm, R.id.txt_pay_order_sn));
        assertPayMoney(confirm, order(list, r).getMoney());
        pay(confirm, true, "支付成功");

        // After paying, btn_state_1 of the same row cancels it, and the order must be gone from
        // the list.
        click(list, r, R.id.btn_state_1);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, row(list, sn));
    }

    @Test
    public void lessonStatesOneAndTwo() {
        MyClassActivity list = myLessons();
        int waiting = row(list, 2);
        View v = list.adapter.getView(waiting, null, list.listView);
        // A state 2 order shows this label on btn_state_0.
        assertEquals("教练未发表日志，等待付款", ((TextView) v.findViewById(R.id.btn_state_0)).getText().toString());

        int r = row(list, 1);
        String sn = order(list, r).getOrder_sn();
        // A state 1 order is cancelled through btn_state_0, unlike the state used in
        // unpaidLessonPayAndCancel.
        click(list, r, R.id.btn_state_0);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, row(list, sn));
    }

    @Test
    public void teachingLogAndConfirm() {
        MyClassActivity list = myLessons();
        int r = row(list, 3);
        String sn = order(list, r).getOrder_sn();
        // A state 3 order's btn_state_0 opens the coach's log, which must name the row's coach and
        // have some text.
        click(list, r, R.id.btn_state_0);
        CoachLogActivity log = opened(list, CoachLogActivity.class);
        assertEquals(order(list, r).getCoach_name(), text(log, R.id.txt_coach_name));
        assertTrue(text(log, R.id.txt_log).length() > 0);
        click(list, r, R.id.btn_state_0);
        // Per its note, the second log screen is destroyed before its log comes, and settle then
        // delivers it.
        TestServer.nextRequest(false); // left before the log comes
        Robolectric.buildActivity(CoachLogActivity.class, shadowOf(list).getNextStartedActivity()).setup().pause().stop().destroy();
        TestServer.settle();

        click(list, r, R.id.btn_state_2);
        assertEquals("确认付款成功", ShadowToast.getTextOfLatestToast());
        // Confirming payment through btn_state_2 moves the order to state 4; the row is looked up
        // again by order number.
        assertEquals(4, order(list, row(list, sn)).getOrder_state());
    }

    @Test
    public void complainSeeAndWithdraw() {
        MyClassActivity list = myLessons();
        int r = row(list, 5);
        String sn = order(list, r).getOrder_sn();
        click(list, r, R.id.btn_state_2);
        // For a state 5 order the complaint screen only shows the filed text: submit is hidden.
        ComplaintsActivity look = opened(list, ComplaintsActivity.class);
        assertTrue(text(look, R.id.edit_complain).length() > 0);
        assertEquals(View.GONE, look.findViewById(R.id.btn_submit).getVisibility());

        // Per the assertion message, the withdraw sent next fails, and the row's button must stay
        // enabled.
        TestServer.nextRequest(true);
        assertTrue("a failed withdraw leaves the button usable",
                click(list, r, R.id.btn_state_1).findViewById(R.id.btn_state_1).isEnabled());
        click(list, r, R.id.btn_state_1);
        assertEquals("投诉已撤销", ShadowToast.getTextOfLatestToast());
        // The row index is looked up again by order number after the withdraw before its state is
        // read.
        r = row(list, sn);
        assertEquals(3, order(list, r).getOrder_state());

        // On the now state 3 order btn_state_1 opens a blank complaint form; the checks run in
        // order, type before content.
        click(list, r, R.id.btn_state_1);
        ComplaintsActivity file = opened(list, ComplaintsActivity.class);
        file.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择投诉类型", ShadowToast.getTextOfLatestToast());
        file.findViewById(R.id.rb_kind_2).performClick();
        file.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入投诉内容", ShadowToast.getTextOfLatestToast());
        ((EditText) file.findViewById(R.id.edit_complain)).setText("教练态度不好");
        file.findViewById(R.id.btn_submit).performClick();
        TestServer.settle();
        assertTrue(file.isFinishing());

        // The list does not pick up the complaint by itself here; after a reload the order is back
        // in state 5.
        reload(list);
        assertEquals(5, order(list, row(list, sn)).getOrder_state());
    }

    @Test
    public void commentAndSeeIt() {
        MyClassActivity list = myLessons();
        int r = row(list, 4);
        String sn = order(list, r).getOrder_sn();
        click(list, r, R.id.btn_state_1);
        CommentsActivity write = opened(list, CommentsActivity.class);
        // The comment form checks text first, then the rating, each with its own toast.
        write.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.edit_comment)).setText("教练很耐心");
        write.findViewById(R.id.btn_submit).performClick();
        assertEquals("请评分", ShadowToast.getTextOfLatestToast());
        ((RatingBar) write.findViewById(R.id.rating_score)).setRating(4);
        write.findViewById(R.id.btn_submit).performClick();
        TestServer.settle();
        assertTrue(write.isFinishing());

        reload(list);
        r = row(list, sn);
        // A submitted comment moves the order from 4 to 6; btn_state_1 then opens the comment read
        // back with its text and rating.
        assertEquals(6, order(list, r).getOrder_state());
        click(list, r, R.id.btn_state_1);
        CommentsActivity look = opened(list, CommentsActivity.class);
        assertEquals("教练很耐心", text(look, R.id.edit_comment));
        assertEquals(4f, ((RatingBar) look.findViewById(R.id.rating_score)).getRating(), 0f);
    }

    @Test
    public void myLessonsOffline() {
        offline();
        MyClassActivity list = Robolectric.buildActivity(MyClassActivity.class).setup().get();
        // With no network the list shows a toast and loads nothing, with no settle needed.
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.adapter.getCount());
    }
}
