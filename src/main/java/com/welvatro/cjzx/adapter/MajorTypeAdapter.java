/*
 * Shows TypeInfo rows grouped by charindex, with a letter header above the first row of each group
 * and a checkbox per row. A selection is kept in two places: each TypeInfo's selected flag and the
 * activity's shared types list. A click updates both and redraws the list. setList must receive
 * data already sorted by letter, and it rebuilds alphaIndexer from that order.
 */
package com.welvatro.cjzx.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXAdapter;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.activity.MajorTypeActivity;
import com.welvatro.cjzx.model.TypeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主营范围的型号列表：按首字母分组，点击勾选或取消，勾选的型号记在MajorTypeActivity.types中；
 * single为true时只能选一个
 */
public class MajorTypeAdapter extends CJZXAdapter {
	private MajorTypeActivity mActivity;
	private boolean single;
	private List<TypeInfo> list = new ArrayList<TypeInfo>();
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();

	public MajorTypeAdapter(MajorTypeActivity activity, boolean single) {
		super(activity);
		this.mActivity = activity;
		this.single = single;
	}

	/** 设置数据（已按首字母排序），记下每个首字母第一次出现的位置 */
	public void setList(List<TypeInfo> list) {
		// A null list becomes an empty one, so getCount and getView never see null.
		this.list = list == null ? new ArrayList<TypeInfo>() : list;
		alphaIndexer.clear();
		for (int i = 0; i < this.list.size(); i++) {
			String charindex = this.list.get(i).getCharindex();
			// Keeps only the first row of each letter. Letters A, A, B give {A=0, B=2}.
			if (!alphaIndexer.containsKey(charindex)) {
				alphaIndexer.put(charindex, i);
			}
		}
	}

	public HashMap<String, Integer> getAlphaIndexer() {
		return alphaIndexer;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_major, null);
		}
		TypeInfo info = list.get(position);
		// Row 0 compares against a single space, so it gets a header unless its own charindex is a
		// single space.
		String preview = position > 0 ? list.get(position - 1).getCharindex() : " ";
		TextView alpha = (TextView) convertView.findViewById(R.id.alpha);
		// Shows the header only where the letter differs from the previous row's. A, A, B shows
		// headers on rows 0 and 2.
		alpha.setVisibility(preview.equals(info.getCharindex()) ? View.GONE : View.VISIBLE);
		alpha.setText(info.getCharindex());
		CheckBox name = (CheckBox) convertView.findViewById(R.id.name);
		name.setText(info.getName());
		name.setChecked(info.isSelected());
		// The click handler reads the row's TypeInfo from this tag rather than from the position.
		name.setTag(R.id.TAG, info);
		name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TypeInfo type = (TypeInfo) v.getTag(R.id.TAG);
				if (type.isSelected()) {
					type.setSelected(false);
					mActivity.types.remove(type);
				} else {
					// In single mode every previously chosen type is unflagged and the shared list
					// emptied before the new one is added, so at most one stays selected.
					if (single) {
						for (TypeInfo other : mActivity.types) {
							other.setSelected(false);
						}
						mActivity.types.clear();
					}
					type.setSelected(true);
					mActivity.types.add(type);
				}
				// Redraws so that both the clicked box and any boxes unchecked in single mode show
				// their new state.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
