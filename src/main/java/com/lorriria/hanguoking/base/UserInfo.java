/*
 * Holds the signed-in member in static fields, so one copy serves every screen for the life of the
 * process. Each field has a setter; the login flag and the fields up to cashback_expect also have
 * getters. onClear puts every field back to its initial value, the state of a fresh process.
 * SaleActivity, SettingActivity, BaseActivity and SNSActivity read these values; routing in
 * SaleActivity relies on the empty-string starting values.
 */
package com.lorriria.hanguoking.base;

/**
 * The signed-in member, shared by every screen. Every value is an empty string until it is set,
 * so callers may call length() and equals() on it.
 */
public class UserInfo {

    /**
     * Kept apart from id. SaleActivity and SettingActivity test this flag rather than whether id
     * is empty, so it has to be set along with id.
     */
    private static boolean login_state = false;
    /**
     * Sent with the foreground report on every return and compared with each chat message's
     * userid, so it must never be null.
     */
    private static String id = "";
    private static String username = "";
    private static String passport_name = "";
    private static String passport_number = "";
    private static String recommend_id = "";
    private static String entry_date = "";
    private static String entry_place = "";
    private static String entry_air_number = "";
    private static String departure_date = "";
    private static String departure_place = "";
    /**
     * SaleActivity checks this field's length to decide whether to send the member to
     * ImmigrationActivity.
     */
    private static String departure_air_number = "";
    private static String account_type = "";
    private static String account_country = "";
    private static String account_name = "";
    /**
     * SaleActivity checks this field's length too; with a passport but no account it routes to
     * BankAccountActivity with status 1002.
     */
    private static String account_number = "";
    private static String bankname = "";
    private static String cashback_expect = "";
    private static String password = "";
    private static String subid = "";
    private static String platform_wechat_id = "";
    private static String platform_weibo_id = "";
    private static String platform_qq_id = "";
    private static String gender = "";
    private static String region = "";
    private static String picture = "";
    private static String phone = "";
    private static String birthday = "";
    private static String country_number = "";
    private static String member_join_date = "";
    private static String recent_purchase_date = "";
    /**
     * Counts and amounts are kept as the strings received, and nothing here parses them, so ""
     * rather than 0 is the empty value.
     */
    private static String purchase_count = "";
    private static String purchase_amount = "";
    private static String total_reward = "";
    private static String expect_reward = "";
    private static String non_payment_reward = "";
    private static String this_month_reward = "";

    /**
     * Resets each field to the same value as its initializer. A field added later has to be reset
     * here as well, or its value stays after a clear.
     */
    public static void onClear() {
        login_state = false;
        id = "";
        username = "";
        passport_name = "";
        passport_number = "";
        recommend_id = "";
        entry_date = "";
        entry_place = "";
        entry_air_number = "";
        departure_date = "";
        departure_place = "";
        departure_air_number = "";
        account_type = "";
        account_country = "";
        account_name = "";
        account_number = "";
        bankname = "";
        cashback_expect = "";
        password = "";
        subid = "";
        platform_wechat_id = "";
        platform_weibo_id = "";
        platform_qq_id = "";
        gender = "";
        region = "";
        picture = "";
        phone = "";
        birthday = "";
        country_number = "";
        member_join_date = "";
        recent_purchase_date = "";
        purchase_count = "";
        purchase_amount = "";
        total_reward = "";
        expect_reward = "";
        non_payment_reward = "";
        this_month_reward = "";
    }

    public static boolean getLogin_State() {
        // False until setLogin_state(true) is called; onClear sets it back to false.
        return login_state;
    }

    public static void setLogin_state(boolean state) {
        // Setting true while id is still "" lets SettingActivity send the language with an empty
        // id.
        login_state = state;
    }

    public static String getId() {
        // Returns "" until setId is called.
        return id;
    }

    public static void setId(String value) {
        // Stores whatever it is given. setId(null) would make the equals call in SNSActivity throw
        // NullPointerException, so callers must pass a non-null value.
        id = value;
    }

    public static String getUsername() {
        return username;
    }

    public static void setUsername(String value) {
        username = value;
    }

    public static String getPassport_name() {
        return passport_name;
    }

    public static void setPassport_name(String value) {
        passport_name = value;
    }

    public static String getPassport_number() {
        return passport_number;
    }

    public static void setPassport_number(String value) {
        // Any non-empty value, even a single space, counts as a passport in SaleActivity's check.
        passport_number = value;
    }

    public static String getRecommend_id() {
        return recommend_id;
    }

    public static void setRecommend_id(String value) {
        recommend_id = value;
    }

    public static String getEntry_date() {
        return entry_date;
    }

    public static void setEntry_date(String value) {
        entry_date = value;
    }

    public static String getEntry_place() {
        return entry_place;
    }

    public static void setEntry_place(String value) {
        entry_place = value;
    }

    public static String getEntry_air_number() {
        return entry_air_number;
    }

    public static void setEntry_air_number(String value) {
        entry_air_number = value;
    }

    public static String getDeparture_date() {
        return departure_date;
    }

    public static void setDeparture_date(String value) {
        departure_date = value;
    }

    public static String getDeparture_place() {
        return departure_place;
    }

    public static void setDeparture_place(String value) {
        departure_place = value;
    }

    public static String getDeparture_air_number() {
        return departure_air_number;
    }

    public static void setDeparture_air_number(String value) {
        departure_air_number = value;
    }

    public static String getAccount_type() {
        return account_type;
    }

    public static void setAccount_type(String value) {
        account_type = value;
    }

    public static String getAccount_country() {
        return account_country;
    }

    public static void setAccount_country(String value) {
        account_country = value;
    }

    public static String getAccount_name() {
        return account_name;
    }

    public static void setAccount_name(String value) {
        account_name = value;
    }

    public static String getAccount_number() {
        return account_number;
    }

    public static void setAccount_number(String value) {
        // Like the passport number, any non-empty string counts as an account in SaleActivity's
        // routing.
        account_number = value;
    }

    public static String getBankname() {
        return bankname;
    }

    public static void setBankname(String value) {
        bankname = value;
    }

    public static String getCashback_expect() {
        return cashback_expect;
    }

    public static void setCashback_expect(String value) {
        cashback_expect = value;
    }

    public static void setPassword(String value) {
        // Stored as given, with no check; like the other setters it can replace the empty-string
        // default with null.
        password = value;
    }

    public static void setSubid(String value) {
        subid = value;
    }

    public static void setPlatform_wechat_id(String value) {
        platform_wechat_id = value;
    }

    public static void setPlatform_weibo_id(String value) {
        platform_weibo_id = value;
    }

    public static void setPlatform_qq_id(String value) {
        platform_qq_id = value;
    }

    public static void setGender(String value) {
        gender = value;
    }

    public static void setRegion(String value) {
        region = value;
    }

    public static void setPicture(String value) {
        picture = value;
    }

    public static void setPhone(String value) {
        phone = value;
    }

    public static void setBirthday(String value) {
        birthday = value;
    }

    public static void setCountry_number(String value) {
        country_number = value;
    }

    public static void setMember_join_date(String value) {
        member_join_date = value;
    }

    public static void setRecent_purchase_date(String value) {
        recent_purchase_date = value;
    }

    public static void setPurchase_count(String value) {
        purchase_count = value;
    }

    public static void setPurchase_amount(String value) {
        purchase_amount = value;
    }

    public static void setTotal_reward(String value) {
        total_reward = value;
    }

    public static void setExpect_reward(String value) {
        expect_reward = value;
    }

    public static void setNon_payment_reward(String value) {
        non_payment_reward = value;
    }

    public static void setThis_month_reward(String value) {
        // This setter, like every other one here, simply assigns the given value.
        this_month_reward = value;
    }
}
