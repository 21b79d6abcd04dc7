/*
 * Holds one entry of the chat list as mutable fields, filled by the constructor or the setters and
 * stored without checks. listitem_chat_adapter reads them: postion chooses the row layout, and
 * name, face, message and timestamp fill it.
 */
package com.lorriria.hanguoking_aoxin;

public class listitem_chat {
    private int index;
    /**
     * listitem_chat_adapter reads this to choose a layout. 1 inflates the right-side message
     * layout, 2 the left-side one, and 3 a date divider that shows message as its text.
     */
    private int postion;
    private String name;
    private String face;
    private String message;
    private String timestamp;
    private String date;



    public listitem_chat(int index, int postion, String name, String face, String message, String timestamp, String date) {
        this.index = index;
        this.postion = postion;
        this.name = name;
        this.face = face;
        this.message = message;
        this.timestamp = timestamp;
        this.date = date;
    }

    public int getIndex() {
        return index;
    }

    public int getPostion() {
        return postion;
    }

    public String getName() {
        return name;
    }

    public String getFace() {
        return face;
    }

    public String getMessage() {
        return message;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getDate() {
        return date;
    }



    public void setIndex(int index) {
        this.index = index;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setDate(String date) {
        this.date = date;
    }


}
