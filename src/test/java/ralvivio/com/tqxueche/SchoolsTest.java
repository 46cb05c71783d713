/*
 * Drives the school list tab, the school and class pages, the sign-up form and the payment screen
 * under Robolectric, against the test server started before each test. Shared helpers poll the
 * main looper until a condition holds, walk view trees for visible texts, fake an upward drag, and
 * follow the activity a click starts by building it from that same intent. The tall screen
 * qualifier gives lists room to lay out their rows. The static logged-in student is cleared after
 * each test so login state does not leak between tests.
 */
package ralvivio.com.tqxueche;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import ralvivio.com.adapter.LearnDriveListAdapter;
import ralvivio.com.adapter.MyUltimateViewAdapter;
import ralvivio.com.application.MyApplication;
import ralvivio.com.model.SchoolModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browse schools, the school page and sign up for a class. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SchoolsTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        MyApplication.student = null;
    }

    /**
     * A predicate polled by waitFor; tests pass it as anonymous classes.
     */
    interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds (the location stand-in answers from its own thread). */
    static void waitFor(Condition condition) {
        // At most 3000 rounds with a 10 ms sleep, about 30 seconds in all. Each round first runs
        // what other threads have posted to the main looper.
        for (int i = 0; i < 3000 && !condition.holds(); i++) {
            ShadowLooper.idleMainLooper();
            TestServer.sleep(10);
        }
        // Checks once more so that a timeout fails the test rather than passing silently.
        assertTrue(condition.holds());
    }

    /** The texts of the shown views with this id, in screen order. */
    static List<String> shown(View view, int id) {
        List<String> out = new ArrayList<>();
        // An invisible or gone view hides its whole subtree, so its children are not searched.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Parents are added before their children, depth first, which matches the order rows are
        // laid out in.
        if (view.getId() == id && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(shown(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return out;
    }

    /**
     * Unlike shown, ignores visibility and stops at the first TextView whose text matches exactly.
     */
    static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** One upward finger drag over the view. */
    static void dragUp(View view) {
        long t = SystemClock.uptimeMillis();
        // Starts at the horizontal middle, 10 px above the bottom edge.
        float x = view.getWidth() / 2f, y = view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 60 px each, 10 ms apart, so the finger travels 600 px upward in 100 ms
            // before lifting at 120 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 600, 0));
        // Runs the scroll and load work the gesture posted.
        ShadowLooper.idleMainLooper();
    }

    static LearnDrivesFragment schoolsTab() {
        // setup() takes the activity through create, start and resume, so the tab fragment exists
        // and starts locating.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Popping this intent leaves only the intents the test triggers for follow() to read.
        shadowOf(main).getNextStartedActivity(); // the first-run guide
        final LearnDrivesFragment tab = (LearnDrivesFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        waitFor(new Condition() {
            public boolean holds() {
                // The tab is ready once the location line leaves its in-progress text, whether
                // locating succeeded or failed.
                return !"定位中...".equals(tab.mTextViewLoaction.getText().toString());
            }
        });
        settle();
        return tab;
    }

    /** Lets the server answer, then one frame pass so lists show what arrived. */
    static void settle() {
        TestServer.settle();
        // Advancing 100 ms of main-looper time runs delayed posts as well as pending ones.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * Requires the click to start an activity of class to. If nothing started, next is null and
     * the test fails here.
     */
    static <T extends Activity> T follow(Activity from, View link, Class<T> to) {
        link.performClick();
        settle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), next.getComponent().getClassName());
        // Built from the started intent so the new screen gets the same extras, then settled for
        // its own first loads.
        T screen = Robolectric.buildActivity(to, next).setup().get();
        settle();
        return screen;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Builds a school bean from inline JSON with Gson, so pages can be opened without a list load.
     */
    static SchoolModel.DataBean school(String json) {
        return new Gson().fromJson(json, SchoolModel.DataBean.class);
    }

    @Test
    public void browseSchoolsWithoutPosition() {
        LearnDrivesFragment tab = schoolsTab();
        View view = tab.getView();
        // With no last known location the tab reports failure yet still lists schools in server
        // order.
        assertEquals("定位失败", tab.mTextViewLoaction.getText().toString());
        assertEquals(Arrays.asList("顺风驾校", "平安驾校", "速通驾校"), shown(view, R.id.school_name));
        assertTrue(shown(view, R.id.txt_class_name).contains("C1普通班"));

        // The second sort option reorders the list and moves the indicator from view_0 to view_2.
        view.findViewById(R.id.lin_2).performClick();
        settle();
        assertEquals(Arrays.asList("平安驾校", "速通驾校", "顺风驾校"), shown(view, R.id.school_name));
        assertEquals(View.VISIBLE, view.findViewById(R.id.view_2).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.view_0).getVisibility());

        // The first drag scrolls the location line away, the second pulls up for more.
        View group = view.findViewById(R.id.hoverlayout);
        dragUp(group);
        assertTrue(tab.mLearnDriverHeader.isScrollToEnd());
        dragUp(group);
        settle();
        assertTrue(showsText(view, "没有更多数据了"));
        // The count stays at three: the extra pull added no rows.
        assertEquals(3, shown(view, R.id.school_name).size());
        tab.recyclerView.setCanPullUp(false);
        assertFalse(tab.recyclerView.canPullUp());

        // Offline, a pull to refresh ends its spinner.
        ConnectivityManager net = (ConnectivityManager) tab.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device count as offline.
        shadowOf(net).setActiveNetworkInfo(null);
        tab.swipeRefreshLayout.setRefreshing(true);
        tab.LoadData(true);
        // Checked with no settle, so the offline path ends the spinner within the LoadData call
        // itself.
        assertFalse(tab.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void schoolListAdaptersShowEachSchoolsClasses() {
        // Binds each list adapter straight from a bean, with no server involved, to check that
        // both render the class names.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SchoolModel.DataBean one = school("{\"school_id\":1,\"school_name\":\"顺风驾校\",\"school_class_list\":"
                + "[{\"class_id\":101,\"class_name\":\"C1普通班\",\"class_type\":1}]}");
        LearnDriveListAdapter list = new LearnDriveListAdapter(host, null);
        list.add(Collections.singletonList(one), true);
        // getView with a null convertView inflates a fresh row inside a throwaway parent.
        assertEquals(Arrays.asList("C1普通班"), shown(list.getView(0, null, new LinearLayout(host)), R.id.txt_class_name));
        RecyclerView.Adapter recycler = new MyUltimateViewAdapter(host, new LinkedList<>(Collections.singletonList(one)));
        // View type 0 with a throwaway parent; binding position 0 fills the row from the only
        // school.
        RecyclerView.ViewHolder holder = recycler.createViewHolder(new LinearLayout(host), 0);
        recycler.bindViewHolder(holder, 0);
        assertEquals(Arrays.asList("C1普通班"), shown(holder.itemView, R.id.txt_class_name));
    }

    @Test
    public void browseSchoolsByDistanceFromThePosition() throws Exception {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.908);
        here.setLongitude(116.46);
        here.setTime(System.currentTimeMillis());
        // The shadow location manager hands back this fix as the last known GPS position, so
        // locating succeeds.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        LearnDrivesFragment tab = schoolsTab();
        // The start load and the load after the fix both answered: the next pull-up asks for page 2.
        assertEquals(2, tab.page);

        // The host's geocoder knows the street now; a tap on the location line locates again.
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("北京市");
        address.setLocality("北京市");
        address.setSubLocality("东城区");
        address.setThoroughfare("建国门内大街");
        // The AMap client's geocoder field is read reflectively so that its shadow can be told
        // which address to return.
        Field field = AMapLocationClient.class.getDeclaredField("geocoder");
        field.setAccessible(true);
        shadowOf((Geocoder) field.get(tab.mLocationClient)).setFromLocation(Collections.singletonList(address));
        tab.mTextViewLoaction.performClick();
        // The line changes at once on the tap, before any fix arrives.
        assertEquals("重新定位...", tab.mTextViewLoaction.getText().toString());
        final TextView line = tab.mTextViewLoaction;
        waitFor(new Condition() {
            public boolean holds() {
                return "北京市东城区建国门内大街".equals(line.getText().toString());
            }
        });
        // The fix is kept in the system preferences: latitude as a float, compared within 0.0001,
        // and the place text.
        SharedPreferences system = RuntimeEnvironment.getApplication().getSharedPreferences("system", Context.MODE_PRIVATE);
        assertEquals(39.908f, system.getFloat("lat", 0), 0.0001f);
        assertEquals("北京市东城区建国门内大街", system.getString("place", ""));

        settle();
        // The first sort option orders by distance from the stored fix, nearest first.
        tab.getView().findViewById(R.id.lin_1).performClick();
        settle();
        assertEquals(Arrays.asList("速通驾校", "顺风驾校", "平安驾校"), shown(tab.getView(), R.id.school_name));
        // Distances show as whole metres for 0 and as kilometres to one decimal for the others.
        assertEquals(Arrays.asList("0m", "5.3km", "10.5km"), shown(tab.getView(), R.id.txt_distance));
    }

    @Test
    public void schoolPageWithReviewsAllReviewsAndMap() {
        LearnDrivesFragment tab = schoolsTab();
        View firstSchool = tab.getView().findViewById(R.id.rel_school);
        // Tapping the first school row must open the school page.
        SchoolDescribeActivity page = follow(tab.getActivity(), firstSchool, SchoolDescribeActivity.class);
        View header = page.findViewById(R.id.school);
        assertEquals("顺风驾校", ((TextView) header.findViewById(R.id.school_name)).getText().toString());
        // On the school page the header's img_right is hidden.
        assertEquals(View.GONE, header.findViewById(R.id.img_right).getVisibility());
        assertEquals(Arrays.asList("C1普通班", "C2自动挡班", "先学后付班"), shown(page.findViewById(R.id.lin_school_class), R.id.txt_class_name));
        assertEquals(View.VISIBLE, page.findViewById(R.id.lin_evaluateList).getVisibility());
        // The page previews two reviews, while the full list behind txt_more holds at least three.
        assertEquals(2, ((ListView) page.findViewById(R.id.list_valuate)).getAdapter().getCount());

        EvaluateActivity all = follow(page, page.findViewById(R.id.txt_more), EvaluateActivity.class);
        assertTrue(((ListView) all.findViewById(R.id.list_view)).getAdapter().getCount() >= 3);

        // The distance text in the header links to the map screen with the school's address.
        MapActivity map = follow(page, header.findViewById(R.id.txt_distance), MapActivity.class);
        assertEquals("北京市东城区东长安街1号", ((TextView) map.findViewById(R.id.txt_school_location)).getText().toString());
        map.findViewById(R.id.btn_map).performClick();
        // No activity on the host handles the geo intent yet, so a toast reports it.
        assertEquals("未找到地图应用", toast());
        // With a map app on the host the school's place is handed to it.
        ComponentName maps = new ComponentName("maps", "maps.Map");
        // Registers a fake activity with a VIEW filter for geo: data, so the intent now resolves.
        shadowOf(map.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(map.getPackageManager()).addIntentFilterForActivity(maps, geoFilter());
        map.findViewById(R.id.btn_map).performClick();
        Intent opened = shadowOf(map).getNextStartedActivity();
        // The URI opens with the school's coordinates, followed by a query part.
        assertTrue(opened.getData().toString().startsWith("geo:39.9087,116.3975?q="));
    }

    static IntentFilter geoFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // The default category is needed because startActivity adds it to implicit intents before
        // resolving them.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("geo");
        return filter;
    }

    @Test
    public void signUpForAClass() throws Exception {
        // Signing up needs a logged-in student, whose phone number fills the form later.
        TestServer.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchoolDescribeActivity.class)
                .putExtra("school", school("{\"school_id\":1,\"school_name\":\"顺风驾校\",\"school_class_list\":"
                        + "[{\"class_id\":101,\"class_name\":\"C1普通班\",\"class_type\":1,\"license_type\":\"6\"}]}"));
        SchoolDescribeActivity page = Robolectric.buildActivity(SchoolDescribeActivity.class, intent).setup().get();
        settle();
        // The first class row under the school opens that class's details.
        View classRow = ((LinearLayout) page.findViewById(R.id.lin_school_class)).getChildAt(0);
        ClassDescribeActivity details = follow(page, classRow, ClassDescribeActivity.class);
        assertEquals("免费班车接送", ((TextView) details.findViewById(R.id.txt_transportation_way)).getText().toString());
        assertEquals("一人一车 随到随学", ((TextView) details.findViewById(R.id.txt_selling_point)).getText().toString());
        // This class shows the car type row; class 103 in the refusals test does not.
        assertEquals(View.VISIBLE, details.findViewById(R.id.row_car_type).getVisibility());

        SignUpActivity form = follow(details, details.findViewById(R.id.txt_sign_up), SignUpActivity.class);
        // Opening the form finishes the details screen, and the form likewise finishes when
        // payment opens.
        assertTrue(details.isFinishing());
        assertEquals(TestServer.PHONE, ((EditText) form.findViewById(R.id.txt_phone)).getText().toString());
        View pay = form.findViewById(R.id.btn_pay);
        pay.performClick();
        // Checks run in order: empty name, empty ID number, then ID format. A 10-character number
        // fails the format check and no screen opens.
        assertEquals("名字不能为空 ...", toast());
        TestServer.type(form, R.id.txt_name, "张三");
        pay.performClick();
        assertEquals("身份证号码不能为空 ...", toast());
        TestServer.type(form, R.id.txt_IDnumber, "1101011990");
        pay.performClick();
        assertEquals("身份证号码格式不对 ...", toast());
        assertEquals(null, shadowOf(form).getNextStartedActivity());

        // An 18-character number ending in X passes, so the confirm screen opens.
        TestServer.type(form, R.id.txt_IDnumber, "11010119900101123X");
        ConfirmPaymentActivity confirm = follow(form, pay, ConfirmPaymentActivity.class);
        assertTrue(form.isFinishing());
        // The entered name is stored under stu_name in the user_txt preferences.
        assertEquals("张三", form.getSharedPreferences("user_txt", Context.MODE_PRIVATE).getString("stu_name", ""));
        assertEquals("C1普通班 报名定金", ((TextView) confirm.findViewById(R.id.txt_pay_name)).getText().toString());
        // The order number shown after its label starts with B.
        assertTrue(((TextView) confirm.findViewById(R.id.txt_pay_order_sn)).getText().toString().startsWith("订单号：B"));
        confirm.findViewById(R.id.btn_pay).performClick();
        final TextView result = (TextView) confirm.findViewById(R.id.txt_pay_result);
        // The result arrives asynchronously, so the main looper is polled until the text is
        // non-empty.
        waitFor(new Condition() {
            public boolean holds() {
                return result.getText().length() > 0;
            }
        });
        assertEquals("支付已取消", result.getText().toString());
    }

    @Test
    public void refusalsOnSchoolAndClassPages() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchoolDescribeActivity.class)
                .putExtra("school", school("{\"school_id\":3,\"school_name\":\"速通驾校\",\"school_class_list\":[]}"));
        SchoolDescribeActivity page = Robolectric.buildActivity(SchoolDescribeActivity.class, intent).setup().get();
        settle();
        assertEquals(View.GONE, page.findViewById(R.id.lin_evaluateList).getVisibility());

        // Class 999 is unknown, so the page hides its content and shows the error panel.
        Intent missing = new Intent(RuntimeEnvironment.getApplication(), ClassDescribeActivity.class)
                .putExtra("school", school("{\"school_id\":1,\"school_name\":\"顺风驾校\"}"))
                .putExtra("schoolClass", new Gson().fromJson("{\"class_id\":999}", SchoolModel.DataBean.SchoolClassListBean.class));
        ClassDescribeActivity gone = Robolectric.buildActivity(ClassDescribeActivity.class, missing).setup().get();
        settle();
        assertEquals(View.VISIBLE, gone.findViewById(R.id.net_rel).getVisibility());
        assertEquals(View.GONE, gone.findViewById(R.id.scrollView).getVisibility());
        assertEquals("班型不存在", ((TextView) gone.findViewById(R.id.net_msg)).getText().toString());

        // Copying the intent keeps the school extra and replaces only schoolClass.
        Intent known = new Intent(missing).putExtra("schoolClass",
                new Gson().fromJson("{\"class_id\":103}", SchoolModel.DataBean.SchoolClassListBean.class));
        ClassDescribeActivity details = Robolectric.buildActivity(ClassDescribeActivity.class, known).setup().get();
        settle();
        assertEquals(View.GONE, details.findViewById(R.id.row_car_type).getVisibility());
        // Without a logged-in student the sign-up tap opens login and the class page stays open.
        follow(details, details.findViewById(R.id.txt_sign_up), LoginActivity.class);
        assertFalse(details.isFinishing());
    }
}
