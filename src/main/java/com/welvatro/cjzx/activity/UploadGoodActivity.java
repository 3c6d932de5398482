/*
 * Adds or edits a goods item in up to two server steps. Submit sends good_add with shop_id or
 * good_save with pubid, carrying name, price and description. If that succeeds and a new image was
 * chosen, fileUpload sends the compressed image against the id in the reply. Name and price come
 * back from separate input screens (request codes 11 and 12), and the image from the album or
 * camera (1 and 2) through HemaImageWay. CompressPicTask shrinks the image off the main thread. In
 * edit mode the stored values and remote image are shown and a new image is optional, while adding
 * requires one. The screen ends with RESULT_OK after its last successful step.
 */
package com.welvatro.cjzx.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.CJZXConfig;
import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.hm_FrameWork.HemaImageWay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;

/**
 * 上传商品：flag "0"新增，"1"修改pubid的商品。先保存名称、价格和描述，
 * 有新选的图片时再以商品id上传图片
 */
public class UploadGoodActivity extends CJZXActivity implements View.OnClickListener {
	private ImageButton btn_left;
	private Button btn_right;
	private TextView tv_title;
	private LinearLayout layout_name, layout_price;
	private TextView tv_name, tv_price;
	private EditText et_content;
	private ImageView iv_pic;
	private HemaImageWay imageWay;

	/**
	 * flag "1" means edit the item with id pubid; any other value, including null, means add to
	 * shop_id. tempPath is the URL of the current image, used only for the edit preview.
	 */
	private String shop_id, flag, pubid, name, price, content, tempPath;
	/** 新选的图片压缩后的路径 */
	private String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_uploadgood);
		super.onCreate(savedInstanceState);
		// The album override asks AlbumActivity for a single image; its result arrives in
		// onActivityResult as case 1.
		imageWay = new HemaImageWay(mContext, 1, 2) {
			@Override
			public void album() {
				Intent it = new Intent(mContext, AlbumActivity.class);
				it.putExtra("limitCount", 1);
				startActivityForResult(it, albumRequestCode);
			}
		};
		// Prefilling happens after super.onCreate, once findView and getExras have set the views
		// and extras.
		if ("1".equals(flag)) {
			tv_name.setText(name);
			tv_price.setText(price);
			et_content.setText(content);
			try {
				// tempPath is parsed as a URL, and a string that does not parse falls back to the
				// default image.
				imageWorker.loadImage(new XtomImageTask(iv_pic, new URL(tempPath), mContext));
			} catch (MalformedURLException e) {
				iv_pic.setImageResource(R.drawable.default_img);
			}
		}
	}

	@Override
	protected void findView() {
		btn_left = (ImageButton) findViewById(R.id.button_title_left);
		btn_right = (Button) findViewById(R.id.button_title_right);
		tv_title = (TextView) findViewById(R.id.text_title);
		layout_name = (LinearLayout) findViewById(R.id.layout_name);
		layout_price = (LinearLayout) findViewById(R.id.layout_price);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
		et_content = (EditText) findViewById(R.id.et_content);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
	}

	@Override
	protected void getExras() {
		shop_id = mIntent.getStringExtra("shop_id");
		flag = mIntent.getStringExtra("flag");
		pubid = mIntent.getStringExtra("pubid");
		name = mIntent.getStringExtra("name");
		price = mIntent.getStringExtra("price");
		content = mIntent.getStringExtra("content");
		tempPath = mIntent.getStringExtra("tempPath");
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(this);
		tv_title.setText("1".equals(flag) ? "修改商品" : "上传商品");
		btn_right.setText("提交");
		btn_right.setOnClickListener(this);
		layout_name.setOnClickListener(this);
		layout_price.setOnClickListener(this);
		iv_pic.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_title_left:
			finish();
			break;
		case R.id.button_title_right:
			submit();
			break;
		case R.id.layout_name:
			// The name screen returns its text under the "nickname" key, which case 11 below
			// reads.
			startActivityForResult(new Intent(mContext, InpuGoodNameActivity.class), 11);
			break;
		case R.id.layout_price:
			startActivityForResult(new Intent(mContext, InputGoodPriceActivity.class), 12);
			break;
		case R.id.iv_pic:
			imageWay.show();
			break;
		default:
			break;
		}
	}

	private void submit() {
		// Values are read from the views, so both edit-mode prefill and values from the input
		// screens count.
		name = tv_name.getText().toString();
		price = tv_price.getText().toString();
		content = et_content.getText().toString().trim();
		if (isNull(name)) {
			showTextDialog("请输入商品名称");
		} else if (isNull(price)) {
			showTextDialog("请输入商品价格");
		} else if (isNull(content)) {
			showTextDialog("请输入商品描述");
		} else if (!"1".equals(flag) && isNull(imagePath)) {
			showTextDialog("请选择商品图片");
		} else {
			String token = getApplicationContext().getUser_2().getToken();
			if ("1".equals(flag)) {
				getNetWorker().good_save(token, pubid, name, price, content);
			} else {
				getNetWorker().good_add(token, shop_id, name, price, content);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1: // 相册
			// A null intent or an empty list is ignored, and only the first path is used.
			ArrayList<String> images = data == null ? null : data.getStringArrayListExtra("images");
			if (images != null && images.size() > 0) {
				new CompressPicTask().execute(images.get(0));
			}
			break;
		case 2: // 相机
			new CompressPicTask().execute(imageWay.getCameraImage());
			break;
		case 11:
			// Cases 11 and 12 expect a non-null result intent.
			tv_name.setText(data.getStringExtra("nickname"));
			break;
		case 12:
			tv_price.setText(data.getStringExtra("price"));
			break;
		default:
			break;
		}
	}

	/**
	 * Compresses one image path into the app's temp directory using the configured height, width
	 * and quality. It returns the new file's path, or null if compression throws IOException.
	 */
	private class CompressPicTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			showProgressDialog("正在压缩图片");
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				return XtomImageUtil.compressPictureWithSaveDir(params[0], CJZXConfig.IMAGE_HEIGHT,
						CJZXConfig.IMAGE_WIDTH, CJZXConfig.IMAGE_QUALITY,
						XtomFileUtil.getTempFileDir(mContext), mContext);
			} catch (IOException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			cancelProgressDialog();
			// On failure imagePath keeps its earlier value, so a previously compressed image still
			// stands.
			if (result == null) {
				showTextDialog("图片压缩失败");
				return;
			}
			imagePath = result;
			// The preview is loaded from the local compressed file at 92 by 92.
			imageWorker.loadImage(new XtomImageTask(iv_pic, imagePath, mContext,
					new XtomImageTask.Size(92, 92)));
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		showProgressDialog("正在提交");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ADD_GOOD:
		case SAVE_GOOD:
			// Add and save both answer with the goods id as the first object; that id is what the
			// image upload is tied to.
			String id = ((HemaArrayResult<String>) baseResult).getObjects().get(0);
			// With a new image, the break keeps the screen open until FILE_UPLOAD succeeds.
			// Without one, the screen finishes now.
			if (!isNull(imagePath)) {
				getNetWorker().fileUpload(getApplicationContext().getUser_2().getToken(), "3",
						id, "0", "无", "0", imagePath);
				break;
			}
			setResult(RESULT_OK);
			finish();
			break;
		case FILE_UPLOAD:
			// Removes the compressed temp copy only after the upload succeeded; the picked source
			// file is a different file and is left alone.
			new File(imagePath).delete();
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		// Failures in any step show the server's message and leave the screen open.
		showTextDialog(baseResult.getMsg());
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
	}
}
