/*
 * Looks up bus, driving and walking routes between two points with the AMap route search service
 * and lists them by travel mode. The three searches run one after another: startSearch asks for
 * bus routes, the bus callback asks for driving, the driving callback asks for walking, and the
 * walking callback calls serachFinish. Each callback turns its paths into Route items in its own
 * list. The radio group chooses which list's adapter the ListView shows. The swap button exchanges
 * the endpoints and runs the whole chain again; it only has a click handler between searches.
 */
package com.welvatro.cjzx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.welvatro.cjzx.CJZXActivity;
import com.welvatro.cjzx.CJZXHttpInformation;
import com.welvatro.cjzx.CJZXUtil;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.adapter.RouteListAdapter;
import com.welvatro.cjzx.model.Route;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.util.ArrayList;
import java.util.List;

public class RouteSearchActivity extends CJZXActivity implements RouteSearch.OnRouteSearchListener {
	private ImageButton titleLeft;
	private Button titleRight;
	private TextView titleText;

	private TextView temp_t1, temp_t2;
	private ImageButton turnbtn;
	private RadioGroup radioGroup;
	private ListView route_list;
	private ProgressBar progressbar;
	
	private LatLonPoint toPointExra;
	private LatLonPoint fromPointExra;
	private String toNameExra;
	
	private RouteSearch routeSearch;
	
	/**
	 * Each list is filled only by its matching callback, emptied in startSearch and given to its
	 * matching adapter in onCreate.
	 */
	private ArrayList<Route> busRoutes = new ArrayList<Route>();
	private ArrayList<Route> carRoutes = new ArrayList<Route>();
	private ArrayList<Route> walkRoutes = new ArrayList<Route>();
	
	private RouteListAdapter busAdapter;
	private RouteListAdapter carAdapter;
	private RouteListAdapter walkAdapter;

	/**
	 * None of these network callbacks acts on any request: each one casts the task information and
	 * its switch has only a default case.
	 */
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information=(CJZXHttpInformation)netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		CJZXHttpInformation information=(CJZXHttpInformation)netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information=(CJZXHttpInformation)netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		CJZXHttpInformation information=(CJZXHttpInformation)netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		CJZXHttpInformation information=(CJZXHttpInformation)netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		titleText=(TextView)findViewById(R.id.text_title);
		titleLeft=(ImageButton)findViewById(R.id.button_title_left);
		titleRight=(Button)findViewById(R.id.button_title_right);
		
		temp_t1=(TextView)findViewById(R.id.temp_t1);
		temp_t2=(TextView)findViewById(R.id.temp_t2);
		turnbtn=(ImageButton)findViewById(R.id.turnbtn);
		radioGroup=(RadioGroup)findViewById(R.id.radiogroup);
		route_list=(ListView)findViewById(R.id.route_list);
		progressbar=(ProgressBar)findViewById(R.id.progressbar);
	}

	@Override
	protected void getExras() {
		toPointExra=mIntent.getParcelableExtra("toPoint");
		fromPointExra=mIntent.getParcelableExtra("fromPoint");
		toNameExra=mIntent.getStringExtra("toName");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_routesearch);
		super.onCreate(savedInstanceState);

		// The listener must be registered before startSearch, because every later step of the
		// chain starts from a listener callback.
		routeSearch=new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		
		busAdapter=new RouteListAdapter(this, busRoutes);
		busAdapter.setEmptyString("抱歉\n没有查到公交线路");
		carAdapter=new RouteListAdapter(this, carRoutes);
		carAdapter.setEmptyString("抱歉\n没有查到驾车线路");
		walkAdapter=new RouteListAdapter(this, walkRoutes);
		walkAdapter.setEmptyString("抱歉\n没有查到步行线路");
		
		// Calls route_list, progressbar and turnbtn, so it expects findView to have assigned those
		// fields already.
		startSearch();
	}

	@Override
	protected void setListener() {
		titleText.setText("查看线路");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		
		temp_t1.setText("我的位置");
		temp_t2.setText(toNameExra);
		
		radioGroup.setOnCheckedChangeListener(new CheckedChangeListener());
	}
	
	/**
	 * Resets the screen and all three lists, then starts the chain with the bus query (type 1).
	 */
	private void startSearch(){
		route_list.setVisibility(View.INVISIBLE);
		progressbar.setVisibility(View.VISIBLE);
		turnbtn.setOnClickListener(null);//搜索过程中设置对象点击无效
		// The adapter stays detached while the callbacks refill the lists and is attached again
		// only in serachFinish, so the list never shows partial or stale results.
		route_list.setAdapter(null);
		busRoutes.clear();
		carRoutes.clear();
		walkRoutes.clear();
		
		searchRouteResult(1);
	}
	
	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		// A null, empty or failed result is only logged. The method still goes on to the driving
		// search, so one failed mode does not stop the other two.
		if (result != null && result.getPaths() != null) {
			if (result.getPaths().size() > 0) {
				List<BusPath> paths=result.getPaths();
				for (BusPath busPath : paths) {
					long duration = busPath.getDuration();
					String time="预计" + CJZXUtil.transDuration(duration);
					float dist=busPath.getDistance();
					String distance="总计" + CJZXUtil.transDistance(dist);
					List<BusStep> steps = busPath.getSteps();
					String name="";
					for (BusStep busStep : steps) {
						RouteBusLineItem item=busStep.getBusLine();
						if (item!=null) {
							String lineName=item.getBusLineName();
							// Keeps the text before the first "路" and adds "路转". For example,
							// lines "12路(A-B)" and "5路(C-D)" build "12路转5路转", which the trim below
							// turns into "12路转5路". A path with no bus line gets an empty name.
							String[] strs=lineName.split("路");
							name+=strs[0]+"路转";
						}
					}
					// 去掉末尾多余的"转"
					if (name.length() > 0) {
						name=name.substring(0, name.length()-1);
					}
					// Only the bus path slot is filled here. The driving and walking callbacks
					// fill their own slot the same way, so each Route carries exactly one path
					// type. The endpoints are read at this moment, so they reflect any swap
					// already made.
					busRoutes.add(new Route(name, time, distance, busPath, null, null,fromPointExra,toPointExra));
				}
			} else {
				log_i("公交路线查询失败");
			}
		} else {
			log_i("公交路线查询失败");
		}
		
		searchRouteResult(2);
	}
	
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		if (result != null && result.getPaths() != null) {
			if (result.getPaths().size() > 0) {
				List<DrivePath> paths=result.getPaths();
				for (DrivePath drivePath : paths) {
					long duration = drivePath.getDuration();
					String time="预计" + CJZXUtil.transDuration(duration);
					float dist=drivePath.getDistance();
					String distance="总计" + CJZXUtil.transDistance(dist);
					// Driving and walking routes have no line names, so the label is the distance
					// text followed by the time text.
					String name=distance + "," + time;
					carRoutes.add(new Route(name, time, distance, null, drivePath, null,fromPointExra,toPointExra));
				}
			} else {
				log_i("驾车路线查询失败");
			}
		} else {
			log_i("驾车路线查询失败");
		}
		
		searchRouteResult(3);
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		if (result != null && result.getPaths() != null) {
			if (result.getPaths().size() > 0) {
				List<WalkPath> paths=result.getPaths();
				for (WalkPath walkPath : paths) {
					long duration = walkPath.getDuration();
					String time="预计" + CJZXUtil.transDuration(duration);
					float dist=walkPath.getDistance();
					String distance="总计" + CJZXUtil.transDistance(dist);
					String name=distance + "," + time;
					walkRoutes.add(new Route(name, time, distance, null, null, walkPath,fromPointExra,toPointExra));
				}
			} else {
				log_i("步行路线查询失败");
			}
		} else {
			log_i("步行路线查询失败");
		}
		
		// Walking is the last query in the chain, so its callback ends the search instead of
		// starting another.
		serachFinish();
	}
	
	private class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.bus_btn:
				route_list.setAdapter(busAdapter);
				break;
			case R.id.car_btn:
				route_list.setAdapter(carAdapter);
				break;
			case R.id.walk_btn:
				route_list.setAdapter(walkAdapter);
				break;
			default:
				break;
			}
		}
		
	}

	/**
	 * Types 1, 2 and 3 start bus, driving and walking queries. Any other value starts nothing, and
	 * then serachFinish is never reached.
	 */
	public void searchRouteResult(int routeType){
		// 起点终点
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				fromPointExra, 
				toPointExra);
		if (routeType == 1) {// 公交路径规划
			RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo,
					0,// 公交查询模式
					getCityName(),// 查询城市
					0);// 是否计算夜班车
			// Bus queries also need a city, which getCityName supplies. Driving and walking
			// queries need only the endpoints.
			routeSearch.calculateBusRouteAsyn(query);// 开始算路
		} else if (routeType == 2) {// 驾车
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
					fromAndTo,//起点终点
					0,//驾车模式
					null,//途经点
					null,//避让区域
					""//避让道路
				);
			routeSearch.calculateDriveRouteAsyn(query);// 开始算路
		} else if (routeType == 3) {// 步行方式
			RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
					fromAndTo,
					0
				);
			routeSearch.calculateWalkRouteAsyn(query);// 开始算路
		}
	}
	
	//搜索完成再处理
	private void serachFinish(){
		route_list.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.GONE);
		
		// If no radio button is checked, no case matches and the list stays without an adapter,
		// since startSearch set it to null.
		int checkedId=radioGroup.getCheckedRadioButtonId();
		switch (checkedId) {
		case R.id.bus_btn:
			route_list.setAdapter(busAdapter);
			break;
		case R.id.car_btn:
			route_list.setAdapter(carAdapter);
			break;
		case R.id.walk_btn:
			route_list.setAdapter(walkAdapter);
			break;
		default:
			break;
		}
		
		// The swap handler is attached only here, at the end of a search, so it cannot start a
		// second chain while one is still running.
		turnbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//交换起点和终点
				LatLonPoint temPoint=toPointExra;
				toPointExra=fromPointExra;
				fromPointExra=temPoint;
				// The labels are swapped together with the points so the displayed start and end
				// stay in step with the query.
				String temp1Text=temp_t1.getText().toString();
				String temp2Text=temp_t2.getText().toString();
				temp_t2.setText(temp1Text);
				temp_t1.setText(temp2Text);
				//重新开始搜索
				startSearch();
			}
		});
	}
}
