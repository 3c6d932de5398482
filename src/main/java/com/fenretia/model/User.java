/*
 * Keeps the data of one account in static fields, so every part of the program reads and writes
 * the same single copy instead of passing user objects around. Each field has a static getter and
 * a static setter that only return or assign it, with no validation or conversion. The fields are
 * also public, so code can skip the accessors and assign directly, and both routes change the same
 * storage. Values start as null and keep whatever was last assigned; instances of User hold no
 * state of their own.
 */
package com.fenretia.model;

/**
 * 用户的实体类
 */
public class User {

	/**
	 * Shared process-wide. Switching accounts means overwriting this and the other fields one at a
	 * time; any field left alone keeps the previous account's value.
	 */
	public static String id;
	public static String emile;
	public static String username;
	public static String password;
	public static String paypassword;
	public static String nickname;
	public static String charindex;
	public static String mobile;
	public static String avatar;
	public static String avatarbig;
	public static String backimg;
	public static String district_name;
	public static String onlineflag;
	public static String validflag;
	public static String vestflag;
	/**
	 * score, scoreremove, scoreadd and feeaccount are text. Arithmetic needs parsing first,
	 * because concatenation joins digits: "10" + "5" gives "105", not 15.
	 */
	public static String score;
	public static String scoreremove;
	public static String scoreadd;
	public static String callScoreToday;
	public static String feeaccount;
	/**
	 * Coordinates are stored as strings; parse them before use, and expect null until something
	 * assigns them.
	 */
	public static String lng;
	public static String lat;
	public static String deviceid;
	public static String devicetype;
	public static String channelid;
	public static String lastloginversion;
	/**
	 * No format is enforced on lastlogintime or regdate; they hold whatever text was assigned.
	 */
	public static String lastlogintime;
	public static String content;
	public static String regdate;
	public static String merchantflag;
	public static String shop_id;
	/**
	 * delflag, merchantflag and the other flag fields are strings with no allowed set of values
	 * checked here.
	 */
	public static String delflag;

	public static String bankuser;// 银行卡户名
	public static String bankname;// 银行名称
	public static String bankcard;// 银行账号
	public static String bankaddress;// 开户行地址
	public static String blogunreadcount;// 未读评论数

	public static String score_flag; // 是否可以打赏，是否已经打赏

	/**
	 * Static accessor pairs like this one read and write the class-wide field, so a call made from
	 * anywhere changes what every other reader sees.
	 */
	public static String getScore_flag() {
		return score_flag;
	}

	/**
	 * The parameter shadows the field, so the assignment has to be qualified with User. A bare
	 * score_flag = score_flag would assign the parameter to itself and leave the field unchanged.
	 */
	public static void setScore_flag(String score_flag) {
		User.score_flag = score_flag;
	}

	public static String getId() {
		return id;
	}

	public static void setId(String id) {
		User.id = id;
	}

	public static String getUsername() {
		return username;
	}

	public static void setUsername(String username) {
		User.username = username;
	}

	public static String getPaypassword() {
		return paypassword;
	}

	public static void setPaypassword(String paypassword) {
		User.paypassword = paypassword;
	}

	public static String getNickname() {
		return nickname;
	}

	public static void setNickname(String nickname) {
		User.nickname = nickname;
	}

	public static String getCharindex() {
		return charindex;
	}

	public static void setCharindex(String charindex) {
		User.charindex = charindex;
	}

	public static String getMobile() {
		return mobile;
	}

	public static void setMobile(String mobile) {
		User.mobile = mobile;
	}

	public static String getAvatar() {
		return avatar;
	}

	public static void setAvatar(String avatar) {
		User.avatar = avatar;
	}

	public static String getAvatarbig() {
		return avatarbig;
	}

	public static void setAvatarbig(String avatarbig) {
		User.avatarbig = avatarbig;
	}

	public static String getBackimg() {
		return backimg;
	}

	public static void setBackimg(String backimg) {
		User.backimg = backimg;
	}

	public static String getDistrict_name() {
		return district_name;
	}

	public static void setDistrict_name(String district_name) {
		User.district_name = district_name;
	}

	public static String getOnlineflag() {
		return onlineflag;
	}

	public static void setOnlineflag(String onlineflag) {
		User.onlineflag = onlineflag;
	}

	public static String getValidflag() {
		return validflag;
	}

	public static void setValidflag(String validflag) {
		User.validflag = validflag;
	}

	public static String getVestflag() {
		return vestflag;
	}

	public static void setVestflag(String vestflag) {
		User.vestflag = vestflag;
	}

	public static String getScore() {
		return score;
	}

	/**
	 * Stores the string as given, so a value such as "abc" is accepted here and only fails later,
	 * when some reader parses it.
	 */
	public static void setScore(String score) {
		User.score = score;
	}

	public static String getScoreremove() {
		return scoreremove;
	}

	public static void setScoreremove(String scoreremove) {
		User.scoreremove = scoreremove;
	}

	public static String getScoreadd() {
		return scoreadd;
	}

	public static void setScoreadd(String scoreadd) {
		User.scoreadd = scoreadd;
	}

	public static String getCallScoreToday() {
		return callScoreToday;
	}

	public static void setCallScoreToday(String callScoreToday) {
		User.callScoreToday = callScoreToday;
	}

	public static String getFeeaccount() {
		return feeaccount;
	}

	public static void setFeeaccount(String feeaccount) {
		User.feeaccount = feeaccount;
	}

	public static String getLng() {
		return lng;
	}

	public static void setLng(String lng) {
		User.lng = lng;
	}

	public static String getLat() {
		return lat;
	}

	public static void setLat(String lat) {
		User.lat = lat;
	}

	public static String getDeviceid() {
		return deviceid;
	}

	public static void setDeviceid(String deviceid) {
		User.deviceid = deviceid;
	}

	public static String getDevicetype() {
		return devicetype;
	}

	public static void setDevicetype(String devicetype) {
		User.devicetype = devicetype;
	}

	public static String getChannelid() {
		return channelid;
	}

	public static void setChannelid(String channelid) {
		User.channelid = channelid;
	}

	public static String getLastloginversion() {
		return lastloginversion;
	}

	public static void setLastloginversion(String lastloginversion) {
		User.lastloginversion = lastloginversion;
	}

	public static String getLastlogintime() {
		return lastlogintime;
	}

	public static void setLastlogintime(String lastlogintime) {
		User.lastlogintime = lastlogintime;
	}

	public static String getContent() {
		return content;
	}

	public static void setContent(String content) {
		User.content = content;
	}

	public static String getRegdate() {
		return regdate;
	}

	public static void setRegdate(String regdate) {
		User.regdate = regdate;
	}

	public static String getMerchantflag() {
		return merchantflag;
	}

	public static void setMerchantflag(String merchantflag) {
		User.merchantflag = merchantflag;
	}

	/**
	 * Returns null until setShop_id or a direct assignment runs. Concatenating it then produces
	 * the text null, for example "shop_id=" + null gives "shop_id=null".
	 */
	public static String getShop_id() {
		return shop_id;
	}

	public static void setShop_id(String shop_id) {
		User.shop_id = shop_id;
	}

	public static String getDelflag() {
		return delflag;
	}

	public static void setDelflag(String delflag) {
		User.delflag = delflag;
	}

	public static String getBankuser() {
		return bankuser;
	}

	public static void setBankuser(String bankuser) {
		User.bankuser = bankuser;
	}

	public static String getBankname() {
		return bankname;
	}

	public static void setBankname(String bankname) {
		User.bankname = bankname;
	}

	public static String getBankcard() {
		return bankcard;
	}

	/**
	 * bankcard is plain text, so leading zeros survive; converting it to a number would drop them,
	 * for example "0012" would become 12.
	 */
	public static void setBankcard(String bankcard) {
		User.bankcard = bankcard;
	}

	public static String getBankaddress() {
		return bankaddress;
	}

	public static void setBankaddress(String bankaddress) {
		User.bankaddress = bankaddress;
	}

	public static String getBlogunreadcount() {
		return blogunreadcount;
	}

	/**
	 * An unread count kept as text; moving it up or down needs parsing first and writing the new
	 * value back as a string.
	 */
	public static void setBlogunreadcount(String blogunreadcount) {
		User.blogunreadcount = blogunreadcount;
	}

	public static String getEmile() {
		return emile;
	}

	public static void setEmile(String emile) {
		User.emile = emile;
	}

	public static String getPassword() {
		return password;
	}

	/**
	 * Replaces the shared value for every reader at once, with no per-instance copy to fall back
	 * on.
	 */
	public static void setPassword(String password) {
		User.password = password;
	}

}
