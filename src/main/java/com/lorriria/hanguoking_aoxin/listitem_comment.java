/*
 * Holds one comment entry as mutable fields, filled by the constructor or the setters. The values
 * are stored as given, with no checks.
 */
package com.lorriria.hanguoking_aoxin;

public class listitem_comment {
    private int index;
    /**
     * A string id kept apart from the int index; nothing here links the two.
     */
    private String primary_id;
    private String userid;
    private String date;
    private String message;

    public listitem_comment(int index, String primary_id, String userid, String date, String message) {
        this.index = index;
        this.primary_id = primary_id;
        this.userid = userid;
        this.date = date;
        this.message = message;
    }

    public int getIndex() {
        return index;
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


    public void setIndex(int index) {
        this.index = index;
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

}
