/*
 * Orders TypeInfo items by the natural compareTo order of their getCharindex values, with no
 * special cases.
 */
package com.welvatro.cjzx.model;

import java.util.Comparator;

public class CarPinyinComparator implements Comparator<TypeInfo> {

	@Override
	public int compare(TypeInfo o1, TypeInfo o2) {
		return o1.getCharindex().compareTo(o2.getCharindex());
	}

}
