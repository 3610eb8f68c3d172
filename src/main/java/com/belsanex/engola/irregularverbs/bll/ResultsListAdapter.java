/*
 * Shows the answers of a finished irregular-verb test as list rows, and builds a score and answer
 * list from the same items. An item counts as correct when its Label is empty; a non-empty Label
 * holds the wrong answer, shown in red after "NOT:". Only notifyDataSetChanged fills the score and
 * list strings, so call it after filling the list and before reading getTestResult or
 * getMyTestResultList. Errors while drawing a row are caught in getView and shown in a dialog that
 * can mail the message.
 */
package com.belsanex.engola.irregularverbs.bll;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.belsanex.engola.authentication.bll.AuthModel;
import com.belsanex.engola.common.utils.ColorHandler;

import java.util.ArrayList;

/**
 * Adapter for test results
 */
public class ResultsListAdapter extends ArrayAdapter<VerbFormListItem> {

    private final Context context;
    private AuthModel mAuthModel;
    /**
     * The score and answer list stay empty strings until notifyDataSetChanged first runs.
     */
    private String myTestResult = "";
    private String myTestResultList = "";
    /**
     * Message of the last exception caught in getView, read later by the dialog's send button.
     */
    private String myErrorText = "";

    public final ArrayList<VerbFormListItem> arrayList;

    public ResultsListAdapter(Context context, ArrayList<VerbFormListItem> arrayList) {
		super(context, R.layout.irv_verb_list_item, arrayList);
		this.context = context;
        mAuthModel = new AuthModel(context);
        this.arrayList = arrayList;
	}

    //
    //  Return test result
    //
    public String getTestResult()
    {
        return this.myTestResult;
    }

    //
    //  Return test result list
    //
    public String getMyTestResultList()
    {
        return this.myTestResultList;
    }

    //
    //  Fill the share texts from the results shown: score, then one line per answer
    //
    @Override
    public void notifyDataSetChanged() {
        // Example: go→went with an empty Label and see→saw with Label "seed" give good = 1, so the
        // score is "1/2" and the list is "\ngo → went\nsee → saw NOT: seed"; every Label must be
        // non-null or length() throws.
        int good = 0;
        StringBuilder list = new StringBuilder();
        for (VerbFormListItem item : arrayList) {
            if (item.Label.length() == 0) good++;
            list.append("\n").append(item.Word).append(" \u2192 ").append(item.Form);
            if (item.Label.length() > 0) list.append(" NOT: ").append(item.Label);
        }
        myTestResult = good + "/" + arrayList.size();
        myTestResultList = list.toString();
        super.notifyDataSetChanged();
    }



	@Override
	public View getView(final int position, View rowView, ViewGroup parent) {
        try {

            String label = "";

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (rowView == null) rowView = inflater.inflate(R.layout.irv_verb_forms_list_item, parent, false);



            TextView itemLevel = (TextView) rowView.findViewById(R.id.levelIconResult);

            ColorHandler colorHandler = new ColorHandler(context);
            colorHandler.setTextViewColorsByLevel(itemLevel,arrayList.get(position).Level);
            itemLevel.setText((arrayList.get(position).Level));


            TextView itemHeading = (TextView) rowView.findViewById(R.id.textView1);
            // Rows are numbered from position, so the first row reads "0. "; for Word "go" and
            // Form "went" the title starts "0. go → <b>went".
            String itemTitle =  Integer.toString(position)+". "+arrayList.get(position).Word+" " +
                    "&#x2192; " +
                    "<b>"+arrayList.get(position).Form;

            //Remplace by bold for specifics forms
            itemTitle = itemTitle.replace("(","</b>(");
            // The replace just above closes the bold before each "(", so in a form like "got
            // (gotten)" only the part before the bracket is bold; a non-empty Translation is then
            // added in small text.
            if(arrayList.get(position).Translation.length()>0){
                itemTitle =itemTitle+ " <small>= "+arrayList.get(position).Translation+" <big>";

            }

            if(arrayList.get(position).Label.length()>0){
                label = "NOT: <font color='#d11141'><b>"+(arrayList.get(position).Label)+"</b></font>";
                itemTitle =itemTitle+"<br>"+ label;

            }

            itemHeading.setText(Html.fromHtml(itemTitle));

            //Verb sample
            TextView verbSample = (TextView) rowView.findViewById(R.id.textView2);
            // Square brackets in the sample mark the part to stress: "I [went] home" becomes "I
            // <b>went</b> home" inside a span.
            String sample = "<span>" + arrayList.get(position).Sample + "</span>";
            //Replace [] by <b></b> (for separetd part)
            sample = sample.replace("[", "<b>");
            sample = sample.replace("]", "</b>");
            verbSample.setText(Html.fromHtml(sample));

            ImageView playbutton = (ImageView) rowView.findViewById(R.id.playbutton);
            // The row position travels on the play button's tag, so code given only that button
            // view can find the item.
            playbutton.setTag(position);
        }catch(Exception e){

            // Any exception while filling the row lands here; rowView, possibly only partly
            // filled, is still returned afterwards.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            myErrorText = e.getMessage();
            alertDialog.setMessage(e.getMessage());
            alertDialog.setTitle("Test result error!");
            alertDialog.setPositiveButton("Send error", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                        String[] recipients = new String[] { "support@app.example"};
                        String subject = "Verbly Irregular Verbs Application - Android Error";
                        String message ="";

                        message = "Android Verbly Irregular Verbs Error:\n\n " +
                                    "ResultList "+
                                     myErrorText;

                        // The send button starts an ACTION_SEND intent typed message/rfc822 with
                        // recipient, subject and error text; myErrorText holds the latest caught
                        // message at the moment the button is pressed.
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
                        emailIntent.setType("message/rfc822");
                        context.startActivity(emailIntent);

                }
            });
            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.setCancelable(true);
            alertDialog.create().show();
        }
		return rowView;
 	}



	@Override
    public int getItemViewType(int position) {
        // Row 0 gets a view type of its own out of the two declared, so a recycled row 0 view is
        // reused only for row 0, and all other rows share type 1.
        if(position==0) return 0;
        else return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

}
