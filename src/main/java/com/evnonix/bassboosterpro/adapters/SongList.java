/*
 * Builds each list row from a counter, a song title and an artist name. It inflates the given
 * layout only when no recycled row is supplied, then rewrites all three text views at the row's
 * position.
 */
package com.evnonix.bassboosterpro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evnonix.bassboosterpro.R;

/**
 * Three parallel arrays share one position. Only songNames reaches super, so it sets the row count.
 * songCounts and artistNames must be at least as long, or getView goes out of bounds.
 */
public class SongList  extends ArrayAdapter{

    private Context context=null;
    private int layoutResourceId;
    private String[] songNames = null,artistNames=null;
    private Integer[] songCounts= null;

    public SongList(Context context, int layoutResourceId, String[] songNames, Integer[] songCounts, String[] artistNames) {
        super(context, layoutResourceId, songNames);
        this.context = context;
        this.songNames = songNames;
        this.layoutResourceId = layoutResourceId;
        this.songCounts = songCounts;
        this.artistNames = artistNames;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row keeps its old texts until the three setText calls below overwrite them.
        if (convertView == null) {
            LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            convertView = inflater.inflate(layoutResourceId, parent, false);
        }



        TextView counter = convertView.findViewById(R.id.counter);
        // The count is joined with a period, so a songCounts[2] of 3 shows "3." in the third row,
        // and a null entry shows "null.".
        counter.setText(songCounts[position] + ".");

        TextView name = convertView.findViewById(R.id.name);
        name.setText(songNames[position]);

        TextView artistName = convertView.findViewById(R.id.artist);
        artistName.setText(artistNames[position]);

        return convertView;
    }





}
