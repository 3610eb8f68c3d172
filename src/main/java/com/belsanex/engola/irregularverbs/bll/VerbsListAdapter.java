/*
 * Fills the verb list, one row per VerbListItem: the forms text, a coloured level badge and a
 * favourite star for the signed-in user. Each getView call draws the star from a fresh favourites
 * lookup. Clicking the star writes the change and calls notifyDataSetChanged, so the next draw
 * reads the new state. Clicking elsewhere on the row opens the verb through
 * IrregularVerbsMainActivity.ShowVerbNew with the row position.
 */
package com.belsanex.engola.irregularverbs.bll;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.belsanex.engola.authentication.bll.AuthModel;
import com.belsanex.engola.common.utils.ColorHandler;
import com.belsanex.engola.irregularverbs.dll.entities.IrvFavourite;
import com.belsanex.engola.irregularverbs.dll.resource.local.IrvFavouritesResource;
import com.belsanex.engola.irregularverbs.ui.IrregularVerbsMainActivity;

import java.util.ArrayList;

public class VerbsListAdapter extends ArrayAdapter<VerbListItem> {

    private final Context context;
    private AuthModel mAuthModel;
    public final ArrayList<VerbListItem> arrayList;

    public VerbsListAdapter(Context context, ArrayList<VerbListItem> arrayList) {
		super(context, R.layout.irv_verb_list_item, arrayList);
		this.context = context;
        this.arrayList = arrayList;
        // The AuthModel supplies the current user id for every favourites lookup and write.
        mAuthModel = new AuthModel(context);
	}



	@Override
	public View getView(final int position, View rowView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater)
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (rowView == null) rowView = inflater.inflate(R.layout.irv_verb_list_item, parent, false);

        //Forms of verb
        TextView itemHeading = (TextView) rowView.findViewById(R.id.forms);
        itemHeading.setText(arrayList.get(position).Forms);
        itemHeading.setGravity(Gravity.CENTER_VERTICAL);

        //Level of verb
        TextView itemLevel = (TextView) rowView.findViewById(R.id.level);
        itemLevel.setText((arrayList.get(position).Level));

        //IRV favourite of the current user
        IrvFavouritesResource irvFavouritesResource = new IrvFavouritesResource();
        // The code treats a non-null user id on the returned favourite as saved and shows the full
        // star; otherwise it shows the empty one.
        IrvFavourite irvFavourite = irvFavouritesResource.getIrvFavourite(mAuthModel.getCurrentUserid(),String.valueOf(arrayList.get(position).VerbID));

        ImageView favButton = (ImageView) rowView.findViewById(R.id.fav);
        if(irvFavourite.getUserId()!=null) {
            favButton.setBackgroundResource(R.drawable.favorite_x2_full);
        }else{
            favButton.setBackgroundResource(R.drawable.favorite_x2_empty);
        }

        // Listeners are set again on each call, because a recycled row view would otherwise keep
        // the position captured for an earlier row.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Show single verb activity
                new IrregularVerbsMainActivity().ShowVerbNew(position, context);
            }
        });

        //Toggle favourite
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IrvFavouritesResource irvFavouritesResource = new IrvFavouritesResource();
                // The state is read again at click time rather than reused from drawing; the
                // favourite is then deleted if present or inserted if absent.
                IrvFavourite irvFavourite = irvFavouritesResource.getIrvFavourite(mAuthModel.getCurrentUserid(), String.valueOf(arrayList.get(position).VerbID));
                if (irvFavourite.getUserId() != null) {
                    irvFavouritesResource.deleteIrvFavourite(mAuthModel.getCurrentUserid(), arrayList.get(position).VerbID);
                } else {
                    irvFavouritesResource.insertIrvFavourite(mAuthModel.getCurrentUserid(), arrayList.get(position).VerbID);
                }
                // Redrawing reruns getView for the visible rows, which repeats the lookup and
                // swaps the star.
                notifyDataSetChanged();
            }
        });

        //Color the level btn
        ColorHandler colorHandler = new ColorHandler(context);
        colorHandler.setTextViewColorsByLevel(itemLevel,arrayList.get(position).Level);


		return rowView;
 	}

    /**
     * Five level constants, A1 to C1.
     */
    public enum Level {
        A1, A2, B1, B2, C1
    }



}
