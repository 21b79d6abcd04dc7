/*
 * Screen that shows the fixed activity_urgency02 layout, with BaseActivity's action bar and Up.
 */
package com.lorriria.hanguoking;

import android.os.Bundle;

public class Urgency02Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_urgency02);
    }
}
