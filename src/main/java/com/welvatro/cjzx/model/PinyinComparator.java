/*
 * Sorts District items by their charindex strings, with two marker values pinned to the ends.
 */
package com.welvatro.cjzx.model;

import java.util.Comparator;

/**
 * 拼音对比类
 */
public class PinyinComparator implements Comparator<District> {
	
	@Override
	public int compare(District o1, District o2) {
		
		// "@" 排在最前，"#" 排在最后
		if(o1.getCharindex().equals(o2.getCharindex())){
			return 0;
		}
		if(o1.getCharindex().equals("@")){
			return -1;
		}else if(o2.getCharindex().equals("#")){
			return -1;
		}else if (o1.getCharindex().equals("#")){
			return 1;
		}else if(o2.getCharindex().equals("@")){
			return 1;
		}
		
		// Example: "B" against "D" reaches this line and returns "B".compareTo("D"), which is -2,
		// so "B" sorts first.
		return o1.getCharindex().compareTo(o2.getCharindex());
	}

}
