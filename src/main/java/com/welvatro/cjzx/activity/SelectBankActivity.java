/*
 * Shows a list of banks fetched from the server and hands the one the user taps back to the
 * calling screen. onCreate starts a single bank-list request through the network worker. The
 * response callbacks switch on the request's CJZXHttpInformation and then do one of two things:
 * hide the progress bar and fill the shared banks list bound to a BankListAdapter, or show a
 * dialog with the error text. Tapping a row puts that bank's name under the "bankname" extra, sets
 * RESULT_OK and closes the screen, while the left title button closes it without setting a result
 * here.
 */
package com.welvatro.cjzx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.adapter.BankListAdapter;
import com.welvatro.cjzx.model.BankInfo;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;

/**选择银行
 */
public class SelectBankActivity extends CJZXActivity{
	private ImageButton btn_left;
	private TextView tv_title;
	private Button btn_right;
	private RefreshLoadmoreLayout layout;
	private XtomListView listView;
	private ProgressBar progressBar;

	private BankListAdapter adapter;
	/**
	 * Backing list handed to the adapter in setData; server results are appended to it, never
	 * replaced.
	 */
	private ArrayList<BankInfo> banks = new ArrayList<BankInfo>();
 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_account_detail);
		super.onCreate(savedInstanceState);
		
		
		// The only request this screen makes; the callbacks below all react to it.
		getNetWorker().getBankList();
	}

	@Override
	protected void findView() {
		btn_left = (ImageButton)findViewById(R.id.button_title_left);
		tv_title = (TextView)findViewById(R.id.text_title);
		btn_right = (Button)findViewById(R.id.button_title_right);
		layout = (RefreshLoadmoreLayout)findViewById(R.id.refreshLoadmoreLayout);
		listView = (XtomListView)findViewById(R.id.listview);
		progressBar = (ProgressBar)findViewById(R.id.progressbar);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title.setText("选择银行");
		btn_right.setVisibility(View.GONE);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemAtPosition reads through the list view, so any header rows are accounted
				// for when mapping the position to a bank.
				BankInfo info = (BankInfo) parent.getItemAtPosition(position);
				mIntent.putExtra("bankname", info.getName());
				setResult(RESULT_OK,mIntent);
				finish();
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GET_BANK_LIST:
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GET_BANK_LIST:
			// Swaps the loading indicator for the list once the bank-list request has come back.
			progressBar.setVisibility(View.INVISIBLE);
			layout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GET_BANK_LIST:
			HemaPageArrayResult<BankInfo> bResult = (HemaPageArrayResult<BankInfo>) baseResult;
			// This local shadows the field of the same name, so the append below uses this.banks
			// to reach the list the adapter was built over.
			ArrayList<BankInfo> banks = bResult.getObjects();
			layout.refreshSuccess();
			this.banks.addAll(banks);
			setData();
			break;
		default:
			break;
		}
	}

	/**
	 * The first call creates the adapter over the banks field and attaches it to the list; later
	 * calls only notify it, since it was built over that same field, which has just been appended
	 * to.
	 */
	private void setData() {
		if(adapter == null){
			adapter = new BankListAdapter(mContext, banks);
			adapter.setEmptyString("暂无信息");
			listView.setAdapter(adapter);
		}else{
			adapter.setEmptyString("暂无信息");
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GET_BANK_LIST:
			// The server answered but reported an error, so its own message is shown.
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
		case GET_BANK_LIST:
			// No usable reply arrived; CJZXUtil turns failedType into the text to show.
			showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
			break;
		default:
			break;
		}
	}

}
