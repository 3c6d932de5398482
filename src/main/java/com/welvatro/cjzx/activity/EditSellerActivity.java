/*
 * Lets a seller fill in a shop's name, address, phones, QQ, intro, main services and pictures, or
 * edit them when the flag extra is "1", and sends them to the server. Each row opens an input
 * screen under its own request code, and onActivityResult copies the answer into a field and its
 * TextView; in edit mode the fetched seller detail fills the same fields first. The title button
 * validates and calls saveShop, whose success returns the shop id. fileUpload then sends one local
 * picture per request, and each FILE_UPLOAD success starts the next until the list is empty and
 * the activity finishes.
 */
package com.welvatro.cjzx.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.welvatro.CJZXConfig;
import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXApplication;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.adapter.SendImageAdapter;
import com.welvatro.cjzx.model.ImageInfo;
import com.welvatro.cjzx.model.Sellers_detail;
import com.welvatro.cjzx.model.Service;
import com.welvatro.cjzx.view.LocationPopupMenu;
import com.welvatro.hm_FrameWork.HemaImageWay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.HemaGridView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;

public class EditSellerActivity extends CJZXActivity implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {

	private View rootView;
	private ImageButton btn_left;
	private Button btn_right;
	private TextView tv_title;
	private HemaImageWay imageWay;
	private SendImageAdapter imageAdapter;
	private HemaGridView gridView;
	/**
	 * Picture paths to show and upload: compressed local files plus, in edit mode, the server
	 * picture URLs added by initData, which fileUpload tells apart by their http prefix.
	 */
	private ArrayList<String> images = new ArrayList<String>();
	/**
	 * Sort index sent with each upload; starts at 0 and rises by one per uploaded picture, so
	 * pictures keep their list order.
	 */
	private Integer orderby = 0;
	private LocationPopupMenu popMenu;

	/**
	 * Shop id: taken from the loaded detail in edit mode and replaced by the id SAVE_SHOP returns;
	 * uploads are attached to it.
	 */
	private String pubid;
	private GeocodeSearch geocoderSearch;
	private LinearLayout layout_name, layout_address, layout_call,
			layout_intro, layout_major,layout_qq;
	private TextView tv_name, tv_address, tv_call, tv_intro, tv_major,tv_qq;

	private String shopid;
	private String qq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate; gridView, rootView and flag used below are
		// filled in by findView and getExras.
		setContentView(R.layout.activity_editseller);
		super.onCreate(savedInstanceState);

		imageWay = new HemaImageWay(mContext, 1, 2) {

			@Override
			public void album() {
				Intent it = new Intent(EditSellerActivity.this.mContext, AlbumActivity.class);
				// Caps the album picker at six pictures in total, e.g. with 2 already in images it
				// may return at most 4.
				it.putExtra("limitCount",
						6 - EditSellerActivity.this.images.size());
				EditSellerActivity.this.startActivityForResult(it, albumRequestCode);
			}
		};

		imageAdapter = new SendImageAdapter(mContext, rootView, images, flag);
		gridView.setAdapter(imageAdapter);
		
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);

		// 编辑时获取网络数据
		if ("1".equals(flag)) {
			// The reply arrives in callBackForServerSuccess as GET_SELLER_DETAIL, which fills the
			// form through initData.
			getNetWorker().getSellerDetail(getApplicationContext().getUser_2()
					.getToken(), "2",getApplicationContext().getUser_2().getShop_id());
		}

	}

	@Override
	protected void findView() {
		btn_left = (ImageButton) findViewById(R.id.button_title_left);
		btn_right = (Button) findViewById(R.id.button_title_right);
		tv_title = (TextView) findViewById(R.id.text_title);
		rootView = findViewById(R.id.fatherview);
		gridView = (HemaGridView) findViewById(R.id.gridview);

		layout_name = (LinearLayout) findViewById(R.id.layout_name);
		tv_name = (TextView) findViewById(R.id.tv_name);
		layout_address = (LinearLayout) findViewById(R.id.layout_address);
		tv_address = (TextView) findViewById(R.id.tv_address);
		layout_call = (LinearLayout) findViewById(R.id.layout_call);
		tv_call = (TextView) findViewById(R.id.tv_call);
		layout_intro = (LinearLayout) findViewById(R.id.layout_intro);
		tv_intro = (TextView) findViewById(R.id.tv_intro);
		layout_major = (LinearLayout) findViewById(R.id.layout_major);
		tv_major = (TextView) findViewById(R.id.tv_major);
		layout_qq = (LinearLayout) findViewById(R.id.layout_qq);
		tv_qq = (TextView) findViewById(R.id.tv_qq);
	}
	
	public void showImageWay() {
		imageWay.show();
	}

	@Override
	protected void getExras() {
		flag = mIntent.getStringExtra("flag");
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title.setText("基本信息");
		if ("1".equals(flag)) {
			btn_right.setText("保存");
		} else {
			btn_right.setText("提交");
		}
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("1".equals(flag)) {
					saveMsg();
				} else {
					submit();
				}
			}
		});

		// Long press opens the location menu while a plain click opens the map picker; returning
		// true consumes the long press so the click does not fire as well.
		layout_address.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showLocationWindow(v);
				return true;
			}
		});
		
		layout_name.setOnClickListener(this);
		layout_address.setOnClickListener(this);
		layout_call.setOnClickListener(this);
		layout_intro.setOnClickListener(this);
		layout_major.setOnClickListener(this);
		layout_qq.setOnClickListener(this);
	}

	private String nickname = "",lat = "",lng = "";
	private String address = "";
	private String call1 = "",call2 = "",call3 = "",call4 = "",call5 = "",call6 = "",call = "";
	private String intro = "";
	private String major = "";
	private String service_ids = "";
	private int num = 0,count=0;
	/**
	 * "1" means editing an existing shop; any other value, including this default, means a new
	 * application. getExras overwrites it from the intent.
	 */
	private String flag = "0";
	
	/**
	 * 保存商铺信息
	 */
	private void saveMsg() {
		
		nickname = tv_name.getText().toString();
		if (isNull(nickname)) {
			showTextDialog("姓名不能为空");
			return;
		}
		
		address = tv_address.getText().toString();
		if (isNull(address)) {
			showTextDialog("地址不能为空");
			return;
		}
		
		major = tv_major.getText().toString();
		if (isNull(major)||isNull(service_ids)) {
			showTextDialog("主营业务不能为空");
			return;
		} 
		
		call = tv_call.getText().toString();
		if (isNull(call)) {
			showTextDialog("电话不能为空");
			return;
		} else {
			// A non-empty phone summary is not enough; the first phone itself must be set.
			if (isNull(call1)) {
				showTextDialog("必选项电话不能为空");
				return;
			}
			if (isNull(call2)) {
				call2 = "无";
			}
			if (isNull(call3)) {
				call3 = "无";
			}
			if (isNull(call4)) {
				call4 = "无";
			}
			if (isNull(call5)) {
				call5 = "无";
			}
			if (isNull(call6)) {
				call6 = "无";
			}
		}
		
		intro = tv_intro.getText().toString();
		if (isNull(intro)) {
			showTextDialog("简介不能为空");
			return;
		}
		
		getNetWorker().saveShop(CJZXApplication.getInstance().getUser_2().getToken(), pubid,
				nickname, intro, lng, lat, address,
				call1, call2,call3, call4, call5, call6, service_ids,
				qq);
	}


	/**
	 * 提交
	 */
	private void submit() {
		// New-shop submit: same checks as saveMsg, but blank optional phones go out as empty
		// strings, the shop id is sent as "0", and qq is read from its TextView.
		qq = tv_qq.getText().toString();
		nickname = tv_name.getText().toString();
		if (isNull(nickname)) {
			showTextDialog("姓名不能为空");
			return;
		}
		
		address = tv_address.getText().toString();

		if (isNull(address)) {
			showTextDialog("地址不能为空");
			return;
		}
		
		major = tv_major.getText().toString();
		if (isNull(major)||isNull(service_ids)) {
			showTextDialog("主营业务不能为空");
			return;
		} 

		
		call = tv_call.getText().toString();
		if (isNull(call)) {
			showTextDialog("电话不能为空");
			return;
		} else {
			if (isNull(call1)) {
				showTextDialog("必选项电话不能为空");
				return;
			}
			if (isNull(call2)) {
				call2 = "";
			}
			if (isNull(call3)) {
				call3 = "";
			}
			if (isNull(call4)) {
				call4 = "";
			}
			if (isNull(call5)) {
				call5 = "";
			}
			if (isNull(call6)) {
				call6 = "";
			}
		}
		
		intro = tv_intro.getText().toString();
		if (isNull(intro)) {
			showTextDialog("简介不能为空");
			return;
		}
		getNetWorker().saveShop(getApplicationContext().getUser_2().getToken(),
				"0", nickname, intro, lng, lat, address, call1,
				call2, call3, call4, call5, call6, service_ids, qq);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				album(data);
				break;
			case 2:
				camera();
				break;
			case 5:
				// Coordinates change only when the map picker returns them, while the address text
				// is always replaced.
				if (!isNull(data.getStringExtra("lng"))) {
					lng = data.getStringExtra("lng");
				}
				if (!isNull(data.getStringExtra("lat"))) {
					lat = data.getStringExtra("lat");
				}
				address = data.getStringExtra("address");
				tv_address.setText(address);
				break;
			case 11:
				nickname = data.getStringExtra("nickname");
				tv_name.setText("" +  nickname);
				break;
			case 12:
				// Each phone is replaced only when the input screen returns one; the summary is
				// then rebuilt from all six with "、" between, e.g. call1 "123", call3 "456" and
				// the rest empty give "123、456".
				if (!isNull(data.getStringExtra("call1"))) {
					call1 = data.getStringExtra("call1");
				}
				if (!isNull(data.getStringExtra("call2"))) {
					call2 = data.getStringExtra("call2");
				}
				if (!isNull(data.getStringExtra("call3"))) {
					call3 = data.getStringExtra("call3");
				}
				if (!isNull(data.getStringExtra("call4"))) {
					call4 = data.getStringExtra("call4");
				}
				if (!isNull(data.getStringExtra("call5"))) {
					call5 = data.getStringExtra("call5");
				}
				if (!isNull(data.getStringExtra("call6"))) {
					call6 = data.getStringExtra("call6");
				}
				call = "";
				if (call1!=null&&call1.length() != 0) {
					call = call + call1;
				}
				if (call2!=null&&call2.length() != 0) {
					call = call + "、" + call2;
				}
				if (call3!=null&&call3.length() != 0) {
					call = call + "、" + call3;
				}
				if (call4!=null&&call4.length() != 0) {
					call = call + "、" + call4;
				}
				if (call5!=null&&call5.length() != 0) {
					call = call + "、" + call5;
				}
				if (call6!=null&&call6.length() != 0) {
					call = call + "、" + call6;
				}
				tv_call.setText(call);
				break;
			case 13:
				if (!isNull(data.getStringExtra("intro"))) {
					intro = data.getStringExtra("intro");
				}
				tv_intro.setText(intro);
				break;
			case 14:
				if (!isNull(data.getStringExtra("major"))) {
					major = data.getStringExtra("major");
				}
				// service_ids travels with major because both saves refuse to send when either is
				// blank.
				if (!isNull(data.getStringExtra("service_ids"))) {
					service_ids = data.getStringExtra("service_ids");
				}
				log_w("major-->EditSellerActivity"+major);
				tv_major.setText(major);
				break;
				
			case 15:
				if (!isNull(data.getStringExtra("qq"))) {
					qq = data.getStringExtra("qq");
					tv_qq.setText("" +  qq);
				}
				break;
			default:
				break;
			}
		}
	}
	
	private Sellers_detail detail;
	/**
	 * Must run after the detail field is set, because getImages reads the field rather than this
	 * parameter.
	 */
	private void initData(Sellers_detail detail) {

		images.addAll(getImages());
		imageAdapter.notifyDataSetChanged();

		nickname = detail.getName();
		address = detail.getAddress();
		lng = detail.getLng();
		lat = detail.getLat();
		qq = detail.getQq();
		intro = detail.getContent();
		call1 = detail.getTelphone1();
		call2 = detail.getTelphone2();
		call3 = detail.getTelphone3();
		call4 = detail.getTelphone4();
		call5 = detail.getTelphone5();
		call6 = detail.getTelphone6();
		
		tv_name.setText("" +  nickname);
		tv_address.setText(address);
		// Builds the phone summary from every phone not marked "无", each followed by ";", e.g.
		// "123", "无", "456" gives "123;456;".
		call = "";
		if (!"无".equals(call1)) {
			call = call + call1 + ";";
		}
		if (!"无".equals(call2)) {
			call = call + call2 + ";";
		}
		if (!"无".equals(call3)) {
			call = call + call3 + ";";
		}
		if (!"无".equals(call4)) {
			call = call + call4 + ";";
		}
		if (!"无".equals(call5)) {
			call = call + call5 + ";";
		}
		if (!"无".equals(call6)) {
			call = call + call6 + ";";
		}
		tv_call.setText(call);
		tv_intro.setText(detail.getContent());
		ArrayList<Service> services = detail.getSevices();
		major = "";
		service_ids = "";
		// Joins service names and type ids with commas and no trailing comma, e.g. services A (id
		// 3) and B (id 5) give major "A,B" and service_ids "3,5"; no services leave both empty.
		for (int i = 0; i < services.size(); i++) {
			if (i == services.size() - 1) {
				major = major + services.get(i).getName();
				service_ids = service_ids+services.get(i).getType_id();
			} else {
				major = major + services.get(i).getName() + ",";
				service_ids = service_ids+services.get(i).getType_id()+",";
			}
		}
		tv_major.setText(major);
		tv_qq.setText(qq);
		// Keeps the loaded shop id so saveMsg updates this shop instead of creating one.
		pubid = detail.getId();
	}
	
	public ArrayList<String> getImages() {
		ArrayList<String> images = new ArrayList<String>();
		// A detail without pictures yields an empty list.
		if (detail.getImages() != null) {
			for (int i = 0; i < detail.getImages().size(); i++) {
				images.add(detail.getImages().get(i).getImgurl());
			}
		}
		return images;
	}

	/**
	 * 压缩拍照后的图片
	 */
	private void camera() {
		// imageWay holds the path of the photo just taken; it is compressed like album picks.
		String imagepath = imageWay.getCameraImage();
		new CompressPicTask().execute(imagepath);
		
	}

	/**
	 * 选择图片后获取压缩后的图片
	 * @param data
	 */
	private void album(Intent data) {
		if (data != null) {
			ArrayList<String> imgList = data
					.getStringArrayListExtra("images");
			if (imgList != null) {
				for (String img : imgList) {
					log_i(img);
					// Each picked picture gets its own task, and each task appends its result when
					// it finishes, so the list follows completion order.
					new CompressPicTask().execute(img);
				}
			}
		}
	}
	
	/**
	 * 压缩图片异步任务类
	 */
	private class CompressPicTask extends AsyncTask<String, Void, Integer> {

		String compressPath;

		@Override
		protected Integer doInBackground(String... params) {
			try {
				String path = params[0];
				String savedir = XtomFileUtil.getTempFileDir(mContext);
				compressPath = XtomImageUtil.compressPictureWithSaveDir(path,
						CJZXConfig.IMAGE_HEIGHT, CJZXConfig.IMAGE_WIDTH,
						CJZXConfig.IMAGE_QUALITY, savedir, mContext);
			} catch (IOException e) {
				return 1;
			}
			return 0;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在压缩图片");

		}

		@Override
		protected void onPostExecute(Integer result) {
			cancelProgressDialog();
			switch (result) {
			case 0:
				// The compressed copy, not the original, is what gets shown, uploaded and later
				// deleted.
				images.add(compressPath);
				imageAdapter.notifyDataSetChanged();
				break;
			case 1:

				showTextDialog("图片压缩失败");
				break;

			default:
				break;
			}
		};
	}
	
	
	/**
	 * 上传商铺图片
	 */
	private void fileUpload() {
		// Sends at most one picture per call; callers check that images is non-empty, since
		// images.get(0) needs an element.
		log_w("seller_apply-->上传商铺图片");
		String uploadFlag = "0";
		String filepath;
		String token;

		token = getApplicationContext().getUser_2().getToken();

		filepath = images.get(0);

		// 跳过已在服务器上的网络图片
		while (filepath.startsWith("http")) {
			// Skipped server URLs are removed from images; if nothing local remains, uploadFlag
			// "1" ends the form with RESULT_OK.
			images.remove(filepath);
			if (images.size() <= 0) {
				uploadFlag = "1";
				break;
			}
			
			filepath = images.get(0);
		}

		log_w("seller_apply-->"+filepath);
		// Example: images holding a server URL then one local file drops the URL, uploads the file
		// with order 0 and leaves the list empty, so the next FILE_UPLOAD success finishes.
		if ("0".equals(uploadFlag)) {
			getNetWorker().fileUpload(token, "13", pubid, "0",
					orderby.toString(), "无", filepath);
			orderby++;
			images.remove(filepath);
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}
	
	/**
	 * 删除图片
	 */
	public void deletePic(int position){
		// position indexes the images list, whose server pictures come first in detail's order;
		// the picture leaves detail's list too, so the two stay in step.
		getNetWorker().remove("2", detail.getImages().remove(position).getId());
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case SAVE_SHOP:
			showProgressDialog("正在保存商铺信息");
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case SAVE_SHOP:
			cancelProgressDialog();
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GET_SELLER_DETAIL:
			HemaArrayResult<Sellers_detail> rResult = (HemaArrayResult<Sellers_detail>) baseResult;
			// Only the first returned seller record is used.
			detail = rResult.getObjects().get(0);
			initData(detail);
			break;
		case SAVE_SHOP:
			HemaArrayResult<String> sResult = (HemaArrayResult<String>) baseResult;
			// The new id must be stored before fileUpload, which attaches each picture to pubid.
			pubid = sResult.getObjects().get(0);
			log_w("seller_apply-->pubid"+pubid);
			log_w("seller_apply-->ADD_SHOP"+baseResult.getMsg());
			// Uploading only starts when pictures remain to send.
			if (images.size() > 0) {
				fileUpload();
			}
			break;
		case FILE_UPLOAD:
			log_w("seller_apply-->FILE_UPLOAD"+baseResult.getMsg());
			// Chains uploads: each success sends the next picture, and an empty list means
			// everything is sent.
			if (images.size() > 0) {
				fileUpload();
			} else {
				setResult(RESULT_OK);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ADD_SHOP:
		case SAVE_SHOP:
		case FILE_UPLOAD:
			showTextDialog(baseResult.getMsg());
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ADD_SHOP:
		case SAVE_SHOP:
		case FILE_UPLOAD:
			showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Removes compressed files still listed in images; an entry that is not a local file just
		// fails to delete.
		deleteCompressPics();
		super.onDestroy();
	}

	private void deleteCompressPics() {
		for (String string : images) {
			File file = new File(string);
			file.delete();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Request codes here match the cases in onActivityResult: 11 name, 5 address, 14 services,
		// 12 phones, 15 QQ, 13 intro.
		switch (v.getId()) {

		case R.id.layout_name:
			Intent it_name = new Intent(this, InputSellerNameActivity.class);
			it_name.putExtra("nickname", nickname);
			startActivityForResult(it_name, 11);
			break;

		case R.id.layout_address:
			Intent it_order = new Intent(mContext, AddressFormMapActivity.class);
			String extra_address = "地址";
			it_order.putExtra("address_title", extra_address);
			startActivityForResult(it_order, 5);
			break;
		case R.id.layout_major:
			it_order = new Intent(mContext, MajorTypeActivity.class);
			it_order.putExtra("major", major);
			it_order.putExtra("flag", flag);
			startActivityForResult(it_order, 14);
			break;
		case R.id.layout_call:
			Intent cIntent = new Intent(mContext, InputCallActivity.class);
			cIntent.putExtra("call1", call1);
			cIntent.putExtra("call2",  call2);
			cIntent.putExtra("call3", call3);
			cIntent.putExtra("call4",  call4);
			cIntent.putExtra("call5", call5);
			cIntent.putExtra("call6", call6);
			startActivityForResult(cIntent, 12);
			break;
		case R.id.layout_qq:
			cIntent = new Intent(mContext, InputQQActivity.class);
			startActivityForResult(cIntent, 15);
			break;
		case R.id.layout_intro:
			Intent it_shopintro = new Intent(mContext,InputSellerIntroActivity.class);
			it_shopintro.putExtra("intro", intro);
			startActivityForResult(it_shopintro, 13);
			break;
		}
	}

	/**
	 * 显示修改地址菜单
	 */
	private void showLocationWindow(View v) {
		String address_change = tv_address.getText().toString();
		// The menu is built once and reused, with only its address text refreshed on later long
		// presses.
		if (popMenu == null) {
			popMenu = new LocationPopupMenu(this, "3", address_change);
		} else {
			popMenu.setAddress(address_change);
		}
		popMenu.show();
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Only rCode 0 with at least one match is used; the first match's coordinates replace lat
		// and lng.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				LatLonPoint latlng = address.getLatLonPoint();
				lat = String.valueOf(latlng.getLatitude());
				lng = String.valueOf(latlng.getLongitude());
			}
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
		
	}
	
	/** 显示地址并查询其经纬度 **/
	public void setlocation(String address) {
		// lat and lng keep their old values until onGeocodeSearched answers this lookup.
		tv_address.setText(address);
		GeocodeQuery query = new GeocodeQuery(address, "010");// 第一个参数表示地址，第二个参数表示查询城市
		geocoderSearch.getFromLocationNameAsyn(query);// 异步地理编码请求
	}
}
