/*
 * Lets the user rate an order with one to five stars, write a comment and attach pictures, then
 * sends it all to the server. Pictures from the album or camera are compressed in the background
 * into a temp folder and queued in images, which the grid adapter also displays. Submitting first
 * saves the appraisal with the order id, the star level and the text. The server replies with an
 * id, and the queued pictures are then uploaded one at a time against that id, each started from
 * the previous upload's success callback, before the screen closes.
 */
package com.welvatro.cjzx.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.CJZXConfig;
import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.adapter.BlogImageAdapter;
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

/**
 * 评价订单
 */
public class SendAppraiseActivity extends CJZXActivity implements OnClickListener{

	private ImageButton btn_left;		//返回
	private Button btn_right;			//提交
	private TextView tv_title;			//标题
	private EditText et_blogContent;	//评论内容
	private String id;					//订单id
	/**
	 * Star rating as a string from "1" to "5", set only by onClick; it stays null until a star is
	 * tapped.
	 */
	private String level;				
	private HemaGridView gridView;		//图片列表
	private HemaImageWay imageWay;		//图片来源
	private BlogImageAdapter imageAdapter;		//图片适配器
	/**
	 * Paths of compressed copies, in the order they finished compressing. The head is the next one
	 * to upload, and the same list backs the grid adapter.
	 */
	private ArrayList<String> images = new ArrayList<String>();
	private View rootView;				//活动的view
	/**
	 * Id the server returns for the saved appraisal. It is null until TRADE_SAVEOPERATE succeeds,
	 * and it is sent as uid with every image upload.
	 */
	private String reply_id;
	private Integer orderby = 0;
	private ImageView imageview1; //评分的图片
	private ImageView imageview2;
	private ImageView imageview3;
	private ImageView imageview4;
	private ImageView imageview5;
	/**
	 * The five star views in rating order, so getScore can pick them by position.
	 */
	private ArrayList<ImageView> list = new ArrayList<ImageView>();
	
	/**
	 * 初始化组件
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_appraise);
		super.onCreate(savedInstanceState);
		imageWay = new HemaImageWay(mContext, 1, 2) {
			@Override
			public void album() {
				Intent it = new Intent(mContext, AlbumActivity.class);
				// The album may return only as many pictures as free slots. For example, with one
				// picture already queued, limitCount is 4 - 1 = 3.
				it.putExtra("limitCount", 4 - images.size());
				startActivityForResult(it, albumRequestCode);
			}
		};
		// The adapter is given the same images list, so calling notifyDataSetChanged after an add
		// is enough to show the new picture.
		imageAdapter = new BlogImageAdapter(mContext, rootView, images, "2");
		gridView.setAdapter(imageAdapter);
	}
	
	
	/**
	 * 查找组件
	 */
	@Override
	protected void findView() {
		btn_left = (ImageButton) findViewById(R.id.button_title_left);
		btn_right = (Button) findViewById(R.id.button_title_right);
		tv_title = (TextView) findViewById(R.id.text_title);
		et_blogContent = (EditText) findViewById(R.id.et_blogcontent);
		gridView = (HemaGridView) findViewById(R.id.gridview);
		rootView = findViewById(R.id.fatherview);
		imageview1 = (ImageView)findViewById(R.id.imageview1);
		imageview2 = (ImageView)findViewById(R.id.imageview2);
		imageview3 = (ImageView)findViewById(R.id.imageview3);
		imageview4 = (ImageView)findViewById(R.id.imageview4);
		imageview5 = (ImageView)findViewById(R.id.imageview5);
		
		list.add(imageview1);
		list.add(imageview2);
		list.add(imageview3);
		list.add(imageview4);
		list.add(imageview5);
	}
	
	/**
	 * Opens the picture-source choice; the chosen album pictures or camera shot come back through
	 * onActivityResult.
	 */
	public void showImageWay() {
		imageWay.show();
	}
	
	/**
	 * 获取传过来的参数
	 */
	@Override
	protected void getExras() {
		// Order id passed in by the caller and sent with the appraisal.
		id = mIntent.getStringExtra("id");
	}

	/**
	 * 为组件绑定监听器
	 */
	@Override
	protected void setListener() {
		btn_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title.setText("评价订单");
		btn_right.setText("提交");
		btn_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		et_blogContent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_blogContent.requestFocus();
				// Tapping the text field also forces the soft keyboard open.
				mInputMethodManager.showSoftInput(
						et_blogContent, InputMethodManager.SHOW_FORCED);				
			}
		});
		imageview1.setOnClickListener(this);
		imageview2.setOnClickListener(this);
		imageview3.setOnClickListener(this);
		imageview4.setOnClickListener(this);
		imageview5.setOnClickListener(this);
		
	}
	
	//评价提交
	public void submit() {
		String content = et_blogContent.getText().toString();
		// Spaces are removed only to test the text. Whitespace-only text is rejected, and the
		// text as written is what gets sent.
		String contentValue = content.replace(" ", "");
		if (isNull(content) || isNull(contentValue)) {
			showTextDialog("评价内容不能为空");
			return;
		}
		// Once the appraisal is stored, submitting again only sends the images still waiting.
		if (reply_id != null) {
			if (images.size() > 0) {
				fileUpload();
			} else {
				finish();
			}
			return;
		}
		// First submit: saves the appraisal. The fixed "8" is sent as it stands.
		// callBackForServerSuccess receives the reply id and starts the uploads.
		getNetWorker().trade_saveoperate(getApplicationContext().getUser_2().getToken(),
				id, 
				"8", 
				level,
				content);
	}
	
	/**
	 * 网络访问开始前执行
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// A progress dialog is shown for each request kind; callAfterDataBack closes it for the
		// same kinds.
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			showProgressDialog("正在上传图片");
			break;
		case TRADE_SAVEOPERATE:	//保存评价信息
			showProgressDialog("正在提交评价");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 网络访问结束后执行
	 */
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			cancelProgressDialog();
			break;
		case TRADE_SAVEOPERATE:		//保存评价信息完成
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 从服务器收到数据并且parser返回成功调用的方法
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			// Each successful upload starts the next one until the queue is empty, then the screen
			// closes. For example, three images go up one after another with orderby 0, 1 and 2.
			// orderby is the sort position sent with each image. It counts up across the whole
			// upload sequence.
			orderby ++;
			images.remove(0);
			if (images.size() > 0) {
				fileUpload();
			} else {
				finish();
			}
			break;
		case TRADE_SAVEOPERATE:			//提交服务器评论ID
			// The appraisal id comes back as the first element of an array result.
			HemaArrayResult<String> bResult = (HemaArrayResult<String>) baseResult;
			// Keeping the id means a later submit after a failed upload goes straight to the
			// upload path without saving the appraisal twice.
			reply_id = bResult.getObjects().get(0);
			if (images.size() > 0) {
				fileUpload();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 从服务器收到数据但是parser之后失败调用的方法
	 */
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
		case TRADE_SAVEOPERATE:
			// A failure only shows the message. The queue, orderby and reply_id stay as they were,
			// so tapping submit again resumes from the picture that failed.
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}
	
	/**
	 * 未从服务器收到数据的失败调用方法
	 */
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case FILE_UPLOAD:
			case TRADE_SAVEOPERATE:
				showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or shot returns something other than RESULT_OK and is ignored.
		if(resultCode != RESULT_OK){
			return;
		}
		// Request code 1 is the album and 2 is the camera.
		switch(requestCode){
			case 1:		//相册
				album(data);
				break;
			case 2:		//相机
				camera();
				break;
			default:
				break;
		}
	}
	
	private void camera() {
		// The camera shot is compressed like album pictures before it is queued.
		String imagepath = imageWay.getCameraImage();
		new CompressPicTask().execute(imagepath);
	}
	
	private void album(Intent data) {
		if (data ==null) {
			return;
		}
		// The album returns its picks under "images". Each one gets its own compression task and
		// joins the queue when that task ends.
		ArrayList<String> imgList = data.getStringArrayListExtra("images");
		if (imgList == null) {
			return;
		}
		for (String img : imgList) {
			log_i(img);
			new CompressPicTask().execute(img);
		}
	}
	
	/**
	 * Uploads only the head of images; a successful upload drops it from the queue. The next call
	 * comes from callBackForServerSuccess, so uploads never overlap.
	 */
	private void fileUpload() {
		String token = getApplicationContext().getUser_2().getToken();
		// Pictures are tied to the saved appraisal through its reply id. image_id and image_name
		// are fixed values.
		String uid = reply_id;
		String image_id = "0";
		String image_name = "无";
		String imagePath = images.get(0);
		getNetWorker().fileUpload(token, "2", uid, image_id,
				image_name, orderby.toString(), imagePath);
	}
	
	@Override
	protected void onDestroy() {
		// Compressed copies whose paths are still in images are removed from storage when the
		// screen goes away.
		deleteCompressPics();		
		super.onDestroy();
	}
	
	private void deleteCompressPics() {
		for (String imagePath : images) {
			File file = new File(imagePath);
			file.delete();
		}
	}
	
	
	private class CompressPicTask extends AsyncTask<String, Void, Integer> {
		/**
		 * Set in doInBackground and read in onPostExecute once compression has finished.
		 */
		String compressPath;
		@Override
		protected Integer doInBackground(String... params) {
			try {
				String path = params[0];
				String savedir = XtomFileUtil.getTempFileDir(mContext);
				// Scales and re-encodes the picture to the configured height, width and quality
				// inside the temp folder. It returns 0 on success and 1 on an IOException.
				compressPath = XtomImageUtil.compressPictureWithSaveDir(path, CJZXConfig.IMAGE_HEIGHT,
						CJZXConfig.IMAGE_WIDTH, CJZXConfig.IMAGE_QUALITY, savedir, mContext);
				return 0;
			} catch (IOException e) {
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
				// The compressed path is appended at the end of the upload queue and the grid is
				// refreshed to show it.
				images.add(compressPath);
				imageAdapter.notifyDataSetChanged();
				break;
			case 1:
				showTextDialog("图片压缩失败");
				break;
			default:
				break;
			}
		}
	}


	@Override
	public void onClick(View v) {
		// Each star sets level to its own position and has getScore redraw the row for that
		// rating. For example, tapping imageview3 sets level "3" and passes 3 to getScore.
		switch (v.getId()) {
		case R.id.imageview1:
			level = "1";
			CJZXUtil.getScore(list,Integer.parseInt(level));
			break;
		case R.id.imageview2:
			level = "2";
			CJZXUtil.getScore(list,Integer.parseInt(level));
			break;
		case R.id.imageview3:
			level = "3";
			CJZXUtil.getScore(list,Integer.parseInt(level));
			break;
		case R.id.imageview4:
			level = "4";
			CJZXUtil.getScore(list,Integer.parseInt(level));
			break;
		case R.id.imageview5:
			level = "5";
			CJZXUtil.getScore(list,Integer.parseInt(level));
			break;
		default:
			break;
		}
		
	}
}
