/*
 * Turns a list of preset names into rows whose preset_name text shows each name. The selected view
 * and every drop-down row are built by one shared method. That method reuses a recycled row when
 * it is given one and otherwise inflates the layout passed to the constructor.
 */
package com.evnonix.bassboosterpro.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evnonix.bassboosterpro.R;

import java.util.ArrayList;

public class PresetList extends ArrayAdapter {

    private Context context=null;
    private int layoutResourceId;
    /**
     * Read by position when a row is built; every element must be a CharSequence, because each one
     * is cast before it is shown.
     */
    private ArrayList presetNames = null;

    public PresetList(Context context, int layoutResourceId, ArrayList presetName) {
        super(context, layoutResourceId, presetName);
        this.context = context;
        this.presetNames = presetName;
        this.layoutResourceId = layoutResourceId;
    }

    private View getCustomView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            convertView = inflater.inflate(layoutResourceId, parent, false);
        }
        TextView name = convertView.findViewById(R.id.preset_name);
        // Row 0 is coloured with Color.WHITE directly and every other row with the R.color.white
        // resource; both branches set the text the same way.
        if(position ==0){
            CharSequence presetname = (CharSequence) presetNames.get(0);
            name.setText(presetname);
            name.setTextColor(Color.WHITE);
        }
        else {
            CharSequence presetname =(CharSequence) presetNames.get(position);
            name.setText(presetname);
            name.setTextColor(ContextCompat.getColor(context,R.color.white));
        }

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }
}
