/*
 * Builds each row of a cashback list from the list given to the constructor. For every position it
 * inflates a new row and reads the item through ArrayAdapter.getItem. AQuery then fills in the
 * date, a thousands-grouped reward amount with "$" appended, and the reward date. It also sets a
 * status label whose text and color depend on the item's status string.
 */
package com.lorriria.hanguoking_aoxin;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.androidquery.AQuery;
import com.ssomai.android.scalablelayout.ScalableLayout;

import java.util.List;

public class listitem_cashback_adapter extends ArrayAdapter<listitem_cashback> {


    private int resource;
    private LayoutInflater inflater;
    private Context contex;

    public listitem_cashback_adapter(Context context, int resource, List<listitem_cashback> objects) {
        super(context, resource, objects);

        this.resource = resource;
        this.inflater = LayoutInflater.from(context);
        contex = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused. The cast needs the
        // layout's root to be a ScalableLayout, or a ClassCastException is thrown.
        final ScalableLayout rowView = (ScalableLayout) inflater.inflate(resource, null);

        listitem_cashback item = getItem(position);

        AQuery aq = new AQuery(rowView);

        aq.id(R.id.textView_cashback_date).text(item.getDate());

        String strRewardAmount = item.getReward_amount();
        // The reward amount must be a plain integer string. "12.5", an empty string or null makes
        // this throw before the row is returned.
        long lReward_amount = Long.parseLong(strRewardAmount);

        // The "###,###" pattern groups digits in threes. For example, 1234567 becomes "1,234,567"
        // and then "1,234,567$". The separator character follows the default locale.
        java.text.DecimalFormat df = new java.text.DecimalFormat("###,###");
        String strReward_amount = df.format(lReward_amount);
        strReward_amount = strReward_amount + "$";
        aq.id(R.id.textView_cashback_cash).text(strReward_amount);

        aq.id(R.id.textView_cashback_reward_date).text(item.getReward_date());

        // Only the exact, case-sensitive value "accept" gets the accept label in teal. Every other
        // value gets the complete label in red. A null status throws here.
        if ( item.getStatus().equals("accept") ) {
            String strStatus = rowView.getResources().getString(R.string.string_cashback_accept);

            aq.id(R.id.textView_cashback_status).text(strStatus).textColor(Color.parseColor("#2faf9a"));
        } else {
            String strStatus = rowView.getResources().getString(R.string.string_cashback_complete);

            aq.id(R.id.textView_cashback_status).text(strStatus).textColor(Color.parseColor("#e8295b"));
        }

        return rowView;
    }
}
