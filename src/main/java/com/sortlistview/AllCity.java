/*
 * Builds a city picker from a string-array resource. Each entry is split into an index letter and
 * a name, then the list is sorted with PinyinComparator and shown through SortAdapter. The side
 * bar and the search box both act on that one adapter: a touched letter scrolls to the adapter's
 * first row for it, and each keystroke replaces the adapter's list with matches taken from
 * SourceDateList. Tapping a row returns that row's name.
 */
package com.sortlistview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.cjzx.R;
import com.welvatro.cjzx.model.District;
import com.welvatro.cjzx.model.PinyinComparator;
import com.fenretia.util.StatusBarCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择城市: the cities by their initial letter, a letter index that jumps to them and a search box that filters
 * them; the city picked goes back to the home page as "city" (result code 15).
 */
public class AllCity extends Activity {
	private ListView sortListView;
	private SideBar sideBar;
	private SortAdapter adapter;
	/**
	 * The full sorted list. filterData always filters from it rather than from what the adapter
	 * shows, so deleting the search text brings every city back.
	 */
	private List<District> SourceDateList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
		setContentView(R.layout.activity_all_city);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setTextView((TextView) findViewById(R.id.dialog));
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Each entry is the city's initial letter followed by its name: "B北京市".
		SourceDateList = new ArrayList<District>();
		String[] cities = getResources().getStringArray(R.array.home_all_city);
		for (int i = 0; i < cities.length; i++) {
			// Each entry needs at least one character, or substring(0, 1) throws. The letter test
			// is case-sensitive: "B北京市" gives letter "B" and name "北京市", while an entry starting
			// with "b" or "1" lands in the "#" group.
			String letter = cities[i].substring(0, 1);
			String name = cities[i].substring(1);
			SourceDateList.add(new District(String.valueOf(i), name, "", "", name,
					letter.matches("[A-Z]") ? letter : "#", "2", "", ""));
		}
		// The list is sorted before the adapter gets it because the letter headers and the side
		// bar's jump both use the first row carrying a letter, and they expect each letter's rows
		// to sit together.
		Collections.sort(SourceDateList, new PinyinComparator());
		adapter = new SortAdapter(this, SourceDateList);
		sortListView.setAdapter(adapter);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// A result of -1 means no shown row has that letter, for example after a search,
				// and the list stays where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The item is read from the adapter, not from SourceDateList, because after a
				// search the tapped position indexes the filtered list.
				intent.putExtra("city", ((District) adapter.getItem(position)).getName());
				setResult(15, intent);
				finish();
			}
		});
		((EditText) findViewById(R.id.filter_edit)).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/** The cities whose name holds the text, or whose letter is it; all of them for no text. */
	private void filterData(String filterStr) {
		List<District> filterDateList = new ArrayList<District>();
		if (filterStr.length() == 0) {
			filterDateList = SourceDateList;
		} else {
			for (District city : SourceDateList) {
				// A name must contain the text exactly, but the letter check ignores case, so
				// typing "b" lists every city under "B".
				if (city.getName().contains(filterStr) || city.getCharindex().equalsIgnoreCase(filterStr)) {
					filterDateList.add(city);
				}
			}
		}
		adapter.updateListView(filterDateList);
	}
}
