/*
 * Fills a spinner with CountryObject entries, showing each entry's field name in the row_spinner
 * layout both in the closed spinner (getView) and in the open list (getDropDownView). The list
 * given to the constructor becomes ArrayAdapter's backing list, and updateListItems replaces its
 * contents in place.
 */
package com.bratetix.encd.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratetix.encd.R;
import com.bratetix.encd.object.CountryObject;

import java.util.ArrayList;
import java.util.List;

public class CountrySpinnerAdapter extends ArrayAdapter<CountryObject> {

    @SuppressWarnings("unused")
	private Context context;
    private List<CountryObject> itemList;
    private LayoutInflater inflater;

    public CountrySpinnerAdapter(Activity context, int resourceId, int textViewResourceId, List<CountryObject> list) {
        super(context, resourceId, textViewResourceId, list);
        // Takes the inflater from the Activity, which is why the constructor needs an Activity and
        // not just any Context.
        this.inflater = context.getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CountryObject item = getItem(position);
        // Rows come from row_spinner, not from the layout ids given to the constructor, and a new
        // row is inflated on every call.
        convertView = inflater.inflate(R.layout.row_spinner, null, true);
        final TextView textView = convertView.findViewById(R.id.spinner_title);
        textView.setText(item.getField_name());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_spinner, parent, false);
        }

        // Get the data item for this position
        CountryObject item = getItem(position);
        TextView textView = convertView.findViewById(R.id.spinner_title);
        textView.setText(item.getField_name());

        return convertView;
    }

    public void updateListItems(List<CountryObject> itemList){
        // The copy is made before clear(). If the caller passes the same list the adapter was
        // built on, clear() would empty it, and addAll would then add nothing.
        this.itemList = new ArrayList<>(itemList);
        clear();
        addAll(this.itemList);
    }
}
