/*
 * Shows a paged list of used-car entries fetched with badCarList, with pull-to-refresh, load-more
 * and an add button that reloads the list on return. Every request goes through getNetWorker(),
 * and its answer comes back in the callBack methods, which tell pages apart by the "page"
 * parameter of the task. Page "0" replaces carList and any other page is appended to it, while
 * loadedPage records the last page that arrived so load-more can ask for the next one. The adapter
 * shares carList, so the list changes in place and is then redrawn.
 */
package com.welvatro.cjzx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXApplication;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.adapter.AccdientCarAdapter;
import com.welvatro.cjzx.model.BadCarInfo;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class AccdientCarActivity extends CJZXActivity{

	private ImageButton btn_left;
	private Button btn_right;
	private TextView tv_title;
	private RefreshLoadmoreLayout layout;
	private XtomListView listView;
	private ProgressBar progressBar;
	/**
	 * Handed by reference to the adapter in refreshData, so clearing or appending here changes
	 * what the list shows once notifyDataSetChanged runs.
	 */
	private ArrayList<BadCarInfo> carList = new ArrayList<BadCarInfo>();
	private AccdientCarAdapter adapter;
	private String flag;
	/**
	 * Region sent with type "1" requests; fixed once in onCreate and reused by refresh, load-more
	 * and the reload after adding.
	 */
	private String district;
	// Index of the last page that loaded successfully.
	private int loadedPage = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_accident);
		super.onCreate(savedInstanceState);
		String city = this.getCityName();
		district = this.getSheng();
		this.getDistrictName();
		// When the province value is the literal "无" and a city is known, the city is used
		// instead; a still empty value then falls back to a fixed province name.
		if("无".equals(district) && !isNull(city)){
			district = city;
		}
		if(isNull(district)){
			district = "山东省";
		}
		// Relies on flag having been read from the intent by getExras before this point; "1"
		// filters by district, anything else sends type "2" with district "0".
		if("1".equals(flag)){
			getNetWorker().badCarList(getApplicationContext().getUser_2().getToken(), "1", district, "", "0");
		}else{
			getNetWorker().badCarList(getApplicationContext().getUser_2().getToken(), "2", "0", "", "0");
		}
	}
	
	@Override
	protected void findView() {
		btn_left = (ImageButton) this.findViewById(R.id.button_title_left);
		btn_right = (Button) this.findViewById(R.id.button_title_right);
		tv_title = (TextView) this.findViewById(R.id.text_title);
		layout = (RefreshLoadmoreLayout) this.findViewById(R.id.refreshLoadmoreLayout);
		listView = (XtomListView) this.findViewById(R.id.listview);
		progressBar = (ProgressBar) this.findViewById(R.id.progressbar);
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
		tv_title.setText("二手车");
		btn_right.setText("添加");
		btn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext,AddAccdientCarActivity.class);
				startActivityForResult(it, 11);
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			// Page number for the next request, rebuilt on each load-more from loadedPage rather
			// than kept as a running total.
			int count = 0;

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// a refresh starts again from the first page
				count = 0;
				if("1".equals(flag)){
					getNetWorker().badCarList(getApplicationContext().getUser_2().getToken(), "1", district, "", "0");
				}else{
					getNetWorker().badCarList(getApplicationContext().getUser_2().getToken(), "2", "0", "", "0");
				}
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// Example: after page 0 succeeds loadedPage is 0, so this asks for page 1; if that
				// request fails, loadedPage stays 0 and the next load-more asks for page 1 again.
				count = loadedPage;
				count ++;
				if("1".equals(flag)){
					getNetWorker().badCarList(getApplicationContext().getUser_2().getToken(), "1", district, "", count+ "");
				}else{
					getNetWorker().badCarList(getApplicationContext().getUser_2().getToken(), "2", "0", "", count+ "");
				}
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case BADCAR_LIST:
			// Shown for every list request, including refresh and load-more, and hidden again in
			// callAfterDataBack.
			progressBar.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case BADCAR_LIST:
			// The layout is made visible once the first answer arrives.
			layout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case BADCAR_LIST:
			HemaPageArrayResult<BadCarInfo> bResult = (HemaPageArrayResult<BadCarInfo>) baseResult;
			ArrayList<BadCarInfo> camList = bResult.getObjects();
			String page = netTask.getParams().get("page");
			// Taken from the request parameters, not the response, so it matches the page that was
			// asked for.
			loadedPage = Integer.parseInt(page);
			if ("0".equals(page)) {
				layout.refreshSuccess();
				carList.clear();
				// On the first page any non-empty result enables load-more, even when fewer items
				// than a full page came back.
				if (camList.size() > 0) {
					carList.addAll(camList);
					layout.setLoadmoreable(true);
				} else {
					layout.setLoadmoreable(false);
				}
			} else {
				layout.loadmoreSuccess();
				carList.addAll(camList);
				CJZXApplication application = CJZXApplication.getInstance();
				// Example: with a page size of 20, a page of 13 items disables load-more, while a
				// page of 20 keeps it on.
				int pageSize = application.getSysInitInfo().getSys_pagesize();
				if (camList.size() < pageSize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			}
			refreshData("暂无数据");
			break;
		default:
			break;
		}
	}
	private void refreshData(String msg) {
		// The adapter is created on the first successful answer; after that only the data and
		// empty message change.
		if (adapter == null) {
			adapter = new AccdientCarAdapter(mContext,carList);
			adapter.setEmptyString(msg);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
			adapter.setEmptyString(msg);
		}
	}
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case BADCAR_LIST:
			// listFailed receives the task, so it can tell whether a refresh or a load-more
			// failed.
			CJZXUtil.listFailed(layout, netTask);
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case BADCAR_LIST:
			CJZXUtil.listFailed(layout, netTask);
			showTextDialog(CJZXUtil.getEmptyStr(failedType));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 11 matches the one used when starting the add screen; only a RESULT_OK
		// return reloads the list from page 0.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 11:
				if("1".equals(flag)){
					getNetWorker().badCarList(getApplicationContext().getUser_2().getToken(), "1", district, "", "0");
				}else{
					getNetWorker().badCarList(getApplicationContext().getUser_2().getToken(), "2", "0", "", "0");
				}
				break;
			default:
				break;
			}
		}
	}


}
