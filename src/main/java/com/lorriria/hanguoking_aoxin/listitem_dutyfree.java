/*
 * Holds one duty-free entry as mutable fields. The title and content each come in four versions,
 * and every other value is kept as an unparsed string. listitem_dutyfree_adapter reads the
 * image_thumb field and one of the four titles, chosen by the device language. All values are
 * stored exactly as given through the constructor or the _r-suffixed setters, with no checks or
 * conversion.
 */
package com.lorriria.hanguoking_aoxin;

public class listitem_dutyfree {

    private int index;
    /**
     * listitem_dutyfree_adapter shows this title for the "ko" language. title_cn is used for "zh"
     * and for any language it does not list, title_jp for "ja", and title_en for "en".
     */
    private String title;
    private String title_cn;
    private String title_jp;
    private String title_en;
    /**
     * The body text follows the same four-way suffix scheme as the titles.
     */
    private String content;
    private String content_cn;
    private String content_jp;
    private String content_en;
    /**
     * reward_rate, number, type and order are all kept as text. Any caller that needs numbers or
     * an ordering has to parse them.
     */
    private String reward_rate;
    private String number;
    private String type;
    private String order;
    private String image_main;
    /**
     * listitem_dutyfree_adapter appends this to the server's /upload/ path unchanged, so it must
     * already include any file extension.
     */
    private String image_thumb;
    /**
     * The coupon number and status are kept as raw strings; the adapter does not interpret them.
     */
    private String coupon_number;
    private String coupon_status;


    public listitem_dutyfree(int index, String title, String title_cn, String title_jp, String title_en, String content, String content_cn, String content_jp, String content_en, String reward_rate, String number, String type, String order, String image_main, String image_thumb, String coupon_number, String coupon_status) {
        this.index = index;
        this.title = title;
        this.title_cn = title_cn;
        this.title_jp = title_jp;
        this.title_en = title_en;
        this.content = content;
        this.content_cn = content_cn;
        this.content_jp = content_jp;
        this.content_en = content_en;
        this.reward_rate = reward_rate;
        this.number = number;
        this.type = type;
        this.order = order;
        this.image_main = image_main;
        this.image_thumb = image_thumb;
        this.coupon_number = coupon_number;
        this.coupon_status = coupon_status;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_cn() {
        return title_cn;
    }

    public String getTitle_jp() {
        return title_jp;
    }

    public String getTitle_en() {
        return title_en;
    }

    public String getContent() {
        return content;
    }

    public String getContent_cn() {
        return content_cn;
    }

    public String getContent_jp() {
        return content_jp;
    }

    public String getContent_en() {
        return content_en;
    }

    public String getReward_rate() {
        return reward_rate;
    }

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }

    public String getOrder() {
        return order;
    }

    public String getImage_main() {
        return image_main;
    }

    public String getImage_thumb() {
        return image_thumb;
    }

    public String getCoupon_number() {
        return coupon_number;
    }

    public String getCoupon_status() {
        return coupon_status;
    }


    public void setIndex(int index_r) {
        this.index = index_r;
    }

    public void setTitle(String title_r) {
        this.title = title_r;
    }

    public void setTitle_cn(String title_cn_r) {
        this.title_cn = title_cn_r;
    }

    public void setTitle_jp(String title_jp_r) {
        this.title_jp = title_jp_r;
    }

    public void setTitle_en(String title_en_r) {
        this.title_en = title_en_r;
    }

    public void setContent(String content_r) {
        this.content = content_r;
    }

    public void setContent_cn(String content_cn_r) {
        this.content_cn = content_cn_r;
    }

    public void setContent_jp(String content_jp_r) {
        this.content_jp = content_jp_r;
    }

    public void setContent_en(String content_en_r) {
        this.content_en = content_en_r;
    }

    public void setReward_rate(String reward_rate_r) {
        this.reward_rate = reward_rate_r;
    }

    public void setNumber(String number_r) {
        this.number = number_r;
    }

    public void setType(String type_r) {
        this.type = type_r;
    }

    public void setOrder(String order_r) {
        this.order = order_r;
    }

    public void setImage_main(String image_main_r) {
        this.image_main = image_main_r;
    }

    public void setImage_thumb(String image_thumb_r) {
        this.image_thumb = image_thumb_r;
    }

    public void setCoupon_number(String coupon_number_r) {
        this.coupon_number = coupon_number_r;
    }

    public void setCoupon_status(String coupon_status_r) {
        this.coupon_status = coupon_status_r;
    }
}
