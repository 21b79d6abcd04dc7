/*
 * Shows the signed-in member's name and id from UserInfo and wires three buttons that each open a
 * screen for editing the member. The logout button sets result 1005 for whichever screen started
 * this one for a result, then closes this screen. This screen does not clear UserInfo itself.
 */
package com.lorriria.hanguoking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.lorriria.hanguoking.base.UserInfo;

/**
 * The member's name and id, the screens that edit the member, and logout (result 1005).
 */
public class AccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        // AQuery selects a view by id and sets its text in one chained call; both values come from
        // the static UserInfo holder, so they are empty strings when nobody is signed in.
        AQuery aQuery = new AQuery(this);
        aQuery.id(R.id.textView_account_name).text(UserInfo.getUsername());
        aQuery.id(R.id.textView_account_id).text(UserInfo.getId());

        // Each editing screen is started on top of this one, so Back from it returns here.
        onSetStartButton(R.id.button_account_immigration, ImmigrationActivity.class);
        onSetStartButton(R.id.button_account_bankaccount, BankAccountActivity.class);
        onSetStartButton(R.id.button_account_drop, DropMemberActivity.class);

        findViewById(R.id.button_account_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Intent carries no extras, so the caller can tell logout apart only by the
                // result code.
                setResult(1005, new Intent());
                finish();
            }
        });
    }

    /**
     * The class parameter is final so the anonymous listener can capture it; each tap starts a new
     * instance of that screen.
     */
    private void onSetStartButton(int nButtonId, final Class<?> activityClass) {
        findViewById(nButtonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), activityClass));
            }
        });
    }
}
