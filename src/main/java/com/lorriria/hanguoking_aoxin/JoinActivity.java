package com.lorriria.hanguoking_aoxin;

/**
 * The sign-up screen of this app: it returns to this app's MainActivity, which logs the new member in.
 */
public class JoinActivity extends com.lorriria.hanguoking.JoinActivity {

    @Override
    protected Class<?> getMainActivityClass() {
        return MainActivity.class;
    }
}
