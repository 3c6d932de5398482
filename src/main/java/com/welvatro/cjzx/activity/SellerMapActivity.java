/*
 * Shows one seller's position on an AMap map and lets the user ask for a route to it. The seller's
 * name, address and coordinates come in as intent extras. They centre the camera and, after a
 * delay, place a marker drawn from an on-screen image view. The location button restarts a
 * one-shot location request; each fix is saved in shared preferences under "lat" and "lng". The
 * route button reads those saved values back and opens a route search from the user's saved
 * position to the seller.
 */
package com.welvatro.cjzx.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXApplication;
import com.welvatro.cjzx.R;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 商家地图
 */
public class SellerMapActivity extends CJZXActivity implements LocationSource,
		AMapLocationListener{

	private Button route_btn;// 路线
	private ImageButton back_btn, loc_btn;
	private TextView seller_name_txt, seller_addr_txt;
	private MapView mapView;// 地图控件
	private String show_address, show_name, show_lng, show_lat;
	private ImageView markerView;

	private AMap aMap;

	private OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;// 定位服务

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_sellermap);
		// The layout is set before super.onCreate, and mapView and the show_ fields are used right
		// after it, so both must already be assigned when super.onCreate returns.
		super.onCreate(savedInstanceState);
		mapView.onCreate(savedInstanceState);
		initMap();
	}

	/**
	 * Runs its body only once, when aMap is still null; the map keeps this activity as its
	 * location source.
	 */
	private void initMap() {
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setLocationSource(this);// 设置定位监听

			// If the lat or lng extra is null or not numeric, parsing throws, the exception is
			// swallowed, and the map keeps its default view with no seller marker.
			try {
				double lat = Double.parseDouble(show_lat);
				double lng = Double.parseDouble(show_lng);
				CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng),
						17);
				aMap.moveCamera(cu);

				// The two-second delay gives markerView time to be laid out before its drawing
				// cache is read as the marker bitmap.
				markerView.postDelayed(new Runnable() {

					@Override
					public void run() {
						markerView.setDrawingCacheEnabled(true);
						Bitmap marker = markerView.getDrawingCache();
						BitmapDescriptor desc = BitmapDescriptorFactory
						.fromBitmap(marker);
						double lat = Double.parseDouble(show_lat);
						double lng = Double.parseDouble(show_lng);
						LatLng llng = new LatLng(lat, lng);
						// An anchor of (0, 0) puts the bitmap's top-left corner, not its centre,
						// on the seller's coordinates.
						MarkerOptions markerOpt = new MarkerOptions().icon(desc).position(llng)
								.anchor(0.0f, 0.0f);
						aMap.addMarker(markerOpt);
						// The drawing cache is turned off again once the bitmap has been handed to
						// the map.
						markerView.setDrawingCacheEnabled(false);
					}
				}, 2000);

			} catch (Exception e) {
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stopping location here means no fixes arrive while the activity is paused.
		deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}



	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		loc_btn = (ImageButton) findViewById(R.id.loc_btn);
		seller_name_txt = (TextView) findViewById(R.id.seller_name);
		seller_addr_txt = (TextView) findViewById(R.id.seller_addr);
		route_btn = (Button) findViewById(R.id.route_btn);
		mapView = (MapView) findViewById(R.id.bmapView);
		markerView = (ImageView) findViewById(R.id.markerview);
	}

	@Override
	protected void getExras() {
		show_address = mIntent.getStringExtra("address");
		show_name = mIntent.getStringExtra("nickname");
		show_lng = mIntent.getStringExtra("lng");
		show_lat = mIntent.getStringExtra("lat");
		log_w("lng-lat-->" + show_lng + "--" + show_lat);
	}

	@Override
	protected void setListener() {
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loc_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 定位
				log_i("定位");
				// Turning the location layer off and back on makes the map call deactivate and
				// then activate. A new request therefore starts even if an earlier fix already
				// shut the previous one down.
				aMap.setMyLocationEnabled(false);
				aMap.setMyLocationEnabled(true);

			}
		});
		route_btn.setOnClickListener(new RouteListener());
		seller_name_txt.setText(show_name);
		seller_addr_txt.setText(show_address);
	}

	private class RouteListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			try {
				double lat = Double.parseDouble(show_lat);
				double lng = Double.parseDouble(show_lng);

				LatLonPoint toPoint = new LatLonPoint(lat,
						lng);

				// These values come only from a previous location fix saved by onLocationChanged.
				// If none has been saved, parsing fails and the dialog below is shown instead of
				// opening the route screen.
				String mLat = XtomSharedPreferencesUtil.get(mContext, "lat");
				String mLng = XtomSharedPreferencesUtil.get(mContext, "lng");

				double dLat = Double.parseDouble(mLat);
				double dLng = Double.parseDouble(mLng);
				LatLonPoint fromPoint = new LatLonPoint(dLat,
						dLng);

				Intent it = new Intent(mContext, RouteSearchActivity.class);
				it.putExtra("toName", show_name);
				it.putExtra("toPoint", toPoint);
				it.putExtra("fromPoint", fromPoint);
				startActivity(it);
			} catch (Exception e) {
				// Covers any failure in parsing either the seller's coordinates or the saved user
				// coordinates.
				showTextDialog("2者位置有问题,不能查看路线");
			}
		}

	}

	@Override
	public void onLocationChanged(Location location) {

	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (mListener != null && amapLocation != null) {
			mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
			// Sets the blue dot's rotation to the camera's current bearing.
			float bearing = aMap.getCameraPosition().bearing;
			aMap.setMyLocationRotateAngle(bearing);// 旋转角度

			Double geoLat = amapLocation.getLatitude();
			Double geoLng = amapLocation.getLongitude();

			CJZXApplication application = CJZXApplication.getInstance();
			// The fix is stored as decimal strings in the application's preferences. The route
			// button later parses these strings back into numbers.
			XtomSharedPreferencesUtil.save(application, "lat",
					geoLat.toString());
			XtomSharedPreferencesUtil.save(application, "lng",
					geoLng.toString());
		}
		// Runs even when the location or listener is null, so each activation handles at most one
		// callback before the location manager is destroyed.
		deactivate();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// A new manager is created only when none exists. Because deactivate sets the field to
		// null, the next activate builds a fresh one and starts a new request.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 参数依次为定位provider、时间间隔(毫秒)、距离间隔(米)、定位监听者
			mAMapLocationManager.requestLocationData("lbs",
					2000, 10, this);
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		// Clearing the field is what allows a later activate to start location updates again.
		mAMapLocationManager = null;
	}

	private class ImageTask extends XtomImageTask {

		LatLng latLng;

		public ImageTask(ImageView imageView, URL url, Object viewTag,LatLng latLng) {
			super(imageView, url, viewTag);
			this.latLng = latLng;
		}

		@Override
		public void success() {
			super.success();
			imageView.setDrawingCacheEnabled(true);
			Bitmap marker = imageView.getDrawingCache();
			BitmapDescriptor desc = BitmapDescriptorFactory.fromBitmap(marker);
			MarkerOptions markerOpt = new MarkerOptions().icon(desc).position(latLng)
					.anchor(0.0f, 0.0f);
			aMap.addMarker(markerOpt);
			imageView.setDrawingCacheEnabled(false);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			bitmap = XtomImageUtil.getRoundedCornerBitmap(bitmap, 1000);
			super.setBitmap(bitmap);
		}

	}
}
