/*
 * Holds one notice-board entry as mutable fields, filled by the constructor or the setters. Every
 * value, the like and comment counts included, is a string stored exactly as passed, with no
 * parsing or checks. The class has no int index field, unlike listitem_comment.
 */
package com.lorriria.hanguoking_aoxin;

public class listitem_noticeboard {

    private String primary_id;
    private String userid;
    private String date;
    private String message;
    private String picture;
    /**
     * The like and comment counts are text. Any caller doing arithmetic on them must parse them
     * and handle values that are not numbers.
     */
    private String likeit_count;
    private String comment_count;
    /**
     * The notice type is kept as a raw string and is not interpreted here.
     */
    private String noticetype;


    public listitem_noticeboard(String primary_id, String userid, String date, String message, String picture, String likeit_count, String comment_count, String noticetype) {
        this.primary_id = primary_id;
        this.userid = userid;
        this.date = date;
        this.message = message;
        this.picture = picture;
        this.likeit_count = likeit_count;
        this.comment_count = comment_count;
        this.noticetype = noticetype;

    }

    public String getPrimary_id() {
        return primary_id;
    }

    public String getUserid() {
        return userid;
    }

    public String getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }

    public String getPicture() {
        return picture;
    }

    public String getLikeit_count() {
        return likeit_count;
    }

    public String getComment_count() {
        return comment_count;
    }

    public String getNoticetype() {
        return noticetype;
    }


    public void setPrimary_id(String primary_id) {
        this.primary_id = primary_id;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setLikeit_count(String likeit_count) {
        this.likeit_count = likeit_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public void setNoticetype(String noticetype) {
        this.noticetype = noticetype;
    }

}
