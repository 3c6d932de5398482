/*
 * Shows every city returned for area "-1", sorted by pinyin, with a letter header at the first
 * city of each letter and a side letter bar that jumps through the list. The area request starts
 * in onCreate. On success the list is replaced and sorted, and alphaIndexer is rebuilt to map each
 * letter to its first row; the letter bar depends on that map to jump. A tap goes to selectCity.
 * With flag "1" it only returns the name; otherwise it also stores the city as the user's current
 * city and district, records the visit, and opens the main page when no activity is waiting for a
 * result.
 */
package com.welvatro.cjzx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.db.VisitCitysDBHelper;
import com.welvatro.cjzx.model.District;
import com.welvatro.cjzx.model.PinyinComparator;
import com.welvatro.cjzx.view.LetterListView;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import xtom.frame.view.XtomListView;

/**
 * 城市选择：按首字母排列的城市列表。flag为"1"时只把所选城市（extra "district"）返回给调用者，
 * 否则保存为用户所在的城市（全城），有调用者时返回，没有时进入主页
 */
public class CityActivity extends CJZXActivity {
	private ImageButton btn_left;
	private Button btn_right;
	private TextView tv_title;
	private ProgressBar progressBar;
	private XtomListView cityList;
	private LetterListView letterList;

	private ArrayList<District> citys = new ArrayList<District>();
	/**
	 * Maps each letter to the position of its first city; the positions are only correct after
	 * citys has been sorted.
	 */
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
	private CityAdapter adapter;
	/**
	 * "1" means pick-only: the choice is returned and nothing is saved.
	 */
	private String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_city);
		super.onCreate(savedInstanceState);
		// 全国（-1）下的全部城市
		getNetWorker().getArea("-1");
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case AREA_GET:
			// Hides the spinner once the area request ends, whether it succeeded or failed.
			progressBar.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information = (CJZXHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case AREA_GET:
			HemaPageArrayResult<District> dResult = (HemaPageArrayResult<District>) baseResult;
			citys.clear();
			citys.addAll(dResult.getObjects());
			// The sort must come before indexing, because the loop keeps the first index of each
			// letter, and that index marks the start of a group only when cities with the same
			// letter sit next to each other.
			Collections.sort(citys, new PinyinComparator());
			alphaIndexer.clear();
			for (int i = 0; i < citys.size(); i++) {
				// Only the first time a letter appears is stored; for example, sorted letters A,
				// A, B give A→0 and B→2.
				if (!alphaIndexer.containsKey(citys.get(i).getCharindex())) {
					alphaIndexer.put(citys.get(i).getCharindex(), i);
				}
			}
			// The adapter is created on the first result; later results only refresh it.
			if (adapter == null) {
				adapter = new CityAdapter();
				cityList.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		showTextDialog(baseResult.getMsg());
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		showTextDialog(CJZXUtil.getTaskFailedStr(failedType));
	}

	@Override
	protected void findView() {
		btn_left = (ImageButton) findViewById(R.id.button_title_left);
		btn_right = (Button) findViewById(R.id.button_title_right);
		tv_title = (TextView) findViewById(R.id.text_title);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		cityList = (XtomListView) findViewById(R.id.city_list);
		letterList = (LetterListView) findViewById(R.id.letterListView);
	}

	@Override
	protected void getExras() {
		flag = mIntent.getStringExtra("flag");
	}

	@Override
	protected void setListener() {
		tv_title.setText("选择城市");
		btn_right.setVisibility(View.GONE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		letterList.setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// A letter with no cities leaves the list where it is, except "↑", which jumps to
				// the top.
				if (alphaIndexer.get(s) != null) {
					cityList.setSelection(alphaIndexer.get(s));
				} else if ("↑".equals(s)) {
					cityList.setSelection(0);
				}
			}
		});
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectCity(citys.get(position));
			}
		});
	}

	private void selectCity(District city) {
		Intent data = new Intent();
		data.putExtra("district", city.getName());
		// Any flag other than "1", including no flag at all, saves the city as the current one.
		if (!"1".equals(flag)) {
			saveCityName(city.getName());
			saveCityId(city.getId());
			saveSheng(city.getSheng());
			// 全城：地区名与城市名相同
			saveDistrictName(city.getName());
			new VisitCitysDBHelper(mContext).reInsert(city);
			// getCallingActivity is null when this screen was opened with startActivity instead of
			// startActivityForResult.
			if (getCallingActivity() == null) {
				// 从启动页、登录页进来时没有调用者，选好城市后进入主页
				startActivity(new Intent(mContext, MainActivity.class));
			}
		}
		// The result is set in both modes, so a waiting caller always gets the name under
		// "district".
		setResult(RESULT_OK, data);
		finish();
	}

	private class CityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return citys.size();
		}

		@Override
		public Object getItem(int position) {
			return citys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_city, null);
			}
			TextView alpha = (TextView) convertView.findViewById(R.id.alpha);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			String current = citys.get(position).getCharindex();
			// The first row is compared with " " so it shows its header, as long as no letter
			// index is a single space.
			String previous = position > 0 ? citys.get(position - 1).getCharindex() : " ";
			// A header shows only where the letter changes; for example, letters A, A, B show
			// headers on rows 0 and 2.
			alpha.setVisibility(current.equals(previous) ? View.GONE : View.VISIBLE);
			alpha.setText(current);
			name.setText(citys.get(position).getName());
			return convertView;
		}
	}
}
