/*
 * Lists the forms of a single verb, one row per VerbFormListItem: a heading with the form name and
 * the word in bold, an optional label, and an example sentence. Rows are reused when the list
 * hands back an old view.
 */
package com.belsanex.engola.irregularverbs.bll;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsanex.engola.R;

import java.util.ArrayList;

/**
 * View forms adapter
 */
public class VerbFormsListAdapter extends ArrayAdapter<VerbFormListItem> {

    private final Context context;

    public final ArrayList<VerbFormListItem> arrayList;

    public VerbFormsListAdapter(Context context, ArrayList<VerbFormListItem> arrayList) {
		super(context, R.layout.irv_verb_list_item, arrayList);
		this.context = context;
        this.arrayList = arrayList;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.irv_verb_forms_list_item_single, parent, false);
        }

        //Label
        TextView itemHeading = (TextView) rowView.findViewById(R.id.textView1);
        String label = "";
        // For Form "Past" and Word "went" the heading is "Past: <b>went</b>"; a non-empty Label
        // such as "US" is added after three spaces, in brackets and blue.
        String itemTitle=arrayList.get(position).Form+": <b>"+arrayList.get(position).Word+"</b>";
        if(arrayList.get(position).Label.length()>0){
            label = "&nbsp;&nbsp;&nbsp;<font color='#00aedb'>("+(arrayList.get(position).Label)+")</font>";
            itemTitle = itemTitle +  label;
        }
        itemHeading.setText(Html.fromHtml(itemTitle));

        //Verb sample
        TextView verbSample = (TextView) rowView.findViewById(R.id.textView2);
        // Brackets in the sample turn into bold tags, so "She [went]" shows went in bold.
        String sample = "<span>"+arrayList.get(position).Sample+"</span>";
        //Replace [] by <b></b> (for separetd part)
        sample = sample.replace("[", "<b>");
        sample = sample.replace("]", "</b>");
        verbSample.setText(Html.fromHtml(sample));


        ImageView playbutton = (ImageView) rowView.findViewById(R.id.playbutton);
        // The tag carries the row position for whichever code handles the play button.
        playbutton.setTag(position);

		return rowView;
 	}





}
