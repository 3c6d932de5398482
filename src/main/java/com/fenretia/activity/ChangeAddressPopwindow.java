/*
 * A popup with three linked single-choice lists for province, city and district, built once from
 * the address_areas string array. The constructor parses each entry into a
 * province-to-city-to-districts map kept in array order, and setAddress refills the city and
 * district lists for one province and checks the matching rows. Tapping a province or city calls
 * setAddress, which resets the lower levels to their first entries; tapping a district only
 * records it. The sure button hands the current three values to the listener, and either button
 * closes the window. Until setAddress runs, only the province list is filled and the three
 * selections are null.
 */
package com.fenretia.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.cjzx.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 省市区选择: three lists (province, city, district) from the address_areas array, each entry
 * "省|市|区,区,...". 完成 hands the chosen three to the listener and closes the window.
 */
public class ChangeAddressPopwindow extends PopupWindow implements View.OnClickListener {
	private Context context;
	private ListView lv_province, lv_city, lv_area;
	/**
	 * LinkedHashMap keeps insertion order, so provinces and cities list in the order of the array.
	 */
	private LinkedHashMap<String, LinkedHashMap<String, String[]>> areas = new LinkedHashMap<String, LinkedHashMap<String, String[]>>();
	private List<String> provinces = new ArrayList<String>();
	private List<String> cities = new ArrayList<String>();
	private List<String> districts = new ArrayList<String>();
	/**
	 * Current selection; setAddress and the list taps keep it, and the sure button reports it.
	 */
	private String strProvince, strCity, strArea;
	private OnAddressCListener onAddressCListener;

	public ChangeAddressPopwindow(Context context) {
		super(context);
		this.context = context;
		View view = View.inflate(context, R.layout.pop_change_address, null);
		lv_province = (ListView) view.findViewById(R.id.lv_province);
		lv_city = (ListView) view.findViewById(R.id.lv_city);
		lv_area = (ListView) view.findViewById(R.id.lv_area);
		view.findViewById(R.id.btn_sure).setOnClickListener(this);
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));

		for (String line : context.getResources().getStringArray(R.array.address_areas)) {
			// split takes a regex in which a bare | means alternation, hence the escape. Each
			// entry needs all three parts or p[1]/p[2] throw; for example "A|B|x,y" gives province
			// A, city B, districts x and y.
			String[] p = line.split("\\|");
			// A province enters provinces once, at its first line; later lines for it only add
			// cities.
			if (!areas.containsKey(p[0])) {
				areas.put(p[0], new LinkedHashMap<String, String[]>());
				provinces.add(p[0]);
			}
			// A repeated province and city pair replaces the districts stored earlier.
			areas.get(p[0]).put(p[1], p[2].split(","));
		}
		lv_province.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, provinces));
		lv_province.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv_city.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv_area.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Null city and district fall back to the first city of the province and its first
				// district.
				setAddress(provinces.get(position), null, null);
			}
		});
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// strProvince is passed because the city list on screen always belongs to it.
				setAddress(strProvince, cities.get(position), null);
			}
		});
		lv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Districts are the lowest level, so a tap only records the choice; no list needs
				// rebuilding.
				strArea = districts.get(position);
			}
		});
	}

	/** Selects the given province, city and district; a name that is not in the lists selects the first one. */
	public void setAddress(String province, String city, String area) {
		// Unknown or null names fall back to the first entry: setAddress("Z", null, null) with no
		// province Z selects the first province, its first city and that city's first district. An
		// empty address_areas array makes provinces.get(0) throw.
		strProvince = areas.containsKey(province) ? province : provinces.get(0);
		LinkedHashMap<String, String[]> c = areas.get(strProvince);
		cities = new ArrayList<String>(c.keySet());
		strCity = c.containsKey(city) ? city : cities.get(0);
		districts = new ArrayList<String>();
		for (String d : c.get(strCity)) {
			districts.add(d);
		}
		strArea = districts.contains(area) ? area : districts.get(0);
		// Fresh adapters replace both lower lists on each call, and the rows are checked only
		// after that so the checks land on the new rows.
		lv_city.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, cities));
		lv_area.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, districts));
		// Each index comes from a value just taken from the same list, so indexOf never returns -1
		// here.
		lv_province.setItemChecked(provinces.indexOf(strProvince), true);
		lv_city.setItemChecked(cities.indexOf(strCity), true);
		lv_area.setItemChecked(districts.indexOf(strArea), true);
	}

	public void setAddresskListener(OnAddressCListener onAddressCListener) {
		this.onAddressCListener = onAddressCListener;
	}

	@Override
	public void onClick(View v) {
		// Cancel, or sure with no listener set, only dismisses.
		if (v.getId() == R.id.btn_sure && onAddressCListener != null) {
			onAddressCListener.onClick(strProvince, strCity, strArea);
		}
		dismiss();
	}

	public interface OnAddressCListener {
		void onClick(String province, String city, String area);
	}
}
