/*
 * Gathers the server endpoints the program calls as static String fields, most of them built by
 * appending an action path to one of four base fields: url, url3, url1 and url2. Each
 * concatenation runs once, in declaration order, when the class is first initialised, so a base
 * must be declared above every field that uses it. None of the fields is final, so code anywhere
 * can reassign them. Reassigning a base afterwards leaves endpoints that were already built
 * unchanged. Paths keep their letter case exactly as written, so forms such as Index/ and index/
 * both appear.
 */
package com.fenretia.model;

public class Url {

	/**
	 * Base for the first group. It ends with a slash, so each endpoint appends only its action
	 * name. Because the value is copied into each endpoint when Url initialises, assigning a new
	 * url at runtime leaves good_shop, Super_shop and the rest on the old prefix.
	 */
	public static String url = "http://203.0.113.10/wy_cjzx/new_cjzx/index.php/Home/Index/";

	// 首页

	public static String good_shop = url + "shoptype";// 优报商店列表接口
	/**
	 * Yields the base followed directly by the action text with no extra separator, which is why
	 * every base here keeps its trailing slash.
	 */
	public static String Super_shop = url + "Ad";// 特价超市

	public static String xsqg = url + "Timegoods";// 限时抢购

	public static String hot_shop = url + "hot_shop";// 热门商家
	public static String car_part = url + "car_parts";// 汽车配件
	public static String heavy_truck = url + "heavy_parts";// 重卡配件

	public static String hot_single = url + "Onetype";// 热门单品
	public static String carpart = url + "Cartype";// 车载配件

	public static String tyre = url + "tyre";// 牌汽车轮胎
	public static String oil_good = url + "oil_good";// 汽车润滑油
	/**
	 * Differs from oil_good only in its suffix; the two build distinct paths even though their
	 * descriptions match.
	 */
	public static String oil = url + "oil";// 汽车润滑油

	public static String second_car = url + "ershou_carindex";// 二手车标题下方的汽车二手车
	/**
	 * The same action name also appears under url2 as person/Secondhand_index (mySecondPart), and
	 * that resolves to a different path from this one.
	 */
	public static String Secondhand_index = url + "Secondhand_index";// 配件标题下方的汽车二手车

	public static String car_search = url + "car_search";// 汽车配件查找接口
	public static String heavy_search = url + "heavy_search";// 重卡配件查找接口
	/**
	 * Unlike its neighbours, this carries fixed path parameters, a shop_id of 1 and a keyword,
	 * inside the string. Every use therefore sends that one query unless the caller rebuilds the
	 * path.
	 */
	public static String getType = url + "car_search_goods/shop_id/1/keywords/发动机1";// 商品详情

	public static String company_culture = url + "enterprise";// 企业文化

	/**
	 * The _anew suffix pairs this with carpart (Cartype), and Onetype_anew below pairs with
	 * hot_single (Onetype). Only the suffix separates each list action from its refresh action.
	 */
	public static String Cartype_anew = url + "Cartype_anew";// 车载配件刷新接口

	public static String Onetype_anew = url + "Onetype_anew";// 第一个接口刷新的方法

	/**
	 * The _search variants follow the same pattern, building on the Cartype and Onetype action
	 * names of carpart and hot_single.
	 */
	public static String Cartype_search = url + "Cartype_search";// 车载配件查询

	public static String Onetype_search = url + "Onetype_search";// 热门单品的搜索

	public static String good_detail = url + "good";// 商品详情

	public static String Timegoods_index = url + "Timegoods_index";// 限时抢购更多

	/*
	 * 二手车接口
	 */
	public static String ershou_addcar = url + "ershou_addcar";// 二手车配件请求数据

	/**
	 * The same trailing action text appears under Find and person in add_find_pic and save_p_pic,
	 * so only the prefix tells these image endpoints apart.
	 */
	public static String ershouche_img = url + "aaa";// 二手车(配件)添加图片

	public static String Secondhand_add = url + "Secondhand_add";// 二手配件发布

	public static String Secondhand_info = url + "Secondhand_info";// 二手配件车详情

	public static String ershouche_info = url + "ershouche_info";// 二手车详情

	/*
	 * 积分换购
	 */

	public static String integral_index = url + "integral_index";// 积分换购列表接口

	public static String integral = url + "integral";// 积分换购提交接口(我要换购)

	/*
	 * 商家评价接口
	 */

	public static String ShopComment_index = url + "ShopComment_index";// 评价列表接口

	/**
	 * Differs from ShopComment_index both in its suffix and in the case of the letter c, and both
	 * spellings are sent as written.
	 */
	public static String Shopcomment = url + "Shopcomment";// 提交评价接口

	/*
	 * 公共模块
	 */

	public static String evaluate = url + "evaluate";// 评价接口

	/*
	 * 推荐模块（首页）
	 */

	public static String url3 = "http://203.0.113.10/new_cjzx/index.php/Home/Index/";

	/**
	 * url3 lacks the first directory segment that url has, so endpoints on it reach a different
	 * path tree from the ones built on url.
	 */
	public static String recommend = url3 + "hot_goods";// 首页推荐接口

	/**
	 * Written out in full instead of being built from url3. Its text matches url3 followed by
	 * Banner, but it will not follow any change made to url3.
	 */
	public static String banner = "http://203.0.113.10/new_cjzx/index.php/Home/Index/Banner";// 主页BANNER图接口

	/**
	 * A third tree with a lower-case home/ module level. Fields built on it add both a controller
	 * and an action, for example Token/ or Person/.
	 */
	public static String url1 = "http://203.0.113.10/hm_cjzx/new_cjzx/index.php/home/";

	/**
	 * The action text is kept exactly as spelled here; the path sent is this literal.
	 */
	public static String gonggao = url1 + "Token/Noticce";// 动态公告

	public static String address_list = url1 + "Person/address_list";// 地址列表

	/*
	 * 登录模块
	 */
	public static String login = url1 + "Token/login";// 登录

	/**
	 * Shares url's directory but stops at the module level. Each field below therefore adds its
	 * own controller segment, for example person/feedback or Find/index, rather than only an
	 * action name.
	 */
	public static String url2 = "http://203.0.113.10/wy_cjzx/new_cjzx/index.php/home/";
	/*
	 * app检测更新
	 */
	public static String updatelvs = url2 + "Person/updates";
	/*
	 * 店铺详情
	 */
	public static String shop_detail1 = url2 + "person/StoreHome_info";

	/*
	 * 吐槽
	 */

	public static String feedback = url2 + "person/feedback";

	/*
	 * 搜索
	 */

	public static String home_search = url2 + "Token/Search";

	/*
	 * 排行榜
	 */
	public static String num_pai = url2 + "index/tyre";

	/**
	 * num_pai and pai reuse the action names of tyre and oil from url, but through url2 plus an
	 * index/ segment, so they produce separate strings.
	 */
	public static String pai = url2 + "index/oil";

	/*
	 * 领取积分
	 */
	public static String getIntegral = url2 + "index/turntable";

	/**
	 * Pairs with getIntegral, but this path starts with Index/ where that one uses index/; each is
	 * sent with its own casing.
	 */
	public static String deleteIntegral = url2 + "Index/turntable_score";
	/*
	 * 广告/
	 */

	public static String bannerimg = url2 + "index/bannerimg";

	/*
	 * 积分
	 */

	public static String score = url2 + "index/score";

	/*
	 * 转盘轮换
	 */

	public static String turntable = url2 + "index/integral_good";

	/*
	 * 限时抢购更多
	 */

	public static String more_time = url2 + "Token/Timegoods_activity";

	/*
	 * 限时抢购列表
	 */
	public static String more_time_time = url2 + "Token/Timegoods";

	/*
	 * 主营
	 */

	public static String zhuying = url2 + "Index/Cartype_search_type";

	/*
	 * *******************************************************************
	 * *******************************************************************
	 * **************************我的**********************************
	 */

	/*
	 * 收藏店铺
	 */

	public static String collection = url2 + "Shop/focus";// 关注

	/**
	 * Pairs with collection (Shop/focus). These two stay separate from focus and del_focus under
	 * Find, which share action names but use another controller.
	 */
	public static String off_focus = url2 + "Shop/off_focus";// 取消关注

	/*
	 * 发现
	 */

	public static String find = url2 + "Find/index";

	/*
	 * 新的发现
	 */

	public static String new_find = url2 + "Find/New_indexs";

	/*
	 * 添加发现
	 */

	public static String add_find = url2 + "Find/add_find";

	/**
	 * The Find controller carries three related endings (add_find, flash_aaa and aaa in
	 * add_find_pic), and each field fixes one of them.
	 */
	public static String add_flash = url2 + "Find/flash_aaa";

	/*
	 * 关注
	 */

	public static String focus = url2 + "Find/focus";

	/*
	 * 取消关注
	 */

	public static String del_focus = url2 + "Find/del_focus";

	/*
	 * 点赞
	 */

	public static String like = url2 + "Find/like";

	/*
	 * 删除发现
	 */

	public static String del_find = url2 + "Find/del_find";

	/*
	 * 评论列表
	 */

	public static String find_discuss_list = url2 + "Find/Communitycontent_index";

	/*
	 * 添加发现评论
	 */

	public static String add_find_discuss = url2 + "Find/Communitycontent";

	/*
	 * 添加配图
	 */
	public static String add_find_pic = url2 + "Find/aaa";

	/*
	 * 添加商品
	 */

	public static String save_product = url2 + "person/save_product";

	/*
	 * 店铺商品图片
	 */

	public static String save_p_pic = url2 + "person/aaa";

	/*
	 * 删除商品
	 */

	public static String del_good = url2 + "Good/del_goods";

	/*
	 * 新闻
	 */

	public static String Newstype = url2 + "News/Newstype";

	/*
	 * 新闻文章列表
	 */

	public static String article = url2 + "News/news";

	/*
	 * 文章详情
	 */
	public static String article_detail = url2 + "News/Content";

	/*
	 * 文章评论列表
	 */
	public static String Comment = url2 + "News/Comment";

	/*
	 * 购物车列表信息
	 */
	public static String shop_car_list = url2 + "order/shopping_list";

	/*
	 * 收藏商品
	 */

	public static String good_collect = url2 + "good/collect";

	/*
	 * 删除收藏
	 */

	public static String del_collect = url2 + "good/del_collect";

	/*
	 * 添加到购物车
	 */
	public static String settoshop_car = url2 + "order/shopping";

	/*
	 * 进入清空购物车信息
	 */

	public static String shopping_del = url2 + "order/shopping_del";

	/*
	 * 默认地址
	 */

	public static String default_address = url2 + "order/order_order";

	/*
	 * 设置默认地址
	 */

	public static String set_default_address = url2 + "Person/default_address";

	/*
	 * 添加银行卡
	 */

	public static String bank_add = url2 + "person/band_add";

	/*
	 * 银行卡列表
	 */

	public static String bank_list = url2 + "person/band_index";

	/*
	 * 删除银行卡
	 */
	public static String delete_card = url2 + "person/band_del";

	/*
	 * 优惠券列表
	 */
	public static String coupon_list = url2 + "person/discount";

	/*
	 * 更多优惠券
	 */

	public static String get_coupon = url2 + "person/get_discount";

	/*
	 * 我的商品收藏
	 */
	public static String good_collect_list = url2 + "person/good_collect";

	/*
	 * 关注店铺列表
	 */
	public static String shop_collect = url2 + "person/shop_collect";

	/*
	 * 我的二手车
	 */
	public static String mySecondCar = url2 + "person/ershoucar_index";

	/*
	 * 我的商品
	 */

	public static String myshopgood = url2 + "person/product_index";

	/*
	 * 我的配件二手车
	 */

	public static String mySecondPart = url2 + "person/Secondhand_index";// 配件标题下方的汽车二手车

	/*
	 * 我的vip
	 */
	public static String vip_count = url2 + "person/member";

	/*
	 * 我的发现
	 */

	public static String myFind = url2 + "person/my_find";

	/*
	 * 我的关注
	 */
	public static String myFocus = url2 + "person/my_focus";

	/*
	 * 打赏
	 */
	public static String give_money = url2 + "Find/give";

	/*
	 * 好友打赏列表
	 */
	public static String my_give = url2 + "person/my_give";

	/*
	 * 我的店铺信息
	 */

	public static String my_shop = url2 + "person/shop_info";

	/*
	 * 企业文化列表
	 */
	public static String myshop_culture = url2 + "person/enterpriseCulture";

	/*
	 * 企业文化多图标表
	 */
	public static String myshop_img = url2 + "person/enterpriseCulture_aaa";

	/*
	 * 上传展示图片
	 */

	public static String shop_renzhen = url2 + "person/ghj_shop_authentication";

	/*
	 * 添加商品分类
	 */

	public static String add_getType = url2 + "person/add_product";

	/*
	 * 特权管理
	 */

	public static String privilege = url2 + "person/privilege";

	/*
	 * 来电记录
	 */

	public static String phone_record = url2 + "person/phone_record";

	/*
	 * 购物车结账
	 */

	public static String shopping_result = url2 + "person/shopping_result";

	/*
	 * 店铺订单列表
	 */
	public static String shop_order = url2 + "Person/shop_order";

	/*
	 * 限时购买微信支付
	 */
	public static String wxpay = url2 + "Order/Timegoods_order";

	/*
	 * 点击购买微信支付
	 */

	public static String good_order = url2 + "Order/good_order";

	/*
	 * 微信和余额交易凭证
	 */
	public static String shop_wxpay = url2 + "order/transfer";

	/*
	 * 购物车微信 配件
	 */
	public static String shopcar_wxpay = url2 + "Order/buy";

	/*
	 * 充值微信
	 */

	public static String chongzh = url2 + "person/person_pay";

	/*
	 * 配件交易余额
	 */

	public static String balance = url2 + "order/transfer_balance";

	/*
	 * 限时购买余额
	 */
	public static String balance2 = url2 + "order/balance";

	/*
	 * 点击购买余额
	 */
	public static String balance3 = url2 + "order/order_balance";

	/*
	 * 配件余额验证
	 */

	public static String transfer_success = url2 + "Order/transfer_success";

	/*
	 * 限时购买余额验证
	 */

	public static String order_success = url2 + "Order/order_success";

	/*
	 * 充值验证
	 */
	public static String success_person_pay = url2 + "person/success_person_pay";

	/*
	 * 来电提示接口
	 */

	public static String phone_num = url2 + "shop/phone_num";

	/*
	 * 购物订单搜索
	 */
	public static String search_order = url2 + "person/search_order";

	/*
	 * 取消订单
	 */

	public static String cancle_dingdan = url2 + "order/order_del";

	/*
	 * 确定收货
	 */
	public static String sure_shouhuo = url2 + "person/takeshopping";

	/*
	 * 退货
	 */
	public static String tuihuo = url2 + "person/reimburse";

	/*
	 * 订单评价
	 */

	public static String dingdan_discuss = url2 + "person/evaluate";

	/*
	 * 修改店铺信息
	 */

	public static String update_shop = url2 + "Person/update_shop";

	/*
	 * 提现
	 */

	public static String withdraw = url2 + "person/person_withdraw";

	/*
	 * 商品评价
	 */

	public static String good_pingjia = url2 + "person/evaluate";

}
