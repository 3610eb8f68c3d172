/*
 * Binds each Track in the play list to a list row that shows its text and a level-coloured label,
 * and makes each row clickable. A tap first checks the track's license. If the check passes, that
 * track alone is sent to PlayService in a one-element list and the owning activity shows its pause
 * button. If it fails, the billing screen opens. The adapter keeps the caller's own list, so rows
 * show whatever that list holds when the view redraws.
 */
package com.belsanex.engola.studycentre.car.bll;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.utils.ColorHandler;
import com.belsanex.engola.studycentre.car.dll.entities.Track;
import com.belsanex.engola.studycentre.car.ui.StcCarModeActivity;

import java.util.ArrayList;

public class PlayListAdapter extends ArrayAdapter<Track> {
    private final Context context;
    /**
     * This is the same list handed to the ArrayAdapter superclass, and getView reads it directly
     * by position.
     */
    public final ArrayList<Track> playList;
    public final StcCarModeActivity activity;

    public enum Level {
        A1,
        A2,
        B1,
        B2,
        C1
    }

    public PlayListAdapter(Context context, ArrayList<Track> playList, StcCarModeActivity activity) {
        super(context, R.layout.stc_car_mode_list_item, playList);
        this.context = context;
        this.playList = playList;
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a view is inflated only when the list view has none to reuse, so
        // every field set below must be set again on each call.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.stc_car_mode_list_item, parent, false);
        }
        // get current track
        Track track = playList.get(position);
        // fill data
        TextView title = (TextView) convertView.findViewById(R.id.title);
        ImageView premium = (ImageView) convertView.findViewById(R.id.premium);
        // The icon is hidden on every bind, recycled rows included.
        premium.setVisibility(View.INVISIBLE);

        title.setText(track.getText());

        // change text color depending on difficulty
        TextView level = (TextView) convertView.findViewById(R.id.level);
        ColorHandler mColorHandler = new ColorHandler(context);
        mColorHandler.setTextViewColorsByLevel(level, track.getLevel());
        // A fresh listener on each bind stops a recycled row from playing the track it showed
        // before.
        convertView.setOnClickListener(new OnRowClickListener(track));
        return convertView;
    }

    private class OnRowClickListener implements View.OnClickListener {
        private Track mPlayItem;

        public OnRowClickListener(Track itemToPlay) {
            mPlayItem = itemToPlay;
        }

        @Override
        public void onClick(View v) {
            if (GlobalFunctions.checkLicense(mPlayItem.getLicense())) {
                Intent mIntent = new Intent(context, PlayService.class);
                ArrayList<Track> mPlayList = new ArrayList<Track>();
                mPlayList.add(mPlayItem);
                // The service queues with QUEUE_ADD, so a tapped track plays after anything still
                // queued from an earlier start.
                mIntent.putExtra(PlayService.PLAY_LIST_REQUEST, mPlayList);
                activity.updateUi(1);
                activity.startService(mIntent);
            } else {
                GlobalFunctions.startBillingActivity(context);
            }
        }
    }
}
