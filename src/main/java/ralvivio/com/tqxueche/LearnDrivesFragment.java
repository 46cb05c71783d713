/*
 * Shows a paged, expandable list of schools fetched from the app's API through Retrofit. The list
 * is sorted by one of three tabs and, when a position is known, by the device's coordinates.
 * onCreateView binds the views, starts a one-shot AMap location request, reads the last stored
 * coordinates from the "system" preferences and runs a first refresh. A successful location fix
 * stores the new coordinates and refreshes again. Swipe-down calls LoadData(true), which restarts
 * from page 1 and replaces the groups, while pull-up calls LoadData(false), which appends the next
 * page; both share the page, sort_type, lat and lng fields.
 */
package ralvivio.com.tqxueche;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import ralvivio.com.adapter.ExpandedGroupsExpandableExampleAdapter;
import ralvivio.com.bean.General;
import ralvivio.com.model.SchoolModel;
import ralvivio.com.util.Util;
import ralvivio.com.widget.MySwipeRefreshLayout;
import ralvivio.com.widget.OnChildScrollListener;
import ralvivio.com.widget.OnGroupScrollListener;
import ralvivio.com.widget.PullToRefreshLayout;
import ralvivio.com.widget.PullableRecyclerView;
import ralvivio.com.widget.SideGroupLayout;

/**
 * Acts as the click handler for the three sort tabs. It also answers the scroll questions that the
 * header layout and the list ask about each other.
 */
public class LearnDrivesFragment extends BaseFragment implements View.OnClickListener, OnChildScrollListener, OnGroupScrollListener {

    View view;
    PullToRefreshLayout refreshView;
    PullableRecyclerView recyclerView;
    MySwipeRefreshLayout swipeRefreshLayout;
    SharedPreferences preferences;
    SideGroupLayout mLearnDriverHeader;
    LinearLayout mLinearLayout0;
    LinearLayout mLinearLayout1;
    LinearLayout mLinearLayout2;
    View mViewSort0;
    View mViewSort1;
    View mViewSort2;
    private ExpandedGroupsExpandableExampleAdapter mExpandedGroupsExpandableExampleAdapter;
    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;
    private RecyclerView.Adapter mWrappedAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    ArrayList<SchoolModel.DataBean> lst;
    Context context;
    Toolbar toolbar;
    View viewHeader;
    TextView mTextViewLoaction;
    private AppBarLayout appBarLayout;

    /**
     * Created in initLoaction and released in onDestroyView; tapping the location label calls
     * startLocation on it again.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Starts from the coordinates stored in preferences and is overwritten by each successful fix;
     * when both lat and lng are 0, LoadData sends its request without a position.
     */
    double lat;
    double lng;
    String province;
    String city;
    String district;
    String street;

    /**
     * Bundle key looked up in onCreateView; a non-null value found under it stops init from
     * calling expandAll.
     */
    private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "LearnDrivesFragment";
    Parcelable eimSavedState;

    boolean isRefreshLoad = true;

    /**
     * Next page to request. A refresh resets it to 1, a non-empty refresh sets it to 2 and each
     * non-empty load-more adds 1. For example, a refresh with data followed by two loads with data
     * leaves it at 4.
     */
    int page = 1;
    /**
     * Page size sent to the server with every request.
     */
    int rows = 5;
    /**
     * Holds 1, 2 or 3 for tabs lin_0, lin_1 and lin_2. initSort shows the indicator for it, and it
     * is sent as a request parameter.
     */
    int sort_type = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context = getContext();
        // The same "system" preferences file is used by LoadActivity; here it holds the last
        // coordinates and the place text.
        preferences = context.getSharedPreferences("system", Context.MODE_PRIVATE);

        view = inflater.inflate(R.layout.fragment_learn_drives, container, false);
        eimSavedState = savedInstanceState != null ? savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER) : null;

        // init and initLoopView look up the views that initSort, the location listener and
        // LoadData use, so they must run before those calls.
        init();

        initLoopView();

        initSort();

        // The fix arrives asynchronously. Until then the coordinates saved by the last successful
        // fix are used, and they read as 0 when nothing has been stored yet.
        initLoaction();
        lat = preferences.getFloat("lat", 0);
        lng = preferences.getFloat("lng", 0);
        // The first load does not wait for the location; a successful fix triggers a second
        // refresh with the new position.
        LoadData(true);

        return view;
    }


    /**
     * Binds the toolbar, both refresh layouts and the list. The expandable item manager wraps the
     * item adapter, and the RecyclerView is given the wrapped adapter, not the raw one.
     */
    void init() {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        viewHeader = (LinearLayout) view.findViewById(R.id.lin_header);
        swipeRefreshLayout = (MySwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // Swipe-down always reloads from the first page.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LoadData(true);

            }
        });
        mLearnDriverHeader = (SideGroupLayout) view.findViewById(R.id.hoverlayout);
        refreshView = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        recyclerView = (PullableRecyclerView) view.findViewById(R.id.recycler_view);

        // The two widgets ask each other for their scroll state through these listeners, answered
        // by isChildScroll and isGroupScroll below.
        mLearnDriverHeader.setOnGroupScrollListener(this);
        recyclerView.setOnChildScrollListener(this);


        // Installs the toolbar on the hosting MainActivity through its static instance, so that
        // instance must be set before this view is created.
        MainActivity.instance.setSupportActionBar(toolbar);

        mLayoutManager = new LinearLayoutManager(getContext());
        // Only load-more does anything on this layout; pull-down refresh is handled by
        // swipeRefreshLayout instead.
        refreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                LoadData(false);
            }
        });


        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(null);
        final ExpandedGroupsExpandableExampleAdapter myItemAdapter = new ExpandedGroupsExpandableExampleAdapter(context, mRecyclerViewExpandableItemManager);
        mExpandedGroupsExpandableExampleAdapter = myItemAdapter;
        // wrap for expanding
        mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(myItemAdapter);


        // Groups are expanded only on a fresh start, not when a saved state bundle was found.
        if (eimSavedState == null) {
            // initialize when the state was not restored.
            mRecyclerViewExpandableItemManager.expandAll();
        }

        GeneralItemAnimator animator = new RefactoredDefaultItemAnimator();
        // Turns off item change animations; insert and remove animations still come from
        // RefactoredDefaultItemAnimator.
        animator.setSupportsChangeAnimations(false);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mWrappedAdapter);
        recyclerView.setItemAnimator(animator);
        recyclerView.setHasFixedSize(false);

        recyclerView.addItemDecoration(new SimpleListDividerDecorator(ContextCompat.getDrawable(getContext(), R.drawable.list_divider_h), true));
        mRecyclerViewExpandableItemManager.attachRecyclerView(recyclerView);


    }


    /**
     * Binds the location label and the three sort tabs. Tapping the label restarts the one-shot
     * location client, so each tap can yield one new fix and one refresh.
     */
    private void initLoopView() {


        mTextViewLoaction = (TextView) view.findViewById(R.id.list_item_location_txt);
        mTextViewLoaction.setText("定位中...");
        mTextViewLoaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLocationClient.startLocation();
                mTextViewLoaction.setText("重新定位...");
            }
        });

        /*排序*/
        mLinearLayout0 = (LinearLayout) view.findViewById(R.id.lin_0);
        // All three tabs go to this fragment's onClick, which tells them apart by view id.
        mLinearLayout0.setOnClickListener(this);
        mLinearLayout1 = (LinearLayout) view.findViewById(R.id.lin_1);
        mLinearLayout1.setOnClickListener(this);
        mLinearLayout2 = (LinearLayout) view.findViewById(R.id.lin_2);
        mLinearLayout2.setOnClickListener(this);


        mViewSort0 = view.findViewById(R.id.view_0);
        mViewSort1 = view.findViewById(R.id.view_1);
        mViewSort2 = view.findViewById(R.id.view_2);
    }

    /**
     * Configures a one-shot, high-accuracy location request that also asks for address fields. On
     * success the listener stores lat, lng and the place text, stops the client and refreshes the
     * list from page 1 with the new position. A non-zero error code only changes the label, and a
     * null location is ignored.
     */
    void initLoaction() {
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {

                        lat = aMapLocation.getLatitude();
                        lng = aMapLocation.getLongitude();
                        province = aMapLocation.getProvince();
                        city = aMapLocation.getCity();
                        district = aMapLocation.getDistrict();
                        street = aMapLocation.getStreet();
                        // The label shows city, district and street joined without separators, and
                        // the same string is saved under "place".
                        mTextViewLoaction.setText(city + district + street);
                        preferences
                                .edit()
                                .putFloat("lat", (float) lat)
                                .putFloat("lng", (float) lng)
                                .putString("place", city + district + street)
                                .commit();
                        // Stops the client after the first good fix, so each startLocation
                        // produces at most one refresh.
                        mLocationClient.stopLocation();

                        LoadData(true);
                    } else {
                        mTextViewLoaction.setText("定位失败");
                    }
                }


            }
        };

        mLocationClient = new AMapLocationClient(context);
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();

        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(true);

        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
//设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the location client when the view is torn down; the next onCreateView builds a
        // new one.
        mLocationClient.onDestroy();
    }

    /**
     * Shows only the indicator that matches sort_type and hides the other two. A value outside 1
     * to 3 leaves all three unchanged.
     */
    void initSort() {

        switch (sort_type) {
            case 1:
                mViewSort0.setVisibility(View.VISIBLE);
                mViewSort1.setVisibility(View.GONE);
                mViewSort2.setVisibility(View.GONE);
                break;
            case 2:
                mViewSort0.setVisibility(View.GONE);
                mViewSort1.setVisibility(View.VISIBLE);
                mViewSort2.setVisibility(View.GONE);
                break;
            case 3:
                mViewSort0.setVisibility(View.GONE);
                mViewSort1.setVisibility(View.GONE);
                mViewSort2.setVisibility(View.VISIBLE);
                break;

            default:

                break;
        }
    }

    @Override
    public void onClick(View view) {

        // Every tab click, including a click on the tab already selected, restarts paging at 1 and
        // reloads.
        isRefreshLoad = true;
        page = 1;


        // Ids other than the three tabs leave sort_type unchanged but still reach the reload
        // below.
        switch (view.getId()) {
            case R.id.lin_0:
                sort_type = 1;
                MobclickAgent.onEvent(context, General.N1c1);
                break;
            case R.id.lin_1:
                sort_type = 2;
                MobclickAgent.onEvent(context, General.N1c2);
                break;
            case R.id.lin_2:
                sort_type = 3;
                MobclickAgent.onEvent(context, General.N1c3);
                break;

        }

        initSort();

        LoadData(true);

    }


    /**
     * With isRefresh true, the list is replaced from page 1; with false, page number `page` is
     * appended. Every path stops the spinner that started the call. A refresh gets
     * setRefreshing(false). Load-more gets loadmoreFinish with 0 after a non-empty page, 2 after
     * an empty page, and 1 on a non-zero status, a non-200 code, a transport failure or no
     * network.
     */
    void LoadData(final boolean isRefresh) {
        // Without network nothing is sent, and the refresh or load-more spinner is stopped.
        if (Util.CheckNetwork(context)) {

            if (isRefresh) {
                page = 1;
            }

            Util.sout("page", "" + page);

            // Both coordinates at 0 means no position is known, so school_listing is called
            // without lat and lng.
            if (lat == 0 && lng == 0) {
                ralvivio.com.api.Retrofit.getApiService()
                        .school_listing("" + page, "" + rows, "" + sort_type)
                        .enqueue(new Callback<SchoolModel>() {
                            @Override
                            public void onResponse(Response<SchoolModel> response, Retrofit retrofit) {
                                // A non-200 code or a non-zero status only stops the spinner and
                                // leaves the shown list as it was.
                                if (response.code() == 200) {
                                    if (response.body().getStatus() == 0) {
                                        List<SchoolModel.DataBean> mItemLists = response.body().getData();

                                        if (isRefresh) {
                                            // An empty first page clears the list and leaves page
                                            // at 1, so the next pull-up asks for page 1 again.
                                            if (mItemLists.size() > 0) {
                                                Util.sout("mItemLists.size()", "" + mItemLists.size());
                                                // A true second argument marks a refresh, and the
                                                // load-more branch passes false to append.
                                                mExpandedGroupsExpandableExampleAdapter.addGroup(mItemLists, true);
                                                // Page 1 is now shown, so the next pull-up asks for
                                                // page 2.
                                                page = 2;
                                            } else {
                                                mExpandedGroupsExpandableExampleAdapter.clearGroup();
                                            }

                                            swipeRefreshLayout.setRefreshing(false);
                                        } else {
                                            if (response.body().getData().size() > 0) {
                                                refreshView.loadmoreFinish(0);
                                                mExpandedGroupsExpandableExampleAdapter.addGroup(mItemLists, false);
                                                // An empty page leaves page unchanged, so the next
                                                // pull-up requests the same page again.
                                                page++;
                                            } else {
                                                refreshView.loadmoreFinish(2);
                                            }
                                        }

                                    } else {
                                        if (isRefresh) {
                                            swipeRefreshLayout.setRefreshing(false);
                                        } else {
                                            refreshView.loadmoreFinish(1);
                                        }

                                    }
                                } else {
                                    if (isRefresh) {
                                        swipeRefreshLayout.setRefreshing(false);
                                    } else {
                                        refreshView.loadmoreFinish(1);
                                    }

                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {

                                if (isRefresh) {
                                    swipeRefreshLayout.setRefreshing(false);
                                } else {
                                    refreshView.loadmoreFinish(1);
                                }
                                // The toast appears only on transport failure, not on HTTP or
                                // status errors.
                                Toast.makeText(context, "服务器连接失败", Toast.LENGTH_SHORT).show();
                            }
                        });
            } else {
                // Same handling as the branch above, with lat and lng added to the request as
                // strings.
                ralvivio.com.api.Retrofit.getApiService()
                        .school_listing("" + page, "" + rows, "" + sort_type, "" + lat, "" + lng)
                        .enqueue(new Callback<SchoolModel>() {
                            @Override
                            public void onResponse(Response<SchoolModel> response, Retrofit retrofit) {
                                if (response.code() == 200) {
                                    if (response.body().getStatus() == 0) {
                                        List<SchoolModel.DataBean> mItemLists = response.body().getData();

                                        if (isRefresh) {

                                            if (mItemLists.size() > 0) {
                                                mExpandedGroupsExpandableExampleAdapter.addGroup(mItemLists, true);
                                                page = 2;
                                            } else {
                                                mExpandedGroupsExpandableExampleAdapter.clearGroup();
                                            }

                                            swipeRefreshLayout.setRefreshing(false);
                                        } else {
                                            if (response.body().getData().size() > 0) {
                                                refreshView.loadmoreFinish(0);
                                                mExpandedGroupsExpandableExampleAdapter.addGroup(mItemLists, false);
                                                page++;
                                            } else {
                                                refreshView.loadmoreFinish(2);
                                            }
                                        }

                                    } else {
                                        if (isRefresh) {
                                            swipeRefreshLayout.setRefreshing(false);
                                        } else {
                                            refreshView.loadmoreFinish(1);
                                        }

                                    }
                                } else {
                                    if (isRefresh) {
                                        swipeRefreshLayout.setRefreshing(false);
                                    } else {
                                        refreshView.loadmoreFinish(1);
                                    }

                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {

                                if (isRefresh) {
                                    swipeRefreshLayout.setRefreshing(false);
                                } else {
                                    refreshView.loadmoreFinish(1);
                                }
                                Toast.makeText(context, "服务器连接失败", Toast.LENGTH_SHORT).show();
                            }
                        });

            }
        } else if (isRefresh) {
            swipeRefreshLayout.setRefreshing(false);
        } else {
            refreshView.loadmoreFinish(1);
        }

    }


    /**
     * The list asks this to learn whether the header has scrolled to its end; it answers false
     * before the header is bound.
     */
    @Override
    public boolean isChildScroll() {
        if (mLearnDriverHeader != null)
            return mLearnDriverHeader.isScrollToEnd();
        else return false;
    }

    /**
     * The header asks this to learn whether the list is scrolled to its top; it answers false
     * before the list is bound.
     */
    @Override
    public boolean isGroupScroll() {
        if (recyclerView != null)
            return recyclerView.isChildScrollToTop();
        else return false;
    }

    /**
     * Swipe refresh is allowed only while the reported vertical offset t is 0; any other offset
     * disables it, so pulling down mid-scroll scrolls instead of refreshing.
     */
    @Override
    public void onScrollChanged(int l, int t) {
        if (t == 0) {
            swipeRefreshLayout.setEnableRefresh(true);
        } else {
            swipeRefreshLayout.setEnableRefresh(false);
        }
    }
}
