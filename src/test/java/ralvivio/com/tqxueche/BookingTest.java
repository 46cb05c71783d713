package ralvivio.com.tqxueche;

import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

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

    /** Job 11: the booking tab asks to log in; then coaches by type, price, score and day, paged; a row opens the coach page with reviews. */
    @Test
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
        fragment.onLoadMore(fragment.pullToRefreshLayout);
        TestServer.settle();
        assertEquals(6, coaches.getCount());

        choose(main, R.id.lin_price, 0); // 价格 升序, from page 1 again
        assertEquals(5, coaches.getCount());
        assertEquals(80.0, coaches.getCoach(0).getPrice(), 0);
        assertTrue(coaches.getCoach(0).getPrice() <= coaches.getCoach(1).getPrice());
        choose(main, R.id.lin_pingjia, 1); // 口碑 降序
        assertEquals(5, coaches.getCoach(0).getCoach_score());
        assertTrue(coaches.getCoach(1).getCoach_score() >= coaches.getCoach(4).getCoach_score());
        choose(main, R.id.lin_class_type, 2); // 科目三
        assertEquals(3, coaches.getCount());
        ((LinearLayout) main.findViewById(R.id.date_lin)).getChildAt(2).findViewById(R.id.txt_date).performClick();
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

    /** Job 12: coach page → 预约 → free slots, pick two → order → ConfirmPaymentActivity 1; the order is in my lessons. */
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
