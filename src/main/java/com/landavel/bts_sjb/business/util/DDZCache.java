/*
 * Keeps the login session in one plain object that is stored in SharedPreferences as a single Gson
 * JSON string under KEY. read rebuilds it from storage, callers change fields through the setters,
 * and nothing reaches storage until save is called again, so any change that must survive a
 * restart has to be followed by save. Gson writes field names into the JSON, so renaming a field
 * loses its stored value on the next read.
 */
package com.landavel.bts_sjb.business.util;

import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 登录缓存：企业、账号和登录状态，由 DDZApplication 持有并保存到 SharedPreferences
 */
public class DDZCache {
    /**
     * Preference key for the whole JSON; changing it leaves every stored session unreachable, and
     * read then returns a fresh cache with defaults.
     */
    private static final String KEY = "DDZCache";

    private String enterpriseNo = "";   //企业代码
    private String enterpriseUrl = "";  //企业服务器地址
    private String account = "";        //登录账号
    private String ddzpassword = "";    //登录密码（自动登录用）
    private String accountEncryId = ""; //服务器给出的用户id
    private String realName = "";
    private long realUserId;
    private boolean logined;
    private boolean firstLogin = true;  //首次打开：显示引导页
    private boolean agreement;          //已同意用户协议
    private boolean dealer;             //经销商账号
    private boolean boss;
    private int leftDay;                //服务剩余天数
    private boolean showUpgrade;        //有新版本
    private String appName = "";

    // 读出保存的缓存，没有时为新的缓存
    public static DDZCache read(SharedPreferences preferences) {
        // A missing key gives null, which skips parsing and yields a new cache with the field
        // defaults: firstLogin true, strings empty, everything else false or 0.
        String json = preferences.getString(KEY, null);
        // Gson builds the object through the implicit no-argument constructor, so fields absent
        // from older stored JSON keep their initializers, e.g. firstLogin stays true; a
        // JsonSyntaxException from malformed JSON is not caught here.
        DDZCache cache = json == null ? null : new Gson().fromJson(json, DDZCache.class);
        // fromJson can still return null, for example on an empty string, so both paths end in a
        // non-null cache.
        return cache == null ? new DDZCache() : cache;
    }

    public void save(SharedPreferences preferences) {
        // Serializes every non-static field, so KEY itself is never written; apply() writes to
        // disk asynchronously, and reads through the same SharedPreferences see the new value at
        // once.
        preferences.edit().putString(KEY, new Gson().toJson(this)).apply();
    }

    public String getEnterpriseNo() {
        return enterpriseNo;
    }

    public void setEnterpriseNo(String enterpriseNo) {
        this.enterpriseNo = enterpriseNo;
    }

    public String getEnterpriseUrl() {
        return enterpriseUrl;
    }

    public void setEnterpriseUrl(String enterpriseUrl) {
        this.enterpriseUrl = enterpriseUrl;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getDdzpassword() {
        return ddzpassword;
    }

    public void setDdzpassword(String ddzpassword) {
        this.ddzpassword = ddzpassword;
    }

    public String getAccountEncryId() {
        return accountEncryId;
    }

    public void setAccountEncryId(String accountEncryId) {
        this.accountEncryId = accountEncryId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public long getRealUserId() {
        return realUserId;
    }

    public void setRealUserId(long realUserId) {
        this.realUserId = realUserId;
    }

    public boolean isLogined() {
        return logined;
    }

    public void setLogined(boolean logined) {
        this.logined = logined;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    public boolean isAgreement() {
        return agreement;
    }

    public void setAgreement(boolean agreement) {
        this.agreement = agreement;
    }

    public boolean isDealer() {
        return dealer;
    }

    public void setDealer(boolean dealer) {
        this.dealer = dealer;
    }

    public boolean isBoss() {
        return boss;
    }

    public void setBoss(boolean boss) {
        this.boss = boss;
    }

    public int getLeftDay() {
        return leftDay;
    }

    public void setLeftDay(int leftDay) {
        this.leftDay = leftDay;
    }

    public boolean isShowUpgrade() {
        return showUpgrade;
    }

    public void setShowUpgrade(boolean showUpgrade) {
        this.showUpgrade = showUpgrade;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
