/*
 * Exercises the wallet, recharge, transaction list, coupons and referral screens against the test
 * server. Before each test the demo student is logged in through the app's own client. After each
 * test the payment answer and the logged-in student are reset, so no test sees another's state.
 * The helpers read a TextView's text, lay out a RecyclerView to read its rows, and drive one
 * recharge through the charge screen.
 */
package ralvivio.com.tqxueche;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ralvivio.com.application.MyApplication;
import ralvivio.com.model.LoginModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet, coupons and referral. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Before
    public void setUp() {
        TestServer.start();
        // login() sets MyApplication.student, which the screens built in each test read as the
        // current user.
        TestServer.login();
    }

    @After
    public void tearDown() {
        // The payment answer is a static flag, so it would otherwise carry over into the next
        // test.
        PayTask.answerPaidForTest(false);
        MyApplication.student = null;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Lays the list out and returns the text of the given id in each row that has it. */
    private static List<String> rows(RecyclerView list, int id) {
        // Only the rows the layout places become children, so the 1080 by 4000 pixel box bounds
        // how many rows are read. Later findViewById calls on the list also depend on this layout
        // having run.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i).findViewById(id);
            // Children without the id, such as a footer, are skipped, so an index into the result
            // need not match an adapter position.
            if (cell != null) out.add(((TextView) cell).getText().toString());
        }
        return out;
    }

    /**
     * The result text is cleared first, so the wait loop stops only on the new answer. The loop
     * then idles the main looper for up to 200 × 10 ms = 2 s in case the answer is posted after
     * the requests settle.
     */
    private static String pay(ChargeActivity charge, String amount) throws InterruptedException {
        ((TextView) charge.findViewById(R.id.txt_result)).setText("");
        ((EditText) charge.findViewById(R.id.edt_amount)).setText(amount);
        charge.findViewById(R.id.btn_charge).performClick();
        TestServer.settle();
        for (int i = 0; i < 200 && text(charge, R.id.txt_result).isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return text(charge, R.id.txt_result);
    }

    /** The wallet: balance, a recharge order paid or not, and the transactions with their detail. */
    @Test
    public void wallet() throws Exception {
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        TestServer.settle();
        // The balance is expected to look like "12.50元": digits, a point, digits, then 元.
        assertTrue(text(wallet, R.id.txt_balance).matches("\\d+\\.\\d+元"));

        wallet.findViewById(R.id.btn_charge).performClick();
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        assertEquals("当前余额：" + text(wallet, R.id.txt_balance), text(charge, R.id.txt_balance));
        // The payment client answers unpaid unless answerPaidForTest(true) has been called, so the
        // same 100 recharge first ends unfinished and then succeeds.
        assertEquals("充值未完成", pay(charge, "100"));
        PayTask.answerPaidForTest(true);
        assertEquals("充值成功", pay(charge, "100"));
        ((EditText) charge.findViewById(R.id.edt_amount)).setText("");
        charge.findViewById(R.id.btn_charge).performClick();
        // An empty amount is refused with a toast, so no wait follows the click.
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());

        wallet.findViewById(R.id.btn_balance).performClick();
        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        TestServer.settle();
        RecyclerView list = (RecyclerView) balance.findViewById(R.id.recycler_view);
        // The prices come from the laid-out rows. The detail screen opened from the first child
        // must show that row's price and pay type.
        List<String> prices = rows(list, R.id.txt_price);
        assertTrue(prices.size() > 0);
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(balance).getNextStartedActivity();
        BalanceItemActivity item = Robolectric.buildActivity(BalanceItemActivity.class, detail).setup().get();
        assertEquals(prices.get(0), text(item, R.id.txt_amount));
        assertEquals(rows(list, R.id.pay_type).get(0), text(item, R.id.txt_trade_name));

        balance.mySwipeRefreshLayout.setRefreshing(true); // a swipe down whose request fails
        TestServer.nextRequest(true);
        balance.LoadData(true);
        TestServer.settle();
        assertTrue("spinner stopped", !balance.mySwipeRefreshLayout.isRefreshing());
    }

    /** The wallet shows the server's refusal in place of the balance. */
    @Test
    public void walletOfUnknownStudent() {
        // Uses a student id that the server does not know, so the wallet must show the server's
        // refusal.
        LoginModel.DataBean nobody = new LoginModel.DataBean();
        nobody.setStudent_id(99999);
        nobody.setAuthxcid("");
        MyApplication.student = nobody;
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        TestServer.settle();
        assertEquals(View.GONE, wallet.findViewById(R.id.lin_body).getVisibility());
        assertEquals("用户不存在", text(wallet, R.id.txt_msg_to_login));
    }

    /** Usable coupons first; the footer switches to used and expired ones and back. */
    @Test
    public void coupons() {
        MyCouponsActivity coupons = Robolectric.buildActivity(MyCouponsActivity.class).setup().get();
        TestServer.settle();
        RecyclerView list = (RecyclerView) coupons.findViewById(R.id.recycler_view);
        List<String> usable = rows(list, R.id.txt_use_condition_str);
        assertTrue(usable.contains("报名订单满300元可用") && !usable.contains("无门槛使用"));

        // The footer is found because rows() has just laid the list out. After the click, type 2
        // selects used and expired coupons.
        list.findViewById(R.id.tex_can_note_use).performClick();
        TestServer.settle();
        assertEquals(2, coupons.type);
        List<String> history = rows(list, R.id.txt_use_condition_str);
        assertTrue(history.contains("无门槛使用") && history.contains("课时订单满200元可用"));
        assertTrue(!history.contains("报名订单满300元可用"));

        list.findViewById(R.id.tex_can_use).performClick();
        TestServer.settle();
        // List equality also compares order, so switching back must give the same rows in the same
        // order.
        assertEquals(usable, rows(list, R.id.txt_use_condition_str));
    }

    /** Referral: my code to share; a friend's code is taken once, an empty one not at all. */
    @Test
    public void referral() {
        RecommendedStudentsActivity referral = Robolectric.buildActivity(RecommendedStudentsActivity.class).setup().get();
        TestServer.settle();
        assertEquals("XC0001", text(referral, R.id.txt_code));
        referral.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(referral).getNextStartedActivity();
        // The share goes through a chooser, whose EXTRA_INTENT carries the text with the student's
        // own code.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("XC0001"));

        referral.findViewById(R.id.btn_submit).performClick();
        // An empty code is refused locally with a toast before any request is made.
        assertEquals("请输入推荐码", ShadowToast.getTextOfLatestToast());
        EditText code = (EditText) referral.findViewById(R.id.edt_code);
        code.setText("XC0002");
        referral.findViewById(R.id.btn_submit).performClick();
        TestServer.settle();
        assertEquals("推荐码提交成功", ShadowToast.getTextOfLatestToast());
        // The same student submitting a second time is refused, even with the code that was just
        // accepted.
        code.setText("XC0002");
        referral.findViewById(R.id.btn_submit).performClick();
        TestServer.settle();
        assertEquals("您已填写过推荐码", ShadowToast.getTextOfLatestToast());
    }
}
