package com.lorriria.hanguoking;

/**
 * One main menu entry: its position and title.
 */
public class listitem_main_menu {
    private String title;

    public listitem_main_menu(int index, String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
