/*
 * Screen for writing a forum post: the user picks a category from a popup list, writes a body and
 * adds up to four pictures from the album or camera. Each chosen picture is compressed on a
 * background task, and its compressed path is appended to the shared images queue that the grid
 * adapter displays. Submitting first sends the post, and the id it returns, kept in pubid, then
 * drives a chain of uploads, one image per request, each started from the previous request's
 * success callback. The screen closes with RESULT_OK once the queue is empty; any failure shows a
 * message and leaves the queue and pubid in place for a later retry.
 */
package com.welvatro.cjzx.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.CJZXConfig;
import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.adapter.BlogImageAdapter;
import com.welvatro.cjzx.view.BlogTypePopupWindow;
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

public class SendBlogActivity extends CJZXActivity {

	private ImageButton btn_left;
	private Button btn_right;
	private TextView tv_title;
	private TextView tv_type;
	private EditText et_blogContent;
	private HemaGridView gridView;
	private LinearLayout layout_type;
	/**
	 * Queue of compressed image paths shared by the adapter, the upload chain and cleanup; the
	 * head is always the next file to upload.
	 */
	private ArrayList<String> images = new ArrayList<String>();
	private BlogImageAdapter imageAdapter;
	private BlogTypePopupWindow typeWindow;
	private String pubid;
	/**
	 * Position sent with each upload; it rises by one per successful upload, so the first image
	 * goes as 0 and the second as 1.
	 */
	private Integer orderby = 0;
	private HemaImageWay imageWay;
	private View rootView;
	private ArrayList<String> items;
	/**
	 * items is filled in showTypePopupWindow before the window can be shown, so it is set whenever
	 * a row is clicked.
	 */
	private OnItemClickListener listener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			tv_type.setText(items.get(position));
			typeWindow.dismiss();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_sendblog);
		super.onCreate(savedInstanceState);
		imageWay = new HemaImageWay(mContext, 1, 2){
			
			@Override
			public void album() {
				Intent it = new Intent(mContext, AlbumActivity.class);
				// Caps the album pick so the total stays at four: with one image queued, at most
				// three more can be chosen. Pictures still being compressed are not yet in images
				// and so are not counted.
				it.putExtra("limitCount", 4 - images.size());
				startActivityForResult(it, albumRequestCode);
			}
		};
		// The adapter is given the images list itself, so later changes to the list show after
		// notifyDataSetChanged.
		imageAdapter = new BlogImageAdapter(mContext,rootView, images, "1");
		gridView.setAdapter(imageAdapter);
	}

	@Override
	protected void findView() {
		btn_left = (ImageButton) findViewById(R.id.button_title_left);
		btn_right = (Button) findViewById(R.id.button_title_right);
		tv_title = (TextView) findViewById(R.id.text_title);
		layout_type = (LinearLayout) findViewById(R.id.layout_type);
		tv_type = (TextView) findViewById(R.id.tv_type);
		et_blogContent = (EditText) findViewById(R.id.et_blogcontent);
		gridView = (HemaGridView) findViewById(R.id.gridview);
		rootView = findViewById(R.id.fatherview);
	}

	public void showImageWay(){
		imageWay.show();
	}
	
	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title.setText("发帖子");
		btn_right.setText("发布");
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
				mInputMethodManager.showSoftInput(et_blogContent, InputMethodManager.SHOW_FORCED);
			}
		});
		layout_type.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showTypePopupWindow(v);
			}
		});

	}
	
	private void showTypePopupWindow(View v){
		// The window and items are built once and reused, while the listener is attached again on
		// each show.
		if (typeWindow == null){
			typeWindow = new BlogTypePopupWindow(mContext);
			items = new ArrayList<String>();
			items.add("产品求购");
			items.add("二手转让");
			items.add("疑难杂件");
			items.add("技术交流");
			items.add("名师指点");
			items.add("招聘");
			typeWindow.setItems(items);
		}
		typeWindow.setListViewClick(listener);
		typeWindow.showAsDropDown(v);
	}

	public void submit() {
		String title = tv_type.getText().toString();
		String content = et_blogContent.getText().toString();
		// Every space is stripped, not just leading and trailing ones; the stripped type is sent,
		// while the body is sent as written.
		String titleValue = title.replace(" ", "");
		String contentValue = content.replace(" ", "");

		// Both the raw and the stripped text are checked, so a value made only of spaces, such as
		// "  ", becomes "" and is rejected.
		if (isNull(title)||isNull(titleValue)) {
			showTextDialog("选择类型不能为空");
			return;
		}

		if (isNull(content) || isNull(contentValue)) {
			showTextDialog("帖子内容不能为空");
			return;
		}
		// Once the post is stored, submitting again only sends the images still waiting.
		if (pubid != null) {
			if (images.size() > 0) {
				fileUpload();
			} else {
				setResult(RESULT_OK);
				finish();
			}
			return;
		}
		// The new post's id arrives in callBackForServerSuccess, which then starts the image
		// uploads.
		getNetWorker().blog_add(getApplicationContext().getUser_2().getToken(), titleValue, content);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// The progress text depends on which request is starting, and callAfterDataBack closes the
		// same dialog for both.
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			showProgressDialog("正在上传图片");
			break;
		case BLOG_ADD:
			showProgressDialog("正在提交新帖");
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
		case FILE_UPLOAD:
			cancelProgressDialog();
			break;
		case BLOG_ADD:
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
		case FILE_UPLOAD:
			// Advances the order and drops the image just sent before deciding whether another one
			// remains.
			orderby++;
			images.remove(0);
			if (images.size() > 0) {
				// 递归上传图片
				fileUpload();
			} else {
				setResult(RESULT_OK);
				finish();
			}
			break; 
		case BLOG_ADD :
			HemaArrayResult<String> bResult = (HemaArrayResult<String>) baseResult;
			// The first returned object is taken as the post id; later uploads attach to it, and a
			// repeated submit skips blog_add because it is set.
			pubid = bResult.getObjects().get(0);
			if (images.size() > 0) {
				// 递归上传图片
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
		case FILE_UPLOAD:
		case BLOG_ADD:
			// Nothing is retried here; images and pubid stay as they were, so pressing submit
			// again resumes from the same point.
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
		case FILE_UPLOAD:
		case BLOG_ADD:
			showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks are ignored; album results carry their paths in the "images" extra,
		// while the camera path is read back from imageWay.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				//相册
				album(data);
				break;
			case 2:
				//照相机
				camera();
				break;
			default:
				break;
			}
		}
	}
	
	private void camera() {
		String imagepath = imageWay.getCameraImage();
		new CompressPicTask().execute(imagepath);
}

	private void album(Intent data) {
		if(data != null){
			ArrayList<String> imgList = data.getStringArrayListExtra("images");
			if(imgList != null){
				for (String img : imgList) {
					log_i(img);
					// One compression task runs per picked path, and the order in which they
					// finish decides the order in images.
					new CompressPicTask().execute(img);
				}
			}
		}
	}

	/**
	 * 上传文件
	 */
	private void fileUpload() {
		String token = getApplicationContext().getUser_2().getToken();
		// Requires images to be non-empty; the head of the queue is sent, and removed only when
		// its upload succeeds, so a failed image is sent again on the next submit.
		String imagePath = images.get(0);
		// orderby is sent as text and matches the image's place in the upload sequence.
		getNetWorker().fileUpload(token, "17", pubid, "0", "无" , orderby.toString(), imagePath );
	}
	
	@Override
	protected void onDestroy() {
		deleteCompressPics();
		super.onDestroy();
	}
	
	/**
	 * 删除压缩图片
	 */
	private void deleteCompressPics() {

		// Only paths still queued are deleted; images already uploaded were removed from the list
		// earlier.
		for (String imagePath : images) {
			File file = new File(imagePath);
			file.delete();
		}
	}
	
	/**
	 * 压缩图片的异步任务
	 */
	private class CompressPicTask extends AsyncTask<String, Void, Integer> {

		/**
		 * Set in doInBackground and read in onPostExecute; each task instance holds its own path.
		 */
		String compressPath;

		@Override
		protected Integer doInBackground(String... params) {
			try {
				String path = params[0];
				String savedir = XtomFileUtil.getTempFileDir(mContext);
				compressPath = XtomImageUtil.compressPictureWithSaveDir(path,
						CJZXConfig.IMAGE_HEIGHT, CJZXConfig.IMAGE_WIDTH, CJZXConfig.IMAGE_QUALITY, savedir, mContext);
				// 0 means the picture was compressed and 1 means an IOException, and onPostExecute
				// branches on these two values.
				return 0;
			} catch (IOException e) {
			}
			return 1;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在压缩图片");
		};

		@Override
		protected void onPostExecute(Integer result) {
			cancelProgressDialog();
			switch (result) {
			case 0:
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
}
