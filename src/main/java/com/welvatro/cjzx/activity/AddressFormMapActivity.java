/*
 * Lets the user choose a detailed address on another screen, looks up its coordinates within the
 * saved city, and returns the address text with those coordinates. The address text comes back
 * from DetailAddressActivity through onActivityResult, which clears the old coordinates and starts
 * an asynchronous geocode query. onGeocodeSearched later fills lng and lat from the first match.
 * Confirming returns whatever coordinates are set at that moment, which are empty strings if the
 * search has not yet answered or found nothing. The map view only receives the lifecycle calls
 * passed on from this activity.
 */
package com.welvatro.cjzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.R;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * 在地图上定地址：输入详细地址后查其经纬度，确定时以"address"、"lng"、"lat"返回
 */
public class AddressFormMapActivity extends CJZXActivity implements
		GeocodeSearch.OnGeocodeSearchListener {
	private ImageButton btn_left;
	private Button btn_right;
	private TextView tv_title;
	private TextView tv_address;
	private MapView mapView;
	private GeocodeSearch geocoderSearch;
	private String title;
	/**
	 * Empty until a geocode succeeds; they are returned as text, so the caller gets "" rather than
	 * a missing extra when no point was found.
	 */
	private String lng = "", lat = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_addressmap);
		super.onCreate(savedInstanceState);
		// mapView must already be assigned by findView here, or this call throws a
		// NullPointerException; the map needs this call before the resume, pause and destroy calls
		// below.
		mapView.onCreate(savedInstanceState);
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
	}

	@Override
	protected void findView() {
		btn_left = (ImageButton) findViewById(R.id.button_title_left);
		btn_right = (Button) findViewById(R.id.button_title_right);
		tv_title = (TextView) findViewById(R.id.text_title);
		tv_address = (TextView) findViewById(R.id.tv_address);
		mapView = (MapView) findViewById(R.id.map);
	}

	@Override
	protected void getExras() {
		title = mIntent.getStringExtra("address_title");
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title.setText(title);
		btn_right.setText("确定");
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String address = tv_address.getText().toString();
				if (isNull(address)) {
					showTextDialog("请输入详细地址");
					return;
				}
				// The result is built on mIntent, the same intent the title was read from, so any
				// extras the caller passed in go back with it.
				mIntent.putExtra("address", address);
				mIntent.putExtra("lng", lng);
				mIntent.putExtra("lat", lat);
				setResult(RESULT_OK, mIntent);
				finish();
			}
		});
		tv_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(mContext, DetailAddressActivity.class), 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 1) {
			String address = data.getStringExtra("detail_address");
			tv_address.setText(address);
			// Cleared before the new search so that confirming before the answer arrives cannot
			// return the previous address's coordinates.
			lng = "";
			lat = "";
			// The query is limited to the current city name, and the answer arrives later in
			// onGeocodeSearched.
			geocoderSearch.getFromLocationNameAsyn(new GeocodeQuery(address, getCityName()));
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Only rCode 0 with a non-empty list counts as success; any other answer leaves lng and
		// lat as empty strings.
		if (rCode == 0 && result != null && result.getGeocodeAddressList() != null
				&& result.getGeocodeAddressList().size() > 0) {
			// When several addresses match, only the first one is used.
			LatLonPoint point = result.getGeocodeAddressList().get(0).getLatLonPoint();
			lat = String.valueOf(point.getLatitude());
			lng = String.valueOf(point.getLongitude());
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		// The map is paused before the activity and destroyed before super.onDestroy, the reverse
		// of the order used in onResume.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}
}
