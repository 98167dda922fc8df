/*
 * Fills a spinner with HealthTeamsObject entries, showing each team's name through the row_spinner
 * layout's spinner_title text view. The closed spinner and the drop-down rows are built the same
 * way, and ArrayAdapter keeps the constructor's list as its data.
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
import com.bratetix.encd.object.HealthTeamsObject;

import java.util.List;

public class HealthTeamSpinnerAdapter extends ArrayAdapter<HealthTeamsObject> {

    @SuppressWarnings("unused")
	private Context context;
    private List<HealthTeamsObject> itemList;
    private LayoutInflater inflater;

    public HealthTeamSpinnerAdapter(Activity context, int resourceId, int textViewResourceId, List<HealthTeamsObject> list) {
        super(context, resourceId, textViewResourceId, list);
        // The inflater is read from the Activity, so callers must pass an Activity.
        this.inflater = context.getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HealthTeamsObject item = getItem(position);
        // A new row is inflated for the closed spinner on every call, whatever convertView holds.
        convertView = inflater.inflate(R.layout.row_spinner, null, true);
        final TextView textView = convertView.findViewById(R.id.spinner_title);
        textView.setText(item.getName());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The drop-down inflates a row only when no recycled one is offered; otherwise it just
            // resets the text.
            convertView = inflater.inflate(R.layout.row_spinner, parent, false);
        }

        // Get the data item for this position
        HealthTeamsObject item = getItem(position);
        TextView textView = convertView.findViewById(R.id.spinner_title);
        textView.setText(item.getName());

        return convertView;
    }

}
