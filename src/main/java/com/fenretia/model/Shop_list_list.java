/*
 * Holds one list-style response as plain strings: a status and msg pair plus a list of Infor
 * entries, each a flat record whose fields cover prices, contact numbers, coordinates, counters,
 * flags and text. Nothing is computed or checked. Every accessor reads or writes exactly one
 * field, so values leave as they were set, and any field never set stays null. Numeric-looking
 * data such as prices, counts and coordinates is kept as text, so whoever reads it must parse it
 * and handle blank or malformed values.
 */
package com.fenretia.model;

import java.util.List;

public class Shop_list_list {
	/**
	 * Kept as a String rather than a number or boolean, so callers compare its text; null means it
	 * was never assigned.
	 */
	private String status;
	private String msg;
	/**
	 * Null until setInfor runs. The getter hands back this same list object, so changes made
	 * through it show up here too.
	 */
	private List<Infor> infor;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<Infor> getInfor() {
		return infor;
	}

	/**
	 * Stores the caller's list reference as given, with no copy and no null check, so later edits
	 * to that list are visible through getInfor.
	 */
	public void setInfor(List<Infor> infor) {
		this.infor = infor;
	}

	/**
	 * Static nested, so an Infor can be created on its own without a Shop_list_list instance, and
	 * each list element can be built independently of the wrapper.
	 */
	public static class Infor {
		private String id;
		private String culture;
		/**
		 * index_price and end_price are text, so ordering or comparing them needs parsing first:
		 * as strings "10" sorts before "9", while as numbers 9 is the smaller.
		 */
		private String index_price;
		private String end_price;
		private String avatar;
		private String qq;
		private String band;
		private String car_type;
		/**
		 * Coordinates are held as strings. Before any distance maths, convert them with
		 * Double.parseDouble, which throws NumberFormatException on an empty value.
		 */
		private String lng;
		private String lat;
		private String address_content;
		private String client_id;
		private String name;
		private String content;
		/**
		 * The counters from favcount through goodsclickcount are text too; adding to one means
		 * parsing it, incrementing, and storing it back as a string.
		 */
		private String favcount;
		private String telphonecount;
		private String clickcount;
		private String goodsclickcount;
		private String imgurl;
		/**
		 * Flag and ordering fields are unconstrained strings; no allowed set of values is enforced
		 * by this class.
		 */
		private String recflag;
		private String orderby;
		private String checkflag;
		private String address;
		private String vip_flag;
		private String delflag;
		private String rec_orderby;
		private String time;

		/**
		 * Six separate telephone fields rather than a collection; code showing every number must
		 * read each getter in turn, and unset ones stay null.
		 */
		private String telphone1;
		private String telphone2;
		private String telphone3;
		private String telphone4;
		private String telphone5;
		private String telphone6;

		public String getCulture() {
			return culture;
		}

		public void setCulture(String culture) {
			this.culture = culture;
		}

		/**
		 * Getter names keep the underscore, so JavaBeans naming derives the property index_price,
		 * the same as the field name.
		 */
		public String getIndex_price() {
			return index_price;
		}

		public void setIndex_price(String index_price) {
			this.index_price = index_price;
		}

		public String getEnd_price() {
			return end_price;
		}

		public void setEnd_price(String end_price) {
			this.end_price = end_price;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getClient_id() {
			return client_id;
		}

		public void setClient_id(String client_id) {
			this.client_id = client_id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getFavcount() {
			return favcount;
		}

		public void setFavcount(String favcount) {
			this.favcount = favcount;
		}

		public String getTelphonecount() {
			return telphonecount;
		}

		public void setTelphonecount(String telphonecount) {
			this.telphonecount = telphonecount;
		}

		public String getClickcount() {
			return clickcount;
		}

		public void setClickcount(String clickcount) {
			this.clickcount = clickcount;
		}

		public String getGoodsclickcount() {
			return goodsclickcount;
		}

		public void setGoodsclickcount(String goodsclickcount) {
			this.goodsclickcount = goodsclickcount;
		}

		public String getImgurl() {
			return imgurl;
		}

		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
		}

		public String getAddress_content() {
			return address_content;
		}

		public void setAddress_content(String address_content) {
			this.address_content = address_content;
		}

		public String getLng() {
			return lng;
		}

		public void setLng(String lng) {
			this.lng = lng;
		}

		public String getLat() {
			return lat;
		}

		public void setLat(String lat) {
			this.lat = lat;
		}

		public String getRec_orderby() {
			return rec_orderby;
		}

		public void setRec_orderby(String rec_orderby) {
			this.rec_orderby = rec_orderby;
		}

		public String getOrderby() {
			return orderby;
		}

		public void setOrderby(String orderby) {
			this.orderby = orderby;
		}

		public String getRecflag() {
			return recflag;
		}

		public void setRecflag(String recflag) {
			this.recflag = recflag;
		}

		public String getQq() {
			return qq;
		}

		public void setQq(String qq) {
			this.qq = qq;
		}

		public String getBand() {
			return band;
		}

		public void setBand(String band) {
			this.band = band;
		}

		public String getCar_type() {
			return car_type;
		}

		public void setCar_type(String car_type) {
			this.car_type = car_type;
		}

		public String getTelphone1() {
			return telphone1;
		}

		public void setTelphone1(String telphone1) {
			this.telphone1 = telphone1;
		}

		public String getTelphone2() {
			return telphone2;
		}

		public void setTelphone2(String telphone2) {
			this.telphone2 = telphone2;
		}

		public String getTelphone3() {
			return telphone3;
		}

		public void setTelphone3(String telphone3) {
			this.telphone3 = telphone3;
		}

		public String getTelphone4() {
			return telphone4;
		}

		public void setTelphone4(String telphone4) {
			this.telphone4 = telphone4;
		}

		public String getTelphone5() {
			return telphone5;
		}

		public void setTelphone5(String telphone5) {
			this.telphone5 = telphone5;
		}

		public String getTelphone6() {
			return telphone6;
		}

		public void setTelphone6(String telphone6) {
			this.telphone6 = telphone6;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getCheckflag() {
			return checkflag;
		}

		public void setCheckflag(String checkflag) {
			this.checkflag = checkflag;
		}

		public String getVip_flag() {
			return vip_flag;
		}

		public void setVip_flag(String vip_flag) {
			this.vip_flag = vip_flag;
		}

		public String getDelflag() {
			return delflag;
		}

		public void setDelflag(String delflag) {
			this.delflag = delflag;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

	}
}
