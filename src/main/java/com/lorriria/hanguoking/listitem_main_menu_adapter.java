/*
 * An ArrayAdapter for main menu entries that inflates the given row layout, reusing a recycled row
 * when one is offered. It sets the row's textView_title to the entry's title.
 */
package com.lorriria.hanguoking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each main menu entry's title.
 */
public class listitem_main_menu_adapter extends ArrayAdapter<listitem_main_menu> {

    private int resource;
    private LayoutInflater inflater;

    public listitem_main_menu_adapter(Context context, int resource, List<listitem_main_menu> objects) {
        super(context, resource, objects);

        // The layout id is kept here because getView inflates rows itself instead of using
        // ArrayAdapter's default row.
        this.resource = resource;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. A new row is inflated against the parent with
        // attachToRoot false, so it gets the parent's layout params and the list view still adds
        // it itself.
        View rowView = convertView != null ? convertView : inflater.inflate(resource, parent, false);

        ((TextView) rowView.findViewById(R.id.textView_title)).setText(getItem(position).getTitle());

        return rowView;
    }
}
