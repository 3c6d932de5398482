/*
 * Maps each server endpoint to one method. The method builds a parameter map with params, wraps it
 * in a task chosen by the reply's shape, and hands it to executeTask, returning nothing. BaseTask
 * keeps only the HemaBaseResult. ArrayTask and PageTask build a HemaArrayResult or
 * HemaPageArrayResult and turn each item with a Parser, mostly a model constructor reference or
 * the ID and NAME readers. getAutoLoginTask and onAutoLoginSuccess replay a login from the saved
 * username and password and put the returned User into CJZXApplication.
 */
package com.welvatro.cjzx;

import java.util.HashMap;

import org.json.JSONObject;

import android.content.Context;

import com.welvatro.cjzx.model.AddressInfo;
import com.welvatro.cjzx.model.Adverts;
import com.welvatro.cjzx.model.AlipayTrade;
import com.welvatro.cjzx.model.BadCarDetail;
import com.welvatro.cjzx.model.BadCarInfo;
import com.welvatro.cjzx.model.BankInfo;
import com.welvatro.cjzx.model.BlogInfo;
import com.welvatro.cjzx.model.CallRecord;
import com.welvatro.cjzx.model.ClientNum;
import com.welvatro.cjzx.model.District;
import com.welvatro.cjzx.model.FinanceInfo;
import com.welvatro.cjzx.model.GoodType;
import com.welvatro.cjzx.model.Good_detail;
import com.welvatro.cjzx.model.GoodsInfo;
import com.welvatro.cjzx.model.JobInfo;
import com.welvatro.cjzx.model.KeywordInfo;
import com.welvatro.cjzx.model.Notice;
import com.welvatro.cjzx.model.OneBuyState;
import com.welvatro.cjzx.model.RecruitInfo;
import com.welvatro.cjzx.model.ReplyInfo;
import com.welvatro.cjzx.model.SellerInfo;
import com.welvatro.cjzx.model.Sellers_detail;
import com.welvatro.cjzx.model.SysInitInfo;
import com.welvatro.cjzx.model.TradeInfo;
import com.welvatro.cjzx.model.UnionTrade;
import com.welvatro.cjzx.model.User;
import com.welvatro.cjzx.model.WeixinTrade;
import com.welvatro.cjzx.model.ZixunInfor;
import com.welvatro.cjzx.nettask.GetTypeTask;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import xtom.frame.exception.DataParseException;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 网络请求工具类：CJZXHttpInformation的每个接口一个方法
 */
public class CJZXNetWorker extends HemaNetWorker {

	public CJZXNetWorker(Context context) {
		super(context);
	}

	/** 登录失效时用保存的账号自动登录 */
	@Override
	protected HemaNetTask getAutoLoginTask() {
		// Credentials come from shared preferences under "username" and "password". If isNull
		// reports either one, no auto-login task is made and null is returned.
		String username = XtomSharedPreferencesUtil.get(mContext, "username");
		String password = XtomSharedPreferencesUtil.get(mContext, "password");
		if (isNull(username) || isNull(password)) {
			return null;
		}
		// Built with loginParams, so the replayed request carries the same fields as clientLogin.
		return new ArrayTask<User>(CJZXHttpInformation.CLIENT_LOGIN,
				loginParams(username, password), User::new);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected String onAutoLoginSuccess(HemaBaseResult result) {
		// The cast matches the ArrayTask<User> built in getAutoLoginTask. get(0) expects at least
		// one user in the reply and throws on an empty list.
		User user = ((HemaArrayResult<User>) result).getObjects().get(0);
		// The user is stored before the token is returned, so CJZXApplication.getUser_2 reflects
		// the new login from here on.
		CJZXApplication.getInstance().setUser(user);
		return user.getToken();
	}

	/** 系统初始化 */
	public void init() {
		// Sends no token; the reply's items are parsed as SysInitInfo.
		executeTask(new ArrayTask<SysInitInfo>(CJZXHttpInformation.INIT,
				params("devicetype", "2", "lastloginversion",
						HemaUtil.getAppVersionForSever(mContext)),
				SysInitInfo::new));
	}

	/** 登录 */
	public void clientLogin(String username, String password) {
		executeTask(new ArrayTask<User>(CJZXHttpInformation.CLIENT_LOGIN,
				loginParams(username, password), User::new));
	}

	private HashMap<String, String> loginParams(String username,
			String password) {
		// Shared by clientLogin and getAutoLoginTask. The fixed "2" and HemaUtil's version string
		// are the same pair that init and clientAdd send.
		return params("username", username, "password", password,
				"devicetype", "2", "lastloginversion",
				HemaUtil.getAppVersionForSever(mContext));
	}

	/** 验证用户名是否已注册 */
	public void clientVerify(String username) {
		// Only a HemaBaseResult comes back, so the caller learns success or failure but gets no
		// data.
		executeTask(new BaseTask(CJZXHttpInformation.CLIENT_VERIFY, params(
				"username", username)));
	}

	/** 申请随机验证码 */
	public void codeGet(String username) {
		executeTask(new BaseTask(CJZXHttpInformation.CODE_GET, params(
				"username", username)));
	}

	/** 验证随机码，返回临时令牌 */
	public void codeVerify(String username, String code) {
		executeTask(new ArrayTask<String>(CJZXHttpInformation.CODE_VERIFY,
				params("username", username, "code", code),
				jsonObject -> jsonObject.optString("temp_token", null)));
	}

	/** 用户注册 */
	public void clientAdd(String temp_token, String username,
			String password, String nickname) {
		// The registration reply is parsed as User items, as login is, and the request carries the
		// same devicetype and version fields.
		executeTask(new ArrayTask<User>(CJZXHttpInformation.CLIENT_ADD,
				params("temp_token", temp_token, "username", username,
						"password", password, "nickname", nickname,
						"devicetype", "2", "lastloginversion",
						HemaUtil.getAppVersionForSever(mContext)), User::new));
	}

	/** 重设密码 */
	public void passwordReset(String temp_token, String new_password) {
		// keytype is fixed to "1" here, unlike reset_psw, where the caller passes it.
		executeTask(new BaseTask(CJZXHttpInformation.PASSWORD_RESET, params(
				"temp_token", temp_token, "keytype", "1", "new_password",
				new_password)));
	}

	/** 退出登录 */
	public void clientLoginout(String token) {
		executeTask(new BaseTask(CJZXHttpInformation.CLIENT_LOGINOUT,
				params("token", token)));
	}

	/** 保存坐标 */
	public void position_save(String token, String lng, String lat) {
		// lng and lat are passed through as strings with no format check.
		executeTask(new BaseTask(CJZXHttpInformation.POSITION_SAVE, params(
				"token", token, "lng", lng, "lat", lat)));
	}

	/** 硬件保存（推送） */
	public void deviceSave(String token, String deviceid, String devicetype,
			String channelid) {
		// devicetype is a caller's parameter here, while the login, registration and init requests
		// fix it to "2".
		executeTask(new BaseTask(CJZXHttpInformation.DEVICE_SAVE, params(
				"token", token, "deviceid", deviceid, "devicetype",
				devicetype, "channelid", channelid)));
	}

	/** 上传文件（图片） */
	public void fileUpload(String token, String keytype, String keyid,
			String duration, String content, String orderby, String temp_file) {
		// The file goes in its own map under "temp_file" and uses BaseTask's three-argument
		// constructor. fileUpload is the only request here that sends files.
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("temp_file", temp_file);
		executeTask(new BaseTask(CJZXHttpInformation.FILE_UPLOAD, params(
				"token", token, "keytype", keytype, "keyid", keyid,
				"duration", duration, "content", content, "orderby", orderby),
				files));
	}

	/** 获取地区 */
	public void getArea(String parentid) {
		// Uses PageTask because the area reply is a paged list; each item becomes a District.
		executeTask(new PageTask<District>(CJZXHttpInformation.AREA_GET,
				params("parentid", parentid), District::new));
	}

	/** 获取广告位 */
	public void get_ads_list(String keytype, String keyid) {
		// Ads are requested per keytype and keyid pair, without a token.
		executeTask(new PageTask<Adverts>(CJZXHttpInformation.GET_ADS_LIST,
				params("keytype", keytype, "keyid", keyid), Adverts::new));
	}

	/** 获取商品列表 */
	public void get_goods_list(String token, String keytype, String keyid,
			String keyword, String orderby, String page) {
		// page is a string like every other value, since params only takes strings.
		executeTask(new PageTask<GoodsInfo>(
				CJZXHttpInformation.GET_GOODS_LIST, params("token", token,
						"keytype", keytype, "keyid", keyid, "keyword",
						keyword, "orderby", orderby, "page", page),
				GoodsInfo::new));
	}

	/** 获取商家列表 */
	public void get_seller_list(String token, String keytype, String keyid,
			String district_name, String page) {
		executeTask(new PageTask<SellerInfo>(
				CJZXHttpInformation.GET_SELLER_LIST, params("token", token,
						"keytype", keytype, "keyid", keyid, "district_name",
						district_name, "page", page), SellerInfo::new));
	}

	/** 获取主营业务类型 */
	public void getType(String token, String keytype, String keyid) {
		// The one request built from GetTypeTask in the nettask package instead of the nested task
		// classes, so its reply parsing is defined there.
		executeTask(new GetTypeTask(CJZXHttpInformation.GET_TYPE_LIST, params(
				"token", token, "keytype", keytype, "keyid", keyid)));
	}

	/** 获取商家详情 */
	public void getSellerDetail(String token, String keytype, String keyid) {
		// Detail endpoints use ArrayTask, so the record is read from the array result's items.
		executeTask(new ArrayTask<Sellers_detail>(
				CJZXHttpInformation.GET_SELLER_DETAIL, params("token", token,
						"keytype", keytype, "keyid", keyid),
				Sellers_detail::new));
	}

	/** 获取商品详情 */
	public void getGoodDetail(String token, String keytype, String keyid) {
		executeTask(new ArrayTask<Good_detail>(
				CJZXHttpInformation.GET_GOOD_DETAIL, params("token", token,
						"keytype", keytype, "keyid", keyid), Good_detail::new));
	}

	/** 店铺被叫记录 */
	public void callRecords(String token, String shop_id, String page) {
		executeTask(new PageTask<CallRecord>(CJZXHttpInformation.CALL_RECORDS,
				params("token", token, "shop_id", shop_id, "page", page),
				CallRecord::new));
	}

	/** 订单列表 */
	public void trade_list(String token, String keytype, String keyid,
			String page) {
		executeTask(new PageTask<TradeInfo>(CJZXHttpInformation.TRADE_LIST,
				params("token", token, "keytype", keytype, "keyid", keyid,
						"page", page), TradeInfo::new));
	}

	/** 帖子列表 */
	public void get_blog_list(String token, String keytype, String keyid,
			String keyword, String page) {
		executeTask(new PageTask<BlogInfo>(CJZXHttpInformation.GET_BLOG_LIST,
				params("token", token, "keytype", keytype, "keyid", keyid,
						"keyword", keyword, "page", page), BlogInfo::new));
	}

	/** 帖子详情 */
	public void get_blog_detail(String token, String id) {
		// The detail request reuses BlogInfo, the same model the blog list parses.
		executeTask(new ArrayTask<BlogInfo>(
				CJZXHttpInformation.GET_BLOG_DETAIL, params("token", token,
						"id", id), BlogInfo::new));
	}

	/** 评论列表 */
	public void get_reply_list(String keytype, String keyid, String page) {
		// Reading replies sends no token; adding one below does.
		executeTask(new PageTask<ReplyInfo>(
				CJZXHttpInformation.GET_REPLY_LIST, params("keytype",
						keytype, "keyid", keyid, "page", page), ReplyInfo::new));
	}

	/** 发表评论 */
	public void reply_add(String token, String keytype, String keyid,
			String content) {
		// The ID parser keeps only each item's "id", so the caller gets the new reply's id or
		// null.
		executeTask(new ArrayTask<String>(CJZXHttpInformation.REPLY_ADD,
				params("token", token, "keytype", keytype, "keyid", keyid,
						"content", content), ID));
	}

	/** 发布帖子 */
	public void blog_add(String token, String title, String content) {
		// The new post's id comes back through ID, as in reply_add.
		executeTask(new ArrayTask<String>(CJZXHttpInformation.BLOG_ADD,
				params("token", token, "title", title, "content", content), ID));
	}

	/** 帖子点赞 */
	public void blog_operate(String token, String keytype, String keyid) {
		executeTask(new BaseTask(CJZXHttpInformation.BLOG_SAVEOPETATE, params(
				"token", token, "keytype", keytype, "keyid", keyid)));
	}

	/** 修改密码 */
	public void reset_psw(String token, String keytype, String old_password,
			String new_password) {
		executeTask(new BaseTask(CJZXHttpInformation.RESET_PSW, params(
				"token", token, "keytype", keytype, "old_password",
				old_password, "new_password", new_password)));
	}

	/** 意见反馈 */
	public void advice_back(String token, String content) {
		executeTask(new BaseTask(CJZXHttpInformation.ADVICE_BACK, params(
				"token", token, "content", content)));
	}

	/** 签到 */
	public void sign(String token) {
		executeTask(new BaseTask(CJZXHttpInformation.SIGN, params("token",
				token)));
	}

	/** 删除商品、图片或地址 */
	public void remove(String keytype, String keyid) {
		executeTask(new BaseTask(CJZXHttpInformation.REMOVE, params("keytype",
				keytype, "keyid", keyid)));
	}

	/** 新增商品，返回商品id */
	public void good_add(String token, String shop_id, String name,
			String price, String content) {
		// good_add sends shop_id for a new good, while good_save sends the good's own id; both
		// return an id through the ID parser.
		executeTask(new ArrayTask<String>(CJZXHttpInformation.ADD_GOOD,
				params("token", token, "shop_id", shop_id, "name", name,
						"price", price, "content", content), ID));
	}

	/** 保存商品，返回商品id */
	public void good_save(String token, String id, String name,
			String price, String content) {
		executeTask(new ArrayTask<String>(CJZXHttpInformation.SAVE_GOOD,
				params("token", token, "id", id, "name", name, "price",
						price, "content", content), ID));
	}

	/** 通知列表 */
	public void notice_list(String token, String noticetype, String page) {
		executeTask(new PageTask<Notice>(CJZXHttpInformation.NOTICE_LIST,
				params("token", token, "noticetype", noticetype, "page",
						page), Notice::new));
	}

	/**
	 * 通知操作：operatetype 1标为已读，2删除；id为"0"时对该类型的全部通知
	 */
	public void notice_saveoperate(String token, String id,
			String noticetype, String operatetype) {
		executeTask(new BaseTask(CJZXHttpInformation.NOTICE_SAVEOPRATE,
				params("token", token, "id", id, "noticetype", noticetype,
						"operatetype", operatetype)));
	}

	/** 保存商铺 */
	public void saveShop(String token, String id, String name, String intro,
			String lng, String lat, String address, String telphone1,
			String telphone2, String telphone3, String telphone4,
			String telphone5, String telphone6, String service_ids, String qq) {
		// Sends fifteen key-value pairs. The six phone numbers travel as separate keys telphone1
		// to telphone6, and a null argument is stored in the map as null.
		executeTask(new ArrayTask<String>(CJZXHttpInformation.SAVE_SHOP,
				params("token", token, "id", id, "name", name, "intro", intro,
						"lng", lng, "lat", lat, "address", address,
						"telphone1", telphone1, "telphone2", telphone2,
						"telphone3", telphone3, "telphone4", telphone4,
						"telphone5", telphone5, "telphone6", telphone6,
						"service_ids", service_ids, "qq", qq), ID));
	}

	/** 事故车列表 */
	public void badCarList(String token, String keytype, String keyid,
			String keyword, String page) {
		// Uses the same keytype, keyid, keyword and page shape as the blog list, parsed into
		// BadCarInfo pages.
		executeTask(new PageTask<BadCarInfo>(CJZXHttpInformation.BADCAR_LIST,
				params("token", token, "keytype", keytype, "keyid", keyid,
						"keyword", keyword, "page", page), BadCarInfo::new));
	}

	/** 添加事故车 */
	public void addBadCar(String token, String name, String intro,
			String city, String regdate, String distance, String part,
			String price, String price2, String output, String contact,
			String phone) {
		// Sends eleven car fields plus the token; the new record's id comes back through ID.
		executeTask(new ArrayTask<String>(CJZXHttpInformation.BADCAR_ADD,
				params("token", token, "name", name, "intro", intro, "city",
						city, "regdate", regdate, "distance", distance, "part",
						part, "price", price, "price2", price2, "output",
						output, "contact", contact, "phone", phone), ID));
	}

	/** 事故车详情 */
	public void getCarDetail(String token, String id) {
		executeTask(new ArrayTask<BadCarDetail>(
				CJZXHttpInformation.BADCAR_DETAIL, params("token", token,
						"id", id), BadCarDetail::new));
	}

	/** 店铺被叫 */
	public void shop_called(String token, String shop_id, String phone) {
		executeTask(new BaseTask(CJZXHttpInformation.SHOP_CALLED, params(
				"token", token, "shop_id", shop_id, "phone", phone)));
	}

	/** 资讯列表 */
	public void zixun_list(String page) {
		// No token is sent: the information list and detail requests send only page or id.
		executeTask(new PageTask<ZixunInfor>(CJZXHttpInformation.INFOR_LIST,
				params("page", page), ZixunInfor::new));
	}

	/** 资讯详情 */
	public void zixun_detail(String id) {
		executeTask(new ArrayTask<ZixunInfor>(CJZXHttpInformation.INFOR_GET,
				params("id", id), ZixunInfor::new));
	}

	/** 招聘列表 */
	public void recruit_list(String page) {
		executeTask(new PageTask<RecruitInfo>(
				CJZXHttpInformation.RECRUIT_LIST, params("page", page),
				RecruitInfo::new));
	}

	/** 招聘详情 */
	public void recruit_detail(String id) {
		executeTask(new ArrayTask<RecruitInfo>(
				CJZXHttpInformation.RECRUIT_GET, params("id", id),
				RecruitInfo::new));
	}

	/** 职位列表 */
	public void job_list(String recruit_id, String page) {
		executeTask(new PageTask<JobInfo>(CJZXHttpInformation.JOB_LIST,
				params("recruit_id", recruit_id, "page", page), JobInfo::new));
	}

	/** 地址列表 */
	public void address_list(String token, String page) {
		executeTask(new PageTask<AddressInfo>(
				CJZXHttpInformation.ADDRESS_LIST, params("token", token,
						"page", page), AddressInfo::new));
	}

	/** 添加或保存地址 */
	public void address_add(String token, String id, String name,
			String mobile, String address, String address_detail) {
		executeTask(new BaseTask(CJZXHttpInformation.ADDRESS_SAVE, params(
				"token", token, "id", id, "name", name, "mobile", mobile,
				"address", address, "address_detail", address_detail)));
	}

	/** 新增订单 */
	public void trade_add(String token, String goods_id, String buycount,
			String consignee, String phone, String address) {
		// The order is built from goods_id and buycount plus delivery fields. Only a
		// HemaBaseResult comes back, so no order id reaches the caller.
		executeTask(new BaseTask(CJZXHttpInformation.TRADE_ADD, params(
				"token", token, "goods_id", goods_id, "buycount", buycount,
				"consignee", consignee, "phone", phone, "address", address)));
	}

	/** 用户账户明细 */
	public void finance_list(String token, String page) {
		executeTask(new PageTask<FinanceInfo>(
				CJZXHttpInformation.FINANCE_LIST, params("token", token,
						"page", page), FinanceInfo::new));
	}

	/** 订单的相关操作，返回相关记录的id */
	public void trade_saveoperate(String token, String id, String keytype,
			String content1, String content2) {
		executeTask(new ArrayTask<String>(
				CJZXHttpInformation.TRADE_SAVEOPERATE, params("token", token,
						"id", id, "keytype", keytype, "content1", content1,
						"content2", content2), ID));
	}

	/** 退货原因的列表 */
	public void return_reason_list() {
		// params() with no arguments gives an empty map, and NAME turns each listed item into its
		// "name" string.
		executeTask(new PageTask<String>(
				CJZXHttpInformation.RETURN_REASON_LIST, params(), NAME));
	}

	/** 店铺操作（收藏等） */
	public void shop_saveoperate(String token, String keytype, String keyid) {
		// Shop and good operations send the same token, keytype and keyid triple to different
		// endpoints.
		executeTask(new BaseTask(CJZXHttpInformation.SHOP_SAVEOPERATE, params(
				"token", token, "keytype", keytype, "keyid", keyid)));
	}

	/** 商品操作（收藏等） */
	public void good_saveoperate(String token, String keytype, String keyid) {
		executeTask(new BaseTask(CJZXHttpInformation.GOOD_SAVEOPERATE, params(
				"token", token, "keytype", keytype, "keyid", keyid)));
	}

	/** 获取微信预支付交易会话标识 */
	public void weixinpay(String token, String paytype, String keytype,
			String keyid, String total_fee) {
		// The three payment requests share payParams and differ only in endpoint and result model.
		executeTask(new ArrayTask<WeixinTrade>(CJZXHttpInformation.WEIXINPAY,
				payParams(token, paytype, keytype, keyid, total_fee),
				WeixinTrade::new));
	}

	/** 获取支付宝交易签名串 */
	public void alipay(String token, String paytype, String keytype,
			String keyid, String total_fee) {
		executeTask(new ArrayTask<AlipayTrade>(CJZXHttpInformation.ALIPAY,
				payParams(token, paytype, keytype, keyid, total_fee),
				AlipayTrade::new));
	}

	/** 获取银联交易签名串 */
	public void unionpay(String token, String paytype, String keytype,
			String keyid, String total_fee) {
		executeTask(new ArrayTask<UnionTrade>(CJZXHttpInformation.UNIONPAY,
				payParams(token, paytype, keytype, keyid, total_fee),
				UnionTrade::new));
	}

	private HashMap<String, String> payParams(String token, String paytype,
			String keytype, String keyid, String total_fee) {
		// total_fee is forwarded as the caller formats it; no amount conversion happens here.
		return params("token", token, "paytype", paytype, "keytype", keytype,
				"keyid", keyid, "total_fee", total_fee);
	}

	/** 用户账户余额付款 */
	public void yuepay(String token, String keyid) {
		// Balance payment needs only token and keyid and returns just a HemaBaseResult.
		executeTask(new BaseTask(CJZXHttpInformation.CLIENT_ACCOUNTPAY,
				params("token", token, "keyid", keyid)));
	}

	/** 获取一元购状态 */
	public void one_buy_get() {
		// Like the other parameterless calls below, this sends an empty map.
		executeTask(new ArrayTask<OneBuyState>(
				CJZXHttpInformation.ONE_BUY_GET, params(), OneBuyState::new));
	}

	/** 获取特价商品分类 */
	public void good_type_list() {
		executeTask(new PageTask<GoodType>(CJZXHttpInformation.GOOD_TYPE_LIST,
				params(), GoodType::new));
	}

	/** 获取银行卡列表 */
	public void getBankList() {
		executeTask(new PageTask<BankInfo>(CJZXHttpInformation.GET_BANK_LIST,
				params(), BankInfo::new));
	}

	/** 保存提现银行卡信息 */
	public void client_bank_save(String token, String bankname,
			String bankuser, String bankcard, String bankaddress) {
		executeTask(new BaseTask(CJZXHttpInformation.CLIENT_BANK_SAVE, params(
				"token", token, "bankname", bankname, "bankuser", bankuser,
				"bankcard", bankcard, "bankaddress", bankaddress)));
	}

	/** 提交提现 */
	public void cash_add(String token, String applyfee) {
		executeTask(new BaseTask(CJZXHttpInformation.CASH_ADD, params("token",
				token, "applyfee", applyfee)));
	}

	/** 用户量 */
	public void client_num(String page) {
		executeTask(new PageTask<ClientNum>(CJZXHttpInformation.CLIENT_LIST,
				params("page", page), ClientNum::new));
	}

	/** 用户转账 */
	public void transfer_add(String token, String keyid, String total_fee) {
		executeTask(new BaseTask(CJZXHttpInformation.TRANSFER_ADD, params("token", token,
				"keyid", keyid, "total_fee", total_fee)));
	}

	/** 关键字列表 */
	public void keywords_list() {
		executeTask(new PageTask<KeywordInfo>(
				CJZXHttpInformation.KEYWORDS_LIST, params(), KeywordInfo::new));
	}

	/** 键值对组成请求参数 */
	private static HashMap<String, String> params(String... keyValues) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Pairs are read two at a time. With an odd count the last key is dropped, so ("a", "1",
		// "b") gives {a=1}. A repeated key keeps its later value.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		return params;
	}

	/** 解析一项数据 */
	private interface Parser<T> {
		T parse(JSONObject jsonObject) throws DataParseException;
	}

	/** 新增记录返回的id */
	private static final Parser<String> ID = jsonObject -> jsonObject
			.optString("id", null);
	/** 文字列表中的一项 */
	private static final Parser<String> NAME = jsonObject -> jsonObject
			.optString("name", null);

	/** 只有成功与否的任务 */
	private static class BaseTask extends CJZXNetTask {

		/**
		 * Only this class can build these tasks, since the nested classes are private.
		 */
		BaseTask(CJZXHttpInformation information,
				HashMap<String, String> params) {
			super(information, params);
		}

		/**
		 * This three-argument constructor is used only by fileUpload.
		 */
		BaseTask(CJZXHttpInformation information,
				HashMap<String, String> params, HashMap<String, String> files) {
			super(information, params, files);
		}

		@Override
		public Object parse(JSONObject jsonObject) throws DataParseException {
			// Wraps the whole reply; no item parsing takes place.
			return new HemaBaseResult(jsonObject);
		}
	}

	/** "infor"为对象数组的任务 */
	private static class ArrayTask<T> extends CJZXNetTask {
		/**
		 * Per-item parser, one per task instance; PageTask keeps its own parser the same way.
		 */
		private Parser<T> parser;

		ArrayTask(CJZXHttpInformation information,
				HashMap<String, String> params, Parser<T> parser) {
			super(information, params);
			this.parser = parser;
		}

		@Override
		public Object parse(JSONObject jsonObject) throws DataParseException {
			// An anonymous HemaArrayResult whose item hook forwards to the task's parser. The
			// parser was set in the task constructor, before parse can be called.
			return new HemaArrayResult<T>(jsonObject) {
				@Override
				public T parse(JSONObject item) throws DataParseException {
					return parser.parse(item);
				}
			};
		}
	}

	/** "infor"为分页列表的任务 */
	private static class PageTask<T> extends CJZXNetTask {
		private Parser<T> parser;

		PageTask(CJZXHttpInformation information,
				HashMap<String, String> params, Parser<T> parser) {
			super(information, params);
			this.parser = parser;
		}

		@Override
		public Object parse(JSONObject jsonObject) throws DataParseException {
			// Same pattern with HemaPageArrayResult for paged replies. A PageTask and an ArrayTask
			// given the same Parser differ only in how the reply's list is wrapped.
			return new HemaPageArrayResult<T>(jsonObject) {
				@Override
				public T parse(JSONObject item) throws DataParseException {
					return parser.parse(item);
				}
			};
		}
	}
}
