/*
 * Shows a map and a paged, searchable list of places near a starting location, and returns the
 * place the user picks as an activity result. onCreate reads the intent extras and builds the
 * views, then requestPermissionsTask gets location permission. It either uses the passed-in
 * location or locates the device, and initMap centres the map there and starts the first search
 * through the presenter. The presenter hands result pages to setNearLocationData. Tapping an item
 * marks it as the single selection and moves the map marker there. The action bar option or the
 * add dialog then reads that selection, or falls back to mCurrentLocation, and finishes with
 * RESULT_OK.
 */
package com.syratix.ecim.attendance.ui.locationchoose;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.rongcloud.rce.base.PermissionConstants;
import cn.rongcloud.rce.base.assist.DividerItemDecoration;
import cn.rongcloud.rce.base.location.MyLocationManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.ecim.attendance.BaseRcjActivity;
import com.syratix.ecim.attendance.R;
import com.syratix.ecim.attendance.contacts.locationchoose.LCContacts;
import com.syratix.ecim.attendance.contacts.locationchoose.LCPresenter;
import com.syratix.ecim.attendance.ui.clockon.clockon.ClockOnCalculator;
import com.syratix.ecim.attendance.ui.clockon.clockon.LocationCalculator;
import com.syratix.ecim.attendance.ui.locationchoose.adapter.NearLocationAdapter;
import com.syratix.ecim.attendance.ui.locationchoose.bean.NearLocation;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.rong.common.RLog;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 描述:考勤设置中设置地址，查询附近地址
 */
public class NearLocationChooseActivity extends BaseRcjActivity<LCContacts.ILCPresenter>
		implements LCContacts.ILCView, EasyPermissions.PermissionCallbacks {

	private static final String TAG = NearLocationChooseActivity.class.getSimpleName();

	/**
	 * Intent key for a boolean that shows the distance-limit hint, is forwarded to every search,
	 * and makes a place picked in onActivityResult pass a range check first.
	 */
	public static final String SET_ROUND = "set_round";
	/**
	 * Intent key used both for the starting NearLocation read in onCreate and for the chosen
	 * NearLocation put into the result intent.
	 */
	public static final String SELECTOR_LOCATION = "location";

	/**
	 * Defaults to true when the caller's intent has no SET_ROUND extra.
	 */
	private boolean mIsSetRound = true;
	private AMap mAMap;
	private MapView mMapView;
	private MyLocationStyle mMyLocationStyle;
	private EditText mSearchLocationView;
	private RecyclerView mRecyclerView;
	private SmartRefreshLayout mRefreshLayout;
	private NearLocationAdapter mNearLocationAdapter;

	/**
	 * Kept so that addMapMarker can redraw the base-location marker after clearing the map.
	 */
	private MarkerOptions mBaseMarkerOptions;
	/**
	 * The start point: the caller's extra, or a location built from a device fix. Every search is
	 * centred on it, and it is the fallback result when no list item is selected.
	 */
	private NearLocation mCurrentLocation;//当前定位
	private TextView mSpaceLimitTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mIsSetRound = getIntent().getBooleanExtra(SET_ROUND, mIsSetRound);
		mCurrentLocation = getIntent().getParcelableExtra(SELECTOR_LOCATION);

		setContentView(R.layout.rcj_activity_near_location_choose);

		mMapView = (MapView) findViewById(R.id.location_location_map);
		// The MapView must get onCreate with the saved state before initMap calls getMap; the
		// lifecycle overrides below forward the other callbacks in the same way.
		mMapView.onCreate(savedInstanceState);
		mSearchLocationView = (EditText) findViewById(R.id.location_search_view);
		mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.location_refresh_layout);
		mRecyclerView = (RecyclerView) findViewById(R.id.location_list_view);
		mSpaceLimitTextView = (TextView) findViewById(R.id.text_space_limit);

		// The adapter and the refresh layout are built before the permission and location step,
		// because that step can reach initMap, which starts a search.
		initSearchView();
		initNearLocations();
		requestPermissionsTask();
	}

	private void initSearchView(){
		if (mIsSetRound){
			mSpaceLimitTextView.setVisibility(View.VISIBLE);
		}else {
			mSpaceLimitTextView.setVisibility(View.GONE);
		}
		findViewById(R.id.location_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddLocationDialog();
			}
		});
		// Each text change runs a new search for the whole field text, not a search for just the
		// changed characters.
		mSearchLocationView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String searchInfo = mSearchLocationView.getText().toString();
				getPresenter().doQueryPoiSearch(mBaseActivity, searchInfo, mCurrentLocation, false, true, mIsSetRound);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}


	/**
	 * Builds the dialog for naming a location, prefilled with the address snippet of the selected
	 * item, or of mCurrentLocation when nothing is selected.
	 */
	private void showAddLocationDialog(){
		final AddLocationDialog addLocationDialog = new AddLocationDialog(mBaseActivity);
		addLocationDialog.show();
		addLocationDialog.setAddLocationListener(new AddLocationDialog.AddLocationListener() {
			// On confirm, returns the selected item or mCurrentLocation, with the entered text
			// under "extra_title"; the action bar option returns the same location without a
			// title.
			@Override
			public void onConfirmClick(String content) {

				NearLocation nearLocation = null;
				for (int i = 0; i < mNearLocationAdapter.getData().size(); i++){
					if (mNearLocationAdapter.getData().get(i).isSelected()){
						nearLocation = mNearLocationAdapter.getData().get(i);
						break;
					}
				}
				if (nearLocation == null){
					nearLocation = mCurrentLocation;
				}
				// Without a known or selected location there is nothing to return.
				if (nearLocation == null){
					return;
				}

				Intent intent = new Intent();
				intent.putExtra(SELECTOR_LOCATION, nearLocation);
				intent.putExtra("extra_title", content);
				setResult(Activity.RESULT_OK, intent);
				NearLocationChooseActivity.this.finish();
			}
		});

		NearLocation nearLocation = null;
		for (int i = 0; i < mNearLocationAdapter.getData().size(); i++){
			if (mNearLocationAdapter.getData().get(i).isSelected()){
				nearLocation = mNearLocationAdapter.getData().get(i);
				break;
			}
		}
		if (nearLocation != null){
			addLocationDialog.setLocationText(nearLocation.getPoiItem().getSnippet());
		}else if (mCurrentLocation != null){
			addLocationDialog.setLocationText(mCurrentLocation.getPoiItem().getSnippet());
		}
	}

	/**
	 * Sets up the map on the start point at zoom 14, with tilt and bearing 20. It draws the base
	 * marker and runs the first search for whatever is already in the search field, passing true
	 * as the last flag rather than mIsSetRound.
	 */
	private void initMap(NearLocation currLocation){
		mAMap = mMapView.getMap();
        mMyLocationStyle = new MyLocationStyle();
        mMyLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        mAMap.setMyLocationStyle(mMyLocationStyle);
        mAMap.getUiSettings().setMyLocationButtonEnabled(true);
        mAMap.setMyLocationEnabled(false);
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                RLog.d(TAG, "location -->"+location.getLatitude()+"---"+location.getLongitude());
            }
        });



		changeCamera(
				CameraUpdateFactory.newCameraPosition(new CameraPosition(
						new LatLng(currLocation.getPoiItem().getLatLonPoint().getLatitude(),
								currLocation.getPoiItem().getLatLonPoint().getLongitude()), 14, 20, 20)));
		mBaseMarkerOptions = new MarkerOptions().position(new LatLng(
				currLocation.getPoiItem().getLatLonPoint().getLatitude(),
				currLocation.getPoiItem().getLatLonPoint().getLongitude()))
				.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
						.decodeResource(getResources(), R.drawable.rcj_ic_map_location)));
		mAMap.addMarker(mBaseMarkerOptions);
		String searchInfo = mSearchLocationView.getText().toString();
		getPresenter().doQueryPoiSearch(mBaseActivity, searchInfo, currLocation, false, true, true);
	}

	/**
	 * Only load-more is enabled; each load-more asks the presenter for the next page with the same
	 * text and start point.
	 */
	private void initNearLocations(){
		mRefreshLayout
				.setEnableRefresh(false)
				.setEnableLoadMore(true);
		mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshlayout) {
				String searchInfo = mSearchLocationView.getText().toString();
				getPresenter().doQueryPoiSearch(mBaseActivity, searchInfo, mCurrentLocation, true, true, mIsSetRound);
			}
		});

		LinearLayoutManager layoutManager = new LinearLayoutManager(mBaseActivity, LinearLayoutManager.VERTICAL, false);
		DividerItemDecoration itemDecoration = new DividerItemDecoration(mBaseActivity, LinearLayoutManager.VERTICAL, R.drawable.base_recycle_item_divider_1);

		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.addItemDecoration(itemDecoration);
		mNearLocationAdapter = new NearLocationAdapter();
		mRecyclerView.setAdapter(mNearLocationAdapter);

		mNearLocationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// Clears every flag before setting the tapped one, so at most one item is
				// selected; the dialog and the option button depend on this when they look for the
				// first selected item.
				for (int i = 0; i < adapter.getData().size(); i++){
					((NearLocation)adapter.getData().get(i)).setSelected(false);
				}
				((NearLocation)adapter.getData().get(position)).setSelected(true);
				adapter.notifyDataSetChanged();

				addMapMarker(((NearLocation)adapter.getData().get(position)).getPoiItem().getLatLonPoint().getLatitude(),
						((NearLocation)adapter.getData().get(position)).getPoiItem().getLatLonPoint().getLongitude());
			}
		});
	}

	@Override
	public void onCreateActionBar(BaseRcjActivity<LCContacts.ILCPresenter>.ActionBar actionBar) {
		View actionBarLayout = actionBar.setActionBar(R.layout.rcj_action_bar_near_location_choose);
		ImageButton imgBtnBack = (ImageButton) actionBarLayout.findViewById(R.id.location_imgbtn_nav_back);
		imgBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tvTitle = (TextView) actionBarLayout.findViewById(R.id.location_tv_nav_title);
		TextView tvOption = (TextView) actionBarLayout.findViewById(R.id.location_tv_nav_option);
		tvTitle.setText(R.string.rcj_near_location_choose_title);
		tvOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NearLocation nearLocation = null;
				for (int i = 0; i < mNearLocationAdapter.getData().size(); i++){
					if (mNearLocationAdapter.getData().get(i).isSelected()){
						nearLocation = mNearLocationAdapter.getData().get(i);
						break;
					}
				}
				if (nearLocation == null){
					nearLocation = mCurrentLocation;
				}
				if (nearLocation == null){
					return;
				}

				Intent intent = new Intent();
				intent.putExtra(SELECTOR_LOCATION, nearLocation);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Inflated without a parent and shown when the first page is empty, so the user can still add
	 * a location by hand.
	 */
	private View getEmptyView(){
		View emptyView = LayoutInflater.from(mBaseActivity).inflate(R.layout.rcj_empty_location_search, null);
		TextView addLocation = (TextView) emptyView.findViewById(R.id.add_location);
		addLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddLocationDialog();
			}
		});
		return emptyView;
	}

	@Override
	public void setNearLocationData(List<NearLocation> nearLocations, int pageIndex, int pageCount){
		// Load-more is switched back on first, so each branch below only has to turn it off.
		mRefreshLayout.setEnableLoadMore(true);
		if (pageIndex == 1){
			mNearLocationAdapter.setNewData(null);
			mNearLocationAdapter.setNewData(nearLocations);
			if (nearLocations.size() < 1){
				mRefreshLayout.setEnableLoadMore(false);
				mNearLocationAdapter.setEmptyView(getEmptyView());
			}else if (pageIndex >= pageCount){
				mRefreshLayout.setEnableLoadMore(false);
			}
		}else {
			// Ends the load-more spinner for every page after the first.
			mRefreshLayout.finishLoadMore();
			if (pageIndex < pageCount){
				mNearLocationAdapter.addData(nearLocations);
			}else if (pageIndex == pageCount){
				mNearLocationAdapter.addData(nearLocations);
				mRefreshLayout.setEnableLoadMore(false);
			}
		}
		// Redraws the marker for any selected item; addMapMarker clears the map each time, so only
		// the last selected item keeps its marker.
		for (NearLocation nearLocation : mNearLocationAdapter.getData()){
			if (nearLocation.isSelected()){
				addMapMarker(nearLocation.getPoiItem().getLatLonPoint().getLatitude(),
						nearLocation.getPoiItem().getLatLonPoint().getLongitude());
			}
		}
	}

	@Override
	public LCPresenter onBindPresenter() {
		return new LCPresenter(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		KeyboardUtils.hideSoftInput(mBaseActivity);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	/**
	 * Moves the camera without animation.
	 */
	private void changeCamera(CameraUpdate update) {
		mAMap.moveCamera(update);
	}

	/* 在地图添加选中覆盖物*/
	private void addMapMarker(double latitude, double longitude){
		// clear removes every marker, so the base marker is added again from mBaseMarkerOptions
		// before the selection marker.
		mAMap.clear();
		mAMap.addMarker(mBaseMarkerOptions);
		MarkerOptions markerOptions = new MarkerOptions();
		LatLng latLng = new LatLng(latitude, longitude);
		markerOptions.position(latLng);
		markerOptions.draggable(false);
		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
				getResources(), R.drawable.rcj_ic_map_out_icon)));

		Marker marker = mAMap.addMarker(markerOptions);
		mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
				new LatLng(latitude, longitude), 14, 20, 20)));
		final LatLng markerLatlng = marker.getPosition();
		// Finds the screen point 25 dp above the marker and turns it back into a map position,
		// which becomes the target of a bounce.
		Point markerPoint = mAMap.getProjection().toScreenLocation(markerLatlng);
		markerPoint.y -= SizeUtils.dp2px(25);
		LatLng target = mAMap.getProjection().fromScreenLocation(markerPoint);
		TranslateAnimation animation = new TranslateAnimation(target);
		animation.setDuration(600);
		// Raises the fraction from 0 to 0.5 and back to 0, so the marker rises halfway to the
		// target and comes back. For example, input 0.25 gives 0.5 - 2*0.0625 = 0.375, and input
		// 0.75 gives 0.5 - sqrt(0.25*0.75), about 0.067.
		animation.setInterpolator(new Interpolator() {
			@Override
			public float getInterpolation(float input) {
				// 判断当前的input
				if (input <= 0.5) {
					return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
				} else {
					return (float) (0.5f - Math.sqrt((input - 0.5f) * (1.5f - input)));
				}
			}
		});
		marker.setAnimation(animation);
		marker.startAnimation();
	}

	private boolean hasPermissions(){
		return EasyPermissions.hasPermissions(mBaseActivity, PermissionConstants.LOCATION_PERMISSIONS);
	}

	@AfterPermissionGranted(1111)
	public void requestPermissionsTask(){
		if (hasPermissions()){
			// A passed-in location with a PoiItem skips the device fix; a null location goes on to
			// locate the device.
			if (mCurrentLocation != null && (mCurrentLocation == null || mCurrentLocation.getPoiItem() != null)){
				initMap(mCurrentLocation);
				return;
			}
			MyLocationManager.getInstance().initClient(this);
			MyLocationManager.getInstance().startLocationForSignIn(new MyLocationManager.MyLocationChangeListener() {
				@Override
				public void onMyLocationChanged(boolean success, AMapLocation aMapLocation) {
					if (success){
						mCurrentLocation = new NearLocation();
						PoiItem poiItem = new PoiItem("", new LatLonPoint(aMapLocation.getLatitude(),
								aMapLocation.getLongitude()), aMapLocation.getPoiName(),
								aMapLocation.getAddress());
						mCurrentLocation.setPoiItem(poiItem);
						initMap(mCurrentLocation);
					}else{
						// On a failed fix the start point becomes latitude 0, longitude 0 with
						// empty names, so initMap still runs and the screen stays usable.
						mCurrentLocation = new NearLocation();
						PoiItem poiItem = new PoiItem("", new LatLonPoint(0,0), "", "");
						mCurrentLocation.setPoiItem(poiItem);
						initMap(mCurrentLocation);
					}
				}
			});
		}else{
			EasyPermissions.requestPermissions(
					this, getString(R.string.base_permissions_location), 1111, PermissionConstants.LOCATION_PERMISSIONS);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes the grant result to EasyPermissions, which calls the callbacks below and the
		// annotated method.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// Request 1111 is re-run by the @AfterPermissionGranted annotation.
		if (requestCode != 1111) {
			requestPermissionsTask();
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// A denial of request 1111 is not asked again right away.
		if (requestCode != 1111) {
			requestPermissionsTask();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000 && data != null){
			double longitude = data.getDoubleExtra("longitude", 0d);
			double latitude = data.getDoubleExtra("latitude", 0d);
			String name = data.getStringExtra("poi_name");
			String content = data.getStringExtra("poi_content");

			RLog.d(TAG, "onActivityResult latitude ->" + latitude);
			RLog.d(TAG, "onActivityResult longitude ->" + longitude);
			RLog.d(TAG, "onActivityResult poiName ->" + name);
			RLog.d(TAG, "onActivityResult poiContent ->" + content);

			// Without the range rule, the list is replaced by the returned place, marked as
			// selected, and a search is run by its name.
			if (!mIsSetRound){
				mNearLocationAdapter.setNewData(null);
				NearLocation mNearLocation = new NearLocation();
				PoiItem poiItem = new PoiItem(name, new LatLonPoint(latitude, longitude),
						name, content);
				mNearLocation.setPoiItem(poiItem);
				mNearLocation.setSelected(true);
				mNearLocationAdapter.addData(mNearLocation);
				getPresenter().doQueryPoiSearch(mBaseActivity, name, mCurrentLocation, false, false, mIsSetRound);
			}else {
				// With the range rule, the LocationCalculator strategy decides whether the
				// coordinates are in range; the place is used only if calculateRange returns true,
				// and a toast is shown otherwise.
				ClockOnCalculator clockOnCalculator = new ClockOnCalculator();
				clockOnCalculator.setClockOnStrategy(new LocationCalculator());
				// 经纬度在范围内时才使用该地址
				ClockOnCalculator.CalculatorTool calculatorTool =
						new ClockOnCalculator.CalculatorTool(
								latitude, longitude, "");
				if (clockOnCalculator.calculateRange(calculatorTool)) {
					mNearLocationAdapter.setNewData(null);
					NearLocation mNearLocation = new NearLocation();
					PoiItem poiItem = new PoiItem(name, new LatLonPoint(latitude, longitude),
							name, content);
					mNearLocation.setPoiItem(poiItem);
					mNearLocation.setSelected(true);
					mNearLocationAdapter.addData(mNearLocation);
					getPresenter().doQueryPoiSearch(mBaseActivity, name, mCurrentLocation, false, false, mIsSetRound);
				} else {
					showToast(getString(R.string.rcj_location_no_in));
				}
			}
		}
	}
}
