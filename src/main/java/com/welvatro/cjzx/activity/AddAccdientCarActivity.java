/*
 * Builds a listing for a damaged used car from a form, then attaches photos to it. Photos come
 * from the album or camera through HemaImageWay and are compressed off the UI thread by
 * CompressPicTask, which appends each result to images. On submit, required fields are checked in
 * order and addBadCar creates the listing. Its success handler stores the returned id in carId and
 * starts a chain of single-image uploads that ends by finishing with RESULT_OK. If the chain stops
 * on an error, pressing submit again skips creation because carId is already set, and resumes with
 * the images still queued.
 */
package com.welvatro.cjzx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.CJZXConfig;
import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.adapter.AccidentCarImageAdapter;
import com.welvatro.hm_FrameWork.HemaImageWay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.HemaGridView;

import java.io.IOException;
import java.util.ArrayList;

import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;

/**
 * 添加二手车
 */
public class AddAccdientCarActivity extends CJZXActivity{
	private EditText car_name;
	private EditText car_time;
	private TextView car_city;
	private EditText car_distance;
	private EditText car_part;
	private EditText car_price;
	private EditText car_output;
	private EditText car_price2;
	private EditText person_name;
	private EditText person_phone;
	private EditText et_intro;
	private String name;
	private String time;
	private String city;
	private String distance;
	private String part;
	private String price;
	private String output;
	private String price2;
	private String pName;
	private String phone;
	private String intro;
	
	/**
	 * Paths of compressed images not yet uploaded. Compression appends to it, each accepted upload
	 * removes the head, and the grid adapter is built over this list.
	 */
	private ArrayList<String> images = new ArrayList<String>();	
	private AccidentCarImageAdapter imageAdapter;
	private ImageButton   btn_left;
	private Button   btn_right;
	private TextView tv_title;
	private HemaImageWay imageWay;
	/**
	 * Null until BADCAR_ADD succeeds. Once set, submit no longer creates a listing and only sends
	 * the images that remain.
	 */
	private String carId;
	private Integer orderby = 0;
	private HemaGridView gridView;
	private View rootView;
	public void showImageWay() {// 显示选择发表方式
		imageWay.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// gridView and rootView are read right after super.onCreate, and findView is the only code
		// here that assigns them, so the layout has to be in place first.
		setContentView(R.layout.activity_addcar);
		super.onCreate(savedInstanceState);
		imageWay = new HemaImageWay(mContext, 1, 2) {

			@Override
			public void album() {
				Intent it = new Intent(mContext, AlbumActivity.class);
				// The album may pick only what is left of four slots: with one image already
				// queued, it allows 3 more.
				it.putExtra("limitCount", 4 - images.size());
				startActivityForResult(it, albumRequestCode);
			}
		};// 选择拍照或者多选相册
		imageAdapter = new AccidentCarImageAdapter(mContext, rootView, images);
		gridView.setAdapter(imageAdapter);
		
	}	
	
	/**
	 * 上传文件
	 */
	private void fileUpload() {
		// Uploads only the head of the list. Each successful FILE_UPLOAD response removes it and
		// calls this again, so images go up one at a time until the list is empty.
		String token = getApplicationContext().getUser_2().getToken();
		String imagePath = images.get(0);
		getNetWorker().fileUpload(token, "20", carId, "0", "无",
				orderby.toString(), imagePath);
		// orderby numbers the uploads in send order: with three images they go out as 0, 1 and 2.
		// It advances on each accepted upload and is never reset, so later calls keep counting.
	}
	@Override
	protected void findView() {
		btn_left=(ImageButton)findViewById(R.id.button_title_left);
		btn_right=(Button)findViewById(R.id.button_title_right);		
		tv_title=(TextView)findViewById(R.id.text_title);		
		gridView = (HemaGridView) findViewById(R.id.gridview);
		rootView = findViewById(R.id.fatherview);
		car_name = (EditText) findViewById(R.id.car_name);
		car_time = (EditText) findViewById(R.id.car_time);
		car_city = (TextView) findViewById(R.id.car_city);
		car_distance = (EditText) findViewById(R.id.car_distance);
		car_part = (EditText) findViewById(R.id.car_part);
		car_price = (EditText) findViewById(R.id.car_price);
		car_output = (EditText) findViewById(R.id.car_output);
		car_price2 = (EditText) findViewById(R.id.car_price2);
		person_name = (EditText) findViewById(R.id.person_name);
		person_phone = (EditText) findViewById(R.id.person_phone);
		et_intro = (EditText) findViewById(R.id.et_intro);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title.setText("添加二手车");
		btn_right.setText("提交");
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		car_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext , CityActivity.class);
				it.putExtra("flag", "1");
				// Request code 11 is the case in onActivityResult that reads the "district" extra
				// back into car_city.
				startActivityForResult(it, 11);
			}
		});
				
	}

	private void submit() {
		name = car_name.getText().toString();
		time = car_time.getText().toString();
		city = car_city.getText().toString();
		distance = car_distance.getText().toString();
		part = car_part.getText().toString();
		price = car_price.getText().toString();
		output = car_output.getText().toString();
		price2 = car_price2.getText().toString();
		pName = person_name.getText().toString();
		phone = person_phone.getText().toString();
		intro = et_intro.getText().toString();
		
		
		
		// Only the first empty required field is reported, in the order below, so one dialog names
		// one missing field.
		if (isNull(name)){
			showTextDialog("车型名称为必填项");
		}else if (isNull(time)){
			showTextDialog("上牌时间为必填项");
		}else if (isNull(city)){
			showTextDialog("所在城市为必填项");
		}else if (isNull(distance)){
			showTextDialog("行驶里程为必填项");
		}else if (isNull(part)){
			showTextDialog("受损部位为必填项");
		}else if (isNull(price)){
			showTextDialog("买时裸车价为必填项");
		}else if (isNull(output)){
			showTextDialog("排量为必填项");
		}else if (isNull(price2)){
			showTextDialog("预售价格为必填项");
		}else{
			// Optional contact and intro fields that isNull rejects are sent as an empty string
			// instead.
			if(isNull(pName)){
				pName="";
			}
			if(isNull(phone)){
				phone="";
			}
			if(isNull(intro)){
				intro="";
			}
			// A listing already exists from an earlier attempt. Resume the remaining uploads, or
			// finish at once if none are left.
			if (carId != null) {
				if (images.size() > 0) {
					fileUpload();
				} else {
					setResult(Activity.RESULT_OK);
					finish();
				}
				return;
			}
			// Creates the listing. The new id arrives in callBackForServerSuccess under
			// BADCAR_ADD, and uploads start from there.
			getNetWorker().addBadCar(getApplicationContext().getUser_2().getToken(), 
					name, intro, city, time, distance, part, price, price2, output, pName, phone);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored. Case 11 reads data without a null check.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:// 相册
				album(data);
				break;
			case 2:// 摄像头
				camera();
				break;
			case 11:
				// Also updates the city field, although submit reads it again from the TextView
				// anyway.
				city = data.getStringExtra("district");
				car_city.setText(city);
				break;
			default:
				break;
			}
		}
	}
	

	private void camera() {// 摄像头
		// The camera returns a single path through imageWay, so only one compression task is
		// started here.
		String imagepath = imageWay.getCameraImage();
		new CompressPicTask().execute(imagepath);
	}

	private void album(Intent data) {// 相冊
		if (data != null) {
			ArrayList<String> imgList = data.getStringArrayListExtra("images");
			if(imgList!=null){
			for (String img : imgList) {
				log_i(img);
				// One task per picked image. Each one appends its path when it finishes, so the
				// list grows one entry per successful compression.
				new CompressPicTask().execute(img);
			}
			}
		}
	}
	
	@Override
	protected void callBeforeDataBack(HemaNetTask  netTask){
		CJZXHttpInformation information=(CJZXHttpInformation)netTask.getHttpInformation();
		switch (information) {
		case BADCAR_ADD:
			showTextDialog("正在上传商品详情");
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void callAfterDataBack(HemaNetTask  netTask){
		CJZXHttpInformation information=(CJZXHttpInformation)netTask.getHttpInformation();
		switch (information) {
		case BADCAR_ADD:
			break;
		default:
			break;
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask  netTask,HemaBaseResult baseResult){
		CJZXHttpInformation information=(CJZXHttpInformation)netTask.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			// The counter advances before the head is removed, so the next upload carries the next
			// number.
			orderby++;
			images.remove(0);
			if (images.size() > 0) {
				fileUpload();
			}else {
				// The last image is gone, so the listing is complete and the activity returns
				// RESULT_OK.
				cancelProgressDialog();
				setResult(Activity.RESULT_OK);
				finish();
			}
			break;
		case BADCAR_ADD:
			HemaArrayResult<String> bResult = (HemaArrayResult<String>) baseResult;
			// The server's first returned object is taken as the new listing id used by every
			// upload.
			carId = bResult.getObjects().get(0);
			if (images.size() > 0) {
				fileUpload();
			}else {
				// With no photos queued, the listing alone is enough to return success.
				setResult(Activity.RESULT_OK);
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void callBackForServerFailed(HemaNetTask  netTask,HemaBaseResult baseResult){
		CJZXHttpInformation information=(CJZXHttpInformation)netTask.getHttpInformation();
		switch (information) {
		// A failure ends the upload chain. The image that failed stays at the head of the
		// list, together with the ones not yet sent.
		case FILE_UPLOAD:
		case BADCAR_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void callBackForGetDataFailed(HemaNetTask  netTask,int failedType){
		CJZXHttpInformation information=(CJZXHttpInformation)netTask.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
		case BADCAR_ADD:
			// A network-level failure stops the chain the same way a server failure does, and
			// shows a message mapped from failedType.
			showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 图片压缩
	 */
	private class CompressPicTask extends AsyncTask<String, Void, Integer> {
		/**
		 * Set in the background step and read in onPostExecute. Each task has its own instance, so
		 * concurrent compressions do not overwrite each other's path.
		 */
		String compressPath;

		@Override
		protected Integer doInBackground(String... params) {
			try {
				String path = params[0];
				String savedir = XtomFileUtil.getTempFileDir(mContext);
				// The image is scaled and re-encoded with the configured height, width and quality
				// into the app's temp directory. The result is the new file's path.
				compressPath = XtomImageUtil.compressPictureWithSaveDir(path, CJZXConfig.IMAGE_HEIGHT,
						CJZXConfig.IMAGE_WIDTH, CJZXConfig.IMAGE_QUALITY, savedir, mContext);
				return 0;
			} catch (IOException e) {// 图片压缩失败
				// 1 signals failure to onPostExecute, which then shows a dialog and leaves images
				// unchanged.
				return 1;
			}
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
				// Runs on the UI thread, so the list and adapter change on the same thread as the
				// upload callbacks.
				images.add(compressPath);
				imageAdapter.notifyDataSetChanged();
				break;
			case 1:
				showTextDialog("图片压缩失败");
				break;
			}
		}
	}
}
