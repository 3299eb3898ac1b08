/*
 * Holds a user profile parsed from JSON, keeping every field as a string except the integer money
 * balance. Both parsing constructors go through readValue, which fills this object's fields and
 * also appends a separate copy to the public productlist. Only the JSONObject constructor then
 * hands the instance to MainApp.mainApp.setUser, while the string constructor expects the profile
 * under a top-level "data" key. getScores is the only getter that converts, turning the stored
 * score text into a long.
 */
package com.zenvarix.sujiu.model.user;

import com.zenvarix.sujiu.MainApp;
import com.zenvarix.sujiu.utils.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {
    /**
     * Leaves every field null and mMoney at 0. readValue uses it for the copy it adds to
     * productlist, so building that copy does not call MainApp.mainApp.setUser.
     */
    public UserInfo() {
    }

    private static final long serialVersionUID = 1L;
    private String mId;        //用户ID
    private String mUuid;      //用户UUID
    private String mSapId;     //用户SAPID
    private String mName;      //用户名称
    private String mGender;    //性别
    private String mNick;      //昵称
    private String mAvatar;    //头像
    private String mPhone;     //手机号
    private String mBirthday;  //生日
    private String mProvince;  //省
    private String mCity;      //市
    private String mCounty;    //县
    private String mTown;      //所属镇
    private String mAddress;   //地址
    private String mScores;    //分数
    private String mLevel;     //等级
    private String mEmail;     //电子邮件
    private String mQQ;        //QQ号
    private String mToken;
    private String mSendSMS;
    /**
     * Read with optInt, so a missing or non-numeric "money" value becomes 0.
     */
    private int mMoney;

    private String mHZLPointsBottle;

    /**
     * The fields are filled before setUser runs, so the instance MainApp receives already carries
     * the parsed values. A missing key becomes an empty string rather than causing a failure.
     */
    public UserInfo(JSONObject jsonObj) {
        readValue(jsonObj);
        MainApp.mainApp.setUser(this);
    }

    /**
     * Parses the whole reply and descends into its "data" object. If the text is not valid JSON or
     * lacks a "data" object, the exception is printed and swallowed, leaving all fields null,
     * mMoney at 0 and productlist empty. Unlike the JSONObject constructor, this one never calls
     * MainApp.mainApp.setUser.
     */
    public UserInfo(String jsonUser) {
        try {
            JSONObject obj = new JSONObject(jsonUser).getJSONObject("data");
            readValue(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getmMoney() {
        return mMoney;
    }

    public void setmMoney(int mMoney) {
        this.mMoney = mMoney;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setUuid(String uuid) {
        this.mUuid = uuid;
    }

    public String getSapId() {
        return mSapId;
    }

    public void setSapId(String sapId) {
        this.mSapId = sapId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getGender() {
        return mGender;
    }

    public void setGender(String gender) {
        this.mGender = gender;
    }

    public String getNick() {
        return mNick;
    }

    public void setNick(String nick) {
        this.mNick = nick;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        this.mAvatar = avatar;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        this.mPhone = phone;
    }

    public String getBirthday() {
        return mBirthday;
    }

    public void setBirthday(String birthday) {
        this.mBirthday = birthday;
    }

    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String province) {
        this.mProvince = province;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    public String getCounty() {
        return mCounty;
    }

    public void setCounty(String county) {
        this.mCounty = county;
    }

    public String getTown() {
        return mTown;
    }

    public void setTown(String town) {
        this.mTown = town;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    /**
     * The score is stored as text and converted on each call: "1500" gives 1500, and a value that
     * StrUtil.isNull flags gives 0. Text that is not a whole number, such as "12.5", makes
     * Long.parseLong throw NumberFormatException to the caller.
     */
    public long getScores() {
        if (!StrUtil.isNull(mScores)) {
            return Long.parseLong(mScores);
        }
        return 0;
    }

    public void setScores(String scores) {
        this.mScores = scores;
    }

    public String getLevel() {
        return mLevel;
    }

    public void setLevel(String level) {
        this.mLevel = level;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public String getQQ() {
        return mQQ;
    }

    public void setQQ(String qQ) {
        this.mQQ = qQ;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String mToken) {
        this.mToken = mToken;
    }

    public String getHZLPointsBottle() {
        return mHZLPointsBottle;
    }

    public void setHZLPointsBottle(String mHZLPointsBottle) {
        this.mHZLPointsBottle = mHZLPointsBottle;
    }

    public String getSendSMS() {
        return mSendSMS;
    }

    public void setSendSMS(String mSendSMS) {
        this.mSendSMS = mSendSMS;
    }

    /**
     * Reads each profile key twice from the same JSONObject, once into a new copy and then into
     * this object. The copy and this instance hold equal values but are separate objects, so later
     * setter calls on one do not change the other.
     */
    private void readValue(JSONObject jsonObj) {
        UserInfo uinfo = new UserInfo();

        uinfo.setId(jsonObj.optString("id"));
        uinfo.setUuid(jsonObj.optString("uuid"));
        uinfo.setSapId(jsonObj.optString("sap_id"));
        uinfo.setName(jsonObj.optString("name"));
        uinfo.setGender(jsonObj.optString("gender"));
        uinfo.setNick(jsonObj.optString("nick"));
        uinfo.setAvatar(jsonObj.optString("avatar"));
        uinfo.setPhone(jsonObj.optString("phone"));
        uinfo.setBirthday(jsonObj.optString("birthday"));
        uinfo.setProvince(jsonObj.optString("province"));
        uinfo.setCity(jsonObj.optString("city"));
        uinfo.setCounty(jsonObj.optString("county"));
        uinfo.setTown(jsonObj.optString("town"));
        uinfo.setAddress(jsonObj.optString("address"));
        uinfo.setScores(jsonObj.optString("scores"));
        uinfo.setLevel(jsonObj.optString("level"));
        uinfo.setEmail(jsonObj.optString("email"));
        uinfo.setQQ(jsonObj.optString("qq"));
        uinfo.setToken(jsonObj.optString("token"));
        uinfo.setHZLPointsBottle(jsonObj.optString("hzl_points_bottle"));
        uinfo.setSendSMS(jsonObj.optString("send_sms"));
        System.out.println("send_sms---------:::;-------" + jsonObj.optString("send_sms"));
        uinfo.setmMoney(jsonObj.optInt("money"));

        // productlist is already non-null here because field initializers run before any
        // constructor body. Each readValue call appends exactly one entry, and the copy's own
        // productlist stays empty.
        productlist.add(uinfo);

        setId(jsonObj.optString("id"));
        setUuid(jsonObj.optString("uuid"));
        setSapId(jsonObj.optString("sap_id"));
        setName(jsonObj.optString("name"));
        setGender(jsonObj.optString("gender"));
        setNick(jsonObj.optString("nick"));
        setAvatar(jsonObj.optString("avatar"));
        setPhone(jsonObj.optString("phone"));
        setBirthday(jsonObj.optString("birthday"));
        setProvince(jsonObj.optString("province"));
        setCity(jsonObj.optString("city"));
        setCounty(jsonObj.optString("county"));
        setTown(jsonObj.optString("town"));
        setAddress(jsonObj.optString("address"));
        setScores(jsonObj.optString("scores"));
        setLevel(jsonObj.optString("level"));
        setEmail(jsonObj.optString("email"));
        setQQ(jsonObj.optString("qq"));
        setToken(jsonObj.optString("token"));
        setHZLPointsBottle(jsonObj.optString("hzl_points_bottle"));
        setSendSMS(jsonObj.optString("send_sms"));
        System.out.println("send_sms---------:::;-------" + jsonObj.optString("send_sms"));

        setmMoney(jsonObj.optInt("money"));

    }

    /**
     * Public and mutable, so callers can change the list directly. After either parsing
     * constructor succeeds, it holds one copy of the parsed profile, and as a non-transient field
     * it is serialized along with this object.
     */
    public List<UserInfo> productlist = new ArrayList<UserInfo>();

}
