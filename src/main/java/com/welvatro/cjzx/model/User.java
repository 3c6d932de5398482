/*
 * Holds a user's profile on top of the HemaUser base: identity and password, location, avatar,
 * sign-in and score figures, merchant and shop fields, bank fields and an unread counter. There
 * are three constructors. One passes the JSON to the base and then parses every field here. One
 * takes each value as an argument plus a token for the base. One passes JSON to the base but takes
 * this class's fields as arguments. Every field except blogunreadcount has a setter, so an
 * instance can be updated in place.
 */
package com.welvatro.cjzx.model;

import com.welvatro.hm_FrameWork.HemaUser;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * 实体类-用户信息
 */
public class User extends HemaUser {

    private static final long serialVersionUID = 1L;
    private String id;
    private String username;
    private String nickname;
    private String password;
    private String district_name;
    private String mobile;
    /**
     * lng and lat are strings as given; no number or range check is made.
     */
    private String lng;
    private String lat;
    private String avatar;
    private String avatarbig;
    private String regdate;
    private String signflag;
    /**
     * score, scoreadd and scoreremove are independent strings; nothing here keeps score equal to
     * any sum of the other two.
     */
    private String score;
    private String feeaccount;
    private String scoreadd;
    private String scoreremove;
    /**
     * merchantflag and shop_id are read and set independently; no link between them is enforced
     * here.
     */
    private String merchantflag;

    private String shop_id;
    private String bankname;
    private String bankuser;
    private String bankcard;
    private String bankaddress;
    /**
     * Set only by the JSON constructor. The two argument constructors leave it null and no setter
     * exists, so it changes only when a new User is parsed.
     */
    private String blogunreadcount;

    /**
     * The base class gets the same object first; then, if it is not null, this class reads its own
     * fields by key.
     */
    public User(JSONObject jsonObject) throws DataParseException {
        // Runs before the null check below, so the base constructor also receives a null object.
        super(jsonObject);
        if (jsonObject != null) {
            // Only JSONException is wrapped in DataParseException; a runtime exception from a
            // field read passes out unchanged.
            try {
                id = get(jsonObject, "id");
                username = get(jsonObject, "username");
                nickname = get(jsonObject, "nickname");
                password = get(jsonObject, "password");
                district_name = get(jsonObject, "district_name");
                mobile = get(jsonObject, "mobile");
                lng = get(jsonObject, "lng");
                lat = get(jsonObject, "lat");
                avatar = get(jsonObject, "avatar");
                avatarbig = get(jsonObject, "avatarbig");
                regdate = get(jsonObject, "regdate");
                signflag = get(jsonObject, "signflag");
                score = get(jsonObject, "score");
                scoreadd = get(jsonObject, "scoreadd");
                scoreremove = get(jsonObject, "scoreremove");
                shop_id = get(jsonObject, "shop_id");
                feeaccount = get(jsonObject, "feeaccount");
                merchantflag = get(jsonObject, "merchantflag");
                bankname = get(jsonObject, "bankname");
                bankuser = get(jsonObject, "bankuser");
                bankcard = get(jsonObject, "bankcard");
                bankaddress = get(jsonObject, "bankaddress");
                blogunreadcount = get(jsonObject, "blogunreadcount");
                // Logged only after every field is set. Only the id is written, since toString
                // writes mobile, location and the bank fields as they are.
                log_i("User [id=" + id + "]");
            } catch (JSONException e) {
                throw new DataParseException(e);
            }
        }
    }

    /**
     * Returns null for any user built by either argument constructor.
     */
    public String getBlogunreadcount() {
        return blogunreadcount;
    }

    public String getFeeaccount() {
        return feeaccount;
    }

    public void setFeeaccount(String feeaccount) {
        this.feeaccount = feeaccount;
    }

    public String getMerchantflag() {
        return merchantflag;
    }

    public void setMerchantflag(String merchantflag) {
        this.merchantflag = merchantflag;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getBankuser() {
        return bankuser;
    }

    public void setBankuser(String bankuser) {
        this.bankuser = bankuser;
    }

    /**
     * Returned and printed by toString unmasked.
     */
    public String getBankcard() {
        return bankcard;
    }

    public void setBankcard(String bankcard) {
        this.bankcard = bankcard;
    }

    public String getBankaddress() {
        return bankaddress;
    }

    public void setBankaddress(String bankaddress) {
        this.bankaddress = bankaddress;
    }

    /**
     * Builds a user without JSON: the token goes to the base constructor, every other field is
     * copied from its argument, and blogunreadcount stays null. All arguments are Strings in field
     * order, so a swapped pair still compiles.
     */
    public User(String id, String username, String nickname, String password,
                String district_name, String mobile, String lng, String lat,
                String avatar, String avatarbig, String regdate,
                String signflag, String score, String feeaccount,
                String scoreadd, String scoreremove, String merchantflag,
                String shop_id, String bankname, String bankuser,
                String bankcard, String bankaddress, String token)
            throws DataParseException {
        super(token);
        this.id = id;
        this.username = username;
        this.nickname = nickname;
        this.password = password;
        this.district_name = district_name;
        this.mobile = mobile;
        this.lng = lng;
        this.lat = lat;
        this.avatar = avatar;
        this.avatarbig = avatarbig;
        this.regdate = regdate;
        this.signflag = signflag;
        this.score = score;
        this.feeaccount = feeaccount;
        this.scoreadd = scoreadd;
        this.scoreremove = scoreremove;
        this.merchantflag = merchantflag;
        this.shop_id = shop_id;
        this.bankname = bankname;
        this.bankuser = bankuser;
        this.bankcard = bankcard;
        this.bankaddress = bankaddress;
    }

    /**
     * Hands jsonObject only to the base constructor. This class's fields come from the arguments,
     * and the JSON is not read for them here. blogunreadcount stays null.
     */
    public User(JSONObject jsonObject, String id, String username,
                String nickname, String password, String district_name,
                String mobile, String lng, String lat, String avatar,
                String avatarbig, String regdate, String signflag, String score,
                String feeaccount, String scoreadd, String scoreremove,
                String merchantflag, String shop_id, String bankname,
                String bankuser, String bankcard, String bankaddress)
            throws DataParseException {
        super(jsonObject);
        this.id = id;
        this.username = username;
        this.nickname = nickname;
        this.password = password;
        this.district_name = district_name;
        this.mobile = mobile;
        this.lng = lng;
        this.lat = lat;
        this.avatar = avatar;
        this.avatarbig = avatarbig;
        this.regdate = regdate;
        this.signflag = signflag;
        this.score = score;
        this.feeaccount = feeaccount;
        this.scoreadd = scoreadd;
        this.scoreremove = scoreremove;
        this.merchantflag = merchantflag;
        this.shop_id = shop_id;
        this.bankname = bankname;
        this.bankuser = bankuser;
        this.bankcard = bankcard;
        this.bankaddress = bankaddress;
    }

    /**
     * A null password prints as null; any other value, the empty string included, prints as three
     * asterisks.
     */
    @Override
    public String toString() {
        // the password is masked because this string is written to the log
        return "User [id=" + id + ", username=" + username + ", nickname="
                + nickname + ", password=" + (password == null ? null : "***")
                + ", district_name="
                + district_name + ", mobile=" + mobile + ", lng=" + lng
                + ", lat=" + lat + ", avatar=" + avatar + ", avatarbig="
                + avatarbig + ", regdate=" + regdate + ", signflag="
                + signflag + ", score=" + score + ", feeaccount=" + feeaccount
                + ", scoreadd=" + scoreadd + ", scoreremove=" + scoreremove
                + ", merchantflag=" + merchantflag + ", shop_id=" + shop_id
                + ", bankname=" + bankname + ", bankuser=" + bankuser
                + ", bankcard=" + bankcard + ", bankaddress=" + bankaddress
                + ", blogunreadcount=" + blogunreadcount + "]";
    }

    /**
     * Each setter below assigns one field and nothing else; none reaches the base class or
     * blogunreadcount.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatarbig(String avatarbig) {
        this.avatarbig = avatarbig;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public void setSignflag(String signflag) {
        this.signflag = signflag;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setScoreadd(String scoreadd) {
        this.scoreadd = scoreadd;
    }

    public void setScoreremove(String scoreremove) {
        this.scoreremove = scoreremove;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPassword() {
        return password;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarbig() {
        return avatarbig;
    }

    public String getRegdate() {
        return regdate;
    }

    public String getSignflag() {
        return signflag;
    }

    public String getScore() {
        return score;
    }

    public String getScoreadd() {
        return scoreadd;
    }

    public String getScoreremove() {
        return scoreremove;
    }

    public String getShop_id() {
        return shop_id;
    }

}
