/*
 * Shows a paged list of schools with a location header and three sort tabs, inside a
 * pull-to-refresh layout. onCreateView starts a one-shot location request whose listener stores
 * coordinates and address in fields and shows them. It then builds the list and header and loads
 * the first page. Refresh, load-more and tab clicks set page, isRefreshLoad and sort_type and call
 * LoadData, whose callback reads isRefreshLoad to choose how to feed the adapter and which finish
 * method of the layout to call. The location client is destroyed in onDestroyView.
 */
package ralvivio.com.tqxueche;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import ralvivio.com.adapter.LearnDriveListAdapter;
import ralvivio.com.model.SchoolModel;
import ralvivio.com.widget.PullToRefreshLayout;

/**
 * 招生报名
 */
public class LearnDriveFragment extends BaseFragment implements
		PullToRefreshLayout.OnRefreshListener, View.OnClickListener {

	TextView mTextViewLoaction;
	LinearLayout mLinearLayout0;
	LinearLayout mLinearLayout1;
	LinearLayout mLinearLayout2;
	View mViewSort0;
	View mViewSort1;
	View mViewSort2;
	LinearLayout mLinearLayout;
	ListView listView;
	LearnDriveListAdapter mLearnDriveListAdapter;
	PullToRefreshLayout pullToRefreshLayout;
	public AMapLocationClient mLocationClient = null;
	public AMapLocationClientOption mLocationOption = null;

	Context context;

	/**
	 * page is 1-based and shared by onRefresh, onLoadMore, onClick and the LoadData callback,
	 * which decrements it when a load-more fails.
	 */
	int page = 1;
	int rows = 5;
	/**
	 * Sort code sent to the server and read by initSort: 1 for lin_0, 2 for lin_1 (the starting
	 * value), 3 for lin_2.
	 */
	int sort_type = 2;
	/**
	 * 1 marks a refresh and 2 a load-more; the callback reads this field when the reply arrives,
	 * not a value captured when the request was sent.
	 */
	int isRefreshLoad = 1;

	/**
	 * start_index and end_index are written only by MyOnScrollListener.onScroll.
	 */
	int start_index = 0;
	int end_index = 3;

	/**
	 * Filled by the location listener; lat and lng go out with every LoadData call, so until the
	 * first successful fix they hold 0.0.
	 */
	String province,city,district,street;
	double lat,lng;
	
	public LearnDriveFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_learn_drive, container,
				false);
		context = getContext();

		// 高德地图初始化
		AMapLocationListener mLocationListener = new AMapLocationListener() {

			@Override
			public void onLocationChanged(AMapLocation aLocation) {
				// A null location is ignored; a nonzero error code only changes the label and
				// leaves earlier coordinates in place.
				if (aLocation != null) {
					if (aLocation.getErrorCode() == 0) {
						//可在其中解析aLocation获取相应内容。
						lat = aLocation.getLatitude();
						lng = aLocation.getLongitude();
						
						province = aLocation.getProvince();
						city = aLocation.getCity();
						district = aLocation.getDistrict();
						street = aLocation.getStreet();
						mTextViewLoaction.setText(city+district+street);
						// Location stops after a good fix; tapping the location label calls
						// startLocation again to get a new one.
						mLocationClient.stopLocation();
					} else {
						// 定位失败
						mTextViewLoaction.setText("定位失败");
					}
				}
			}
		};
		mLocationClient = new AMapLocationClient(context);
		// 设置定位监听
		mLocationClient.setLocationListener(mLocationListener);
		mLocationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度Hight_Accuracy模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mLocationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置是否返回地址信息（默认返回地址信息）
		mLocationOption.setNeedAddress(true);
		// 设置是否只定位一次,默认为false
		mLocationOption.setOnceLocation(true);
		// 设置是否强制刷新WIFI，默认为true，强制每次刷新
		mLocationOption.setWifiActiveScan(true);
		// 设置是否允许模拟位置,默认为false，不允许模拟位置
		mLocationOption.setMockEnable(false);
		// 设置定位间隔,单位毫秒,默认为2000ms
		mLocationOption.setInterval(2000);
		// 给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		//启动后开始定位
		mLocationClient.startLocation();
		
		pullToRefreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);

		mLinearLayout = (LinearLayout) view.findViewById(R.id.content_view);
		listView = (ListView) view.findViewById(R.id.list_view);
		// Image loading is paused while the list scrolls and while it flings, the two true
		// arguments.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true,true));

		mLearnDriveListAdapter = new LearnDriveListAdapter(context, listView);
		listView.setAdapter(mLearnDriveListAdapter);
		
		// 顶部内容(定位和排序)
		View viewHeader = view.findViewById(R.id.in_header);

		// 定位
		mTextViewLoaction = (TextView) viewHeader.findViewById(R.id.list_item_location_txt);
		mTextViewLoaction.setText("定位中...");
		mTextViewLoaction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLocationClient.startLocation();
				mTextViewLoaction.setText("重新定位...");
			}
		});

		// 综合排序
		mLinearLayout0 = (LinearLayout) viewHeader.findViewById(R.id.lin_0);
		mLinearLayout0.setOnClickListener(this);
		// 距离优先
		mLinearLayout1 = (LinearLayout) viewHeader.findViewById(R.id.lin_1);
		mLinearLayout1.setOnClickListener(this);
		// 优惠价格
		mLinearLayout2 = (LinearLayout) viewHeader.findViewById(R.id.lin_2);
		mLinearLayout2.setOnClickListener(this);

		mViewSort0 = viewHeader.findViewById(R.id.view_0);
		mViewSort1 = viewHeader.findViewById(R.id.view_1);
		mViewSort2 = viewHeader.findViewById(R.id.view_2);
		// initSort must run after the three indicator views are found, since it sets their
		// visibility.
		initSort();

		// The location fix arrives later through the listener, so this first request carries
		// whatever lat and lng hold now. Later refreshes, tab clicks and load-mores pick up the
		// stored fix.
		LoadData(page, rows, sort_type,lat,lng);

		return view;
	}

	void initSort() {
		// Shows only the indicator under the selected tab; a sort_type outside 1 to 3 leaves
		// visibility unchanged.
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
		}
	}

	// 加载数据
	void LoadData(int page, int rows, int sort_type,double lat,double lng) {
		
		// All parameters are sent as strings built by concatenation, e.g. page 2, rows 5, sort 2
		// become "2", "5", "2".
		ralvivio.com.api.Retrofit.getApiService().getSchoolList(page +"",rows+"",sort_type+"",lat +"",lng +"")
				.enqueue(new Callback<SchoolModel>() {

					@Override
					public void onResponse(
							Response<SchoolModel> response,
							Retrofit retrofit) {
						if (response.code() == 200) {
							listView.setVisibility(View.VISIBLE);
							// Status 0 is success: a refresh passes the data to the adapter with
							// true and calls refreshFinish(0). A load-more with an empty list
							// calls loadmoreFinish(2) and adds nothing.
							if (response.body().getStatus()==0) {
								if(isRefreshLoad == 1){//刷新
									mLearnDriveListAdapter.add(response.body().getData(), true);
									pullToRefreshLayout.refreshFinish(0);
								}else if(isRefreshLoad == 2){//加载更多
									if(response.body().getData().size() > 0){
										mLearnDriveListAdapter.add(response.body().getData(), false);
										pullToRefreshLayout.loadmoreFinish(0);
									}else{
										pullToRefreshLayout.loadmoreFinish(2);//加载更多,无更多
									}
								}
							}else{
								if(isRefreshLoad == 1){//刷新
									pullToRefreshLayout.refreshFinish(1);
								}else{//加载更多
									// Rolling page back keeps the next load-more on the same page;
									// refreshes need no rollback since they set page to 1 before
									// loading.
									LearnDriveFragment.this.page--;
									pullToRefreshLayout.loadmoreFinish(1);
								}
							}
						 }else{
								if(isRefreshLoad == 1){//刷新
									pullToRefreshLayout.refreshFinish(1);
								}else{//加载更多
									LearnDriveFragment.this.page--;
									pullToRefreshLayout.loadmoreFinish(1);
								}
                         }
					}

					@Override
					public void onFailure(Throwable t) {
						// Transport failures also show a toast, unlike non-200 or nonzero-status
						// replies, which only end the refresh or load-more with code 1.
						Toast.makeText(context, "服务器连接失败", Toast.LENGTH_SHORT).show();
						if(isRefreshLoad == 1){//刷新
							pullToRefreshLayout.refreshFinish(1);
						}else{//加载更多
							LearnDriveFragment.this.page--;
							pullToRefreshLayout.loadmoreFinish(1);
						}
					}
				});
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mLocationClient.onDestroy();
	}

	// 刷新
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		this.page = 1;
		this.isRefreshLoad = 1;
		LoadData(page, rows, sort_type,lat,lng);
	}

	// 加载更多
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// page is incremented before the request and rolled back on failure, so a failed
		// load-more asks for that page again on retry.
		page++;
		this.isRefreshLoad = 2;
		LoadData(page, rows, sort_type,lat,lng);
	}

	@Override
	public void onClick(View v) {
		// Every tab click restarts from page 1 as a refresh, so the reply reaches the adapter with
		// true.
		this.isRefreshLoad = 1;
		this.page = 1;
		switch (v.getId()) {
		case R.id.lin_0:
			this.sort_type = 1;
			break;
		case R.id.lin_1:
			this.sort_type = 2;
			break;
		case R.id.lin_2:
			this.sort_type = 3;
			break;
		}
		initSort();
		LoadData(page, rows, this.sort_type,lat,lng);
	}

	class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			start_index = firstVisibleItem;
			// end_index is clamped to the last position: with first 8, 4 visible and 10 total it
			// would be 12 and becomes 9.
			end_index = firstVisibleItem + visibleItemCount;
			if (end_index >= totalItemCount) {
				end_index = totalItemCount - 1;
			}
		}

	}

}
