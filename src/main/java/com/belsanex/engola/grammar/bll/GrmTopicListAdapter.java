/*
 * Binds grammar topic rows showing a title, a level badge, a sentence and, for PAID topics, a
 * premium marker. Both the start icon and the row itself check the topic's license through
 * GlobalFunctions.checkLicense. If the check passes, the start icon opens the start-test dialog
 * and the row opens the topic screen with the topic id; if it fails, both open billing. The
 * premium marker's color depends on the current user's stored license and the global license
 * value.
 */
package com.belsanex.engola.grammar.bll;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.belsanex.engola.authentication.dll.resource.local.AppLicenseResource;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.utils.ColorHandler;
import com.belsanex.engola.grammar.dll.entities.GrmTopic;
import com.belsanex.engola.grammar.ui.GrmStartTestDlg;
import com.belsanex.engola.grammar.ui.GrmTopicView;

import java.util.ArrayList;

public class GrmTopicListAdapter extends ArrayAdapter<GrmTopic> {

    private final Context context;
    public final ArrayList<GrmTopic> arrayList;

    public enum Level { A1, A2, B1, B2, C1 }

    public GrmTopicListAdapter(Context context, ArrayList<GrmTopic> arrayList) {

        super(context, R.layout.grm_topic_list_item, arrayList);
        this.context = context;
        this.arrayList = arrayList;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.grm_topic_list_item, parent, false);
        }

        // Final so the start listener below can capture the topic bound to this row.
        final GrmTopic grmTopic = arrayList.get(position);

        final TextView tvTitle = (TextView) rowView.findViewById(R.id.title);
        ImageView ivStart = (ImageView) rowView.findViewById(R.id.grm_start);
        tvTitle.setText(Html.fromHtml(grmTopic.getTitle()));
        tvTitle.setGravity(Gravity.TOP);


        TextView tvLevel = (TextView) rowView.findViewById(R.id.level);
        // A new ColorHandler is made on every bind to color the level badge from the topic's
        // levels.
        ColorHandler colorHandler = new ColorHandler(context);
        colorHandler.setTextViewColorsByLevel(tvLevel, grmTopic.getLevels());

        TextView tvSentence = (TextView) rowView.findViewById(R.id.sentence);
        tvSentence.setText(grmTopic.getSentence());
        tvSentence.setGravity(Gravity.TOP);

        ImageView picPremium = (ImageView) rowView.findViewById(R.id.premium);
        // equals is called on the topic's license, so a topic with a null license throws here.
        if (grmTopic.getLicense().equals("PAID")) {

            AppLicenseResource resource = new AppLicenseResource();
            // Gray only when the user has a license record in the local resource and also holds
            // PREMIUM globally. If either is missing, the marker is blue.
            if (resource.getLicenceByUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId()) != null
                    && GlobalVariables.APP_GLOBAL_CURRENT_USER_LICENSE.equals("PREMIUM")) {

                picPremium.setImageDrawable(context.getResources().getDrawable(R.drawable.premium_gray_x2));
            }
            else {
                picPremium.setImageDrawable(context.getResources().getDrawable(R.drawable.premium_blue_x2));
            }

            picPremium.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the marker's space in the layout, unlike GONE.
            picPremium.setVisibility(View.INVISIBLE);
        }

        // Listeners are set again on every bind because rows are recycled, and each must point at
        // the topic now shown.
        ivStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (GlobalFunctions.checkLicense(grmTopic.license) ) {
                    new GrmStartTestDlg(context, grmTopic);
                }
                else {
                    GlobalFunctions.startBillingActivity(context);
                }
            }
        });

        rowView.setOnClickListener(new OnRowClickListener(grmTopic));

        return rowView;
    }

    /**
     * Row click handler that holds the topic it was created for.
     */
    private class OnRowClickListener implements View.OnClickListener {

        private GrmTopic grmTopic;

        public OnRowClickListener(GrmTopic grmTopic) {
            this.grmTopic = grmTopic;
        }

        @Override
        public void onClick(View view) {

            if (GlobalFunctions.checkLicense(grmTopic.license)) {

                Intent intent = new Intent(context, GrmTopicView.class);
                Bundle b = new Bundle();
                // The topic id travels to the topic screen under the key grmid.
                b.putInt("grmid", grmTopic.getGrmId());
                intent.putExtras(b);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the adapter's context is
                // not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                GlobalFunctions.startBillingActivity(context);
            }
        }
    }
}
