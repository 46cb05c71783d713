package ralvivio.com.tqxueche;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import ralvivio.com.adapter.CoachListAdapter;
import ralvivio.com.application.MyApplication;
import ralvivio.com.model.ApplyModel;
import ralvivio.com.model.MyClassOrderModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        MyApplication.student = null;
    }

    /** Picks row `row` of a filter's dropdown, as a tap on the popup's row does. */
    private static void choose(MainActivity main, int id, int row) {
        main.findViewById(id).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = (ListView) popup.getContentView().findViewById(R.id.listView);
        rows.getAdapter().getView(row, null, rows).performClick();
        TestServer.settle();
    }

    /** A finger pulls the layout up by 200dp in steps and lets go; the answer and the footer's reset follow. */
    private static void pullUp(View layout) {
        float step = 20 * layout.getResources().getDisplayMetrics().density, y = layout.getHeight() - 10;
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, y - i * step, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, y - 10 * step, 0));
        TestServer.settle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The booking tab asks to log in; then coaches by type, price, score and day, paged; a row opens the coach page with reviews. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public void findCoach() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(main).getNextStartedActivity(); // the first-run guide
        MyApplication.student = null;
        main.findViewById(R.id.tab_1).performClick();
        View toLogin = main.findViewById(R.id.rel_to_login);
        assertEquals(View.VISIBLE, toLogin.getVisibility());
        toLogin.findViewById(R.id.btn_go_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        TestServer.login();
        controller.pause().resume();
        TestServer.settle();
        assertEquals(View.GONE, toLogin.getVisibility());
        ListView list = (ListView) main.findViewById(R.id.list_view);
        CoachListAdapter coaches = (CoachListAdapter) list.getAdapter();
        assertEquals(5, coaches.getCount());
        AppointmentFragment fragment = (AppointmentFragment) main.getSupportFragmentManager().findFragmentByTag("tab1");
        boolean wraps = false; // 赵丽's description takes two lines in its one-line view
        for (int i = 0; i < list.getChildCount(); i++) {
            wraps |= list.getChildAt(i).findViewById(R.id.txt_master_describe).canScrollVertically(1);
        }
        assertTrue(wraps);
        list.setSelection(coaches.getCount() - 1);
        pullUp(fragment.pullToRefreshLayout);
        assertEquals(6, coaches.getCount());

        // Back on the tab after a load more and after choosing the fifth day: page 1 of today.
        main.findViewById(R.id.tab_0).performClick();
        main.findViewById(R.id.tab_1).performClick();
        TestServer.settle();
        assertEquals(5, coaches.getCount());
        LinearLayout days = (LinearLayout) main.findViewById(R.id.date_lin);
        days.getChildAt(4).findViewById(R.id.txt_date).performClick();
        TestServer.settle();
        main.findViewById(R.id.tab_0).performClick();
        main.findViewById(R.id.tab_1).performClick();
        TestServer.settle();
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_appointment).performClick();
        String startTime = shadowOf(main).getNextStartedActivity().getStringExtra("start_time");
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        assertEquals(day.format(new Date()), day.format(new Date(Long.parseLong(startTime) * 1000)));

        choose(main, R.id.lin_price, 0); // 价格 升序, from page 1 again
        assertEquals(5, coaches.getCount());
        assertEquals(80.0, coaches.getCoach(0).getPrice(), 0);
        assertTrue(coaches.getCoach(0).getPrice() <= coaches.getCoach(1).getPrice());
        choose(main, R.id.lin_pingjia, 1); // 口碑 降序
        assertEquals(5, coaches.getCoach(0).getCoach_score());
        assertTrue(coaches.getCoach(1).getCoach_score() >= coaches.getCoach(4).getCoach_score());
        choose(main, R.id.lin_class_type, 2); // 科目三
        assertEquals(3, coaches.getCount());
        days.getChildAt(2).findViewById(R.id.txt_date).performClick();
        TestServer.settle();
        assertEquals(3, coaches.getCount());

        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(coaches.getCoach(0).getCoach_id(), open.getIntExtra("coach_id", 0));
        CoachDescribeActivity coach = Robolectric.buildActivity(CoachDescribeActivity.class, open).setup().get();
        TestServer.settle();
        assertEquals(coaches.getCoach(0).getCoach_name(), ((TextView) coach.findViewById(R.id.txt_coach_name)).getText().toString());
        assertTrue(((ListView) coach.findViewById(R.id.list_view)).getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, coach.findViewById(R.id.btn_appoint).getVisibility());

        MyApplication.student.setSchool_id(0); // not signed up with a school
        fragment.onRefresh(fragment.pullToRefreshLayout);
        assertEquals("还没有报名驾校，不能预约", ShadowToast.getTextOfLatestToast());
    }

    /** Coach page → 预约 → free slots, pick two → order → ConfirmPaymentActivity 1; the order is in my lessons. */
    @Test
    public void bookLessons() throws Exception {
        TestServer.login();
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.add(Calendar.DATE, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoachDescribeActivity.class)
                .putExtra("coach_id", 2).putExtra("price", 100.0).putExtra("start_time", day.getTimeInMillis() / 1000 + "");
        CoachDescribeActivity coach = Robolectric.buildActivity(CoachDescribeActivity.class, intent).setup().get();
        TestServer.settle();
        coach.findViewById(R.id.btn_appoint).performClick();
        CoachAppointmentActivity appoint = Robolectric.buildActivity(CoachAppointmentActivity.class,
                shadowOf(coach).getNextStartedActivity()).setup().get();
        TestServer.settle();
        GridLayout grid = (GridLayout) appoint.findViewById(R.id.grid_time);
        assertEquals(8, grid.getChildCount());

        appoint.findViewById(R.id.btn_appoint).performClick();
        assertEquals("请选择预约时段", ShadowToast.getTextOfLatestToast());

        int picked = 0;
        for (int i = 0; i < grid.getChildCount() && picked < 2; i++) {
            if (grid.getChildAt(i).hasOnClickListeners()) { // free slots only
                grid.getChildAt(i).performClick();
                picked++;
            }
        }
        assertEquals("已选2小时", ((TextView) appoint.findViewById(R.id.txt_count)).getText().toString());
        appoint.findViewById(R.id.btn_appoint).performClick();
        TestServer.settle();
        Intent pay = shadowOf(appoint).getNextStartedActivity();
        assertEquals(ConfirmPaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getIntExtra("is_star", 0));
        String orderSn = ((ApplyModel) pay.getSerializableExtra("applyModel")).getData().getOrder_sn();

        MyClassOrderModel mine = ralvivio.com.api.Retrofit.getApiService()
                .getMyOrder(MyApplication.student.getStudent_id(), 0, "1", "50").execute().body();
        boolean found = false;
        for (MyClassOrderModel.DataBean order : mine.getData()) {
            found |= orderSn.equals(order.getOrder_sn()) && order.getOrder_state() == 0;
        }
        assertTrue(found);
    }
}
