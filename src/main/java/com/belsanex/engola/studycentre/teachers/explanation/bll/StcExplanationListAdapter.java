/*
 * Binds each StcExplanation of the caller's list to a swipe row, using the swipe library's item
 * manager to remember which rows are open. Each bind sets the text, the level colours and the
 * opacity, and attaches new click handlers that capture that row's item. The delete handler
 * deletes the entity first. Only after that does it remove the item from the list and tell the
 * adapter and the item manager, so a failed delete leaves the list untouched.
 */
package com.belsanex.engola.studycentre.teachers.explanation.bll;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.ActivityViewMode;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.bll.SWEET_ALERT_LEVEL;
import com.belsanex.engola.common.utils.ColorHandler;
import com.belsanex.engola.common.utils.DialogHelper;
import com.belsanex.engola.studycentre.teachers.explanation.dll.entities.StcExplanation;
import com.belsanex.engola.studycentre.teachers.explanation.ui.StcExplanationActivity;

import java.util.List;

/**
 * Lists a teacher's explanations as swipeable rows. Tapping a row or its edit action opens the
 * editor, and the delete action removes the explanation unless a lesson uses it.
 */
public class StcExplanationListAdapter extends RecyclerSwipeAdapter<StcExplanationListAdapter.SimpleViewHolder> {

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        View itemContainer;
        TextView title;
        TextView level;
        TextView descript;
        TextView delete;
        TextView edit;

        /**
         * Looks up the row's views once per inflated layout, so a bind only sets values.
         */
        public SimpleViewHolder(View view) {
            super(view);
            swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe);
            itemContainer = view.findViewById(R.id.main_content);
            title = (TextView) view.findViewById(R.id.title);
            level = (TextView) view.findViewById(R.id.level);
            descript = (TextView) view.findViewById(R.id.descript);
            delete = (TextView) view.findViewById(R.id.Delete);
            edit = (TextView) view.findViewById(R.id.Edit);
        }
    }

    /**
     * Used to start the editor and to show dialogs from the row handlers.
     */
    private Context mContext;
    /**
     * The caller's own list: delete removes entries from it, so it must be mutable.
     */
    public final List<StcExplanation> mArrayList;

    public StcExplanationListAdapter(Context context, List<StcExplanation> objects) {
        this.mContext = context;
        this.mArrayList = objects;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.stc_explanation_list_item, parent, false);
        return new SimpleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, int position) {
        // The item is fixed for this bind; when rows shift, the rebinding started in the delete
        // handler gives the listeners the new item.
        final StcExplanation item = mArrayList.get(position);

        viewHolder.title.setText(item.getTitle());
        viewHolder.descript.setText(item.getDescript());
        // A null availability counts as not available, so such rows are dimmed and coloured as
        // inactive.
        boolean isAvailable = Boolean.TRUE.equals(item.getIsAvailable());
        new ColorHandler(mContext).setTextViewColorsByLevel(viewHolder.level, item.getLevels(), isAvailable);
        // Set on both branches because rows are recycled.
        viewHolder.itemContainer.setAlpha(isAvailable ? 1.0f : GlobalVariables.APP_UI_LIST_ITEM_INACTIVE_OPACITY);

        // The actions in bottom_wraper are pulled out from the right edge, sliding in beside the
        // surface rather than lying under it.
        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, viewHolder.swipeLayout.findViewById(R.id.bottom_wraper));

        // Shared by a tap on the row surface and by the edit action, so both open the editor in
        // EDIT mode for this explanation's id.
        View.OnClickListener onEdit = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent editIntent = new Intent(mContext, StcExplanationActivity.class);
                editIntent.putExtra("ViewMode", ActivityViewMode.EDIT);
                editIntent.putExtra("StcExplId", item.getTeacherExplanationId());
                //prevent from call stack
                editIntent.setFlags(editIntent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                mContext.startActivity(editIntent);
            }
        };
        viewHolder.swipeLayout.getSurfaceView().setOnClickListener(onEdit);
        viewHolder.edit.setOnClickListener(onEdit);

        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An explanation used by a lesson cannot be deleted, only an info dialog is shown.
                if (item.isConnectedToLesson()) {
                    DialogHelper.showSweetDialog(mContext, SWEET_ALERT_LEVEL.INFO,
                            mContext.getString(R.string.stc_explanation_delete_premission_denied_message));
                    return;
                }
                try {
                    // The entity is deleted first: if this throws, the catch shows an error and
                    // the list and rows stay as they were.
                    item.delete();
                    // The position is read now, so rows shifted by earlier deletes stay right.
                    int pos = viewHolder.getAdapterPosition();
                    // The swipe manager forgets this row's open layout before the row is removed.
                    mItemManger.removeShownLayouts(viewHolder.swipeLayout);
                    mArrayList.remove(pos);
                    notifyItemRemoved(pos);
                    // Rebinds the rows from pos onward, so they show the shifted items with
                    // handlers for them. Example: deleting row 1 of five leaves four, and the
                    // former rows 2 to 4 are rebound as rows 1 to 3.
                    notifyItemRangeChanged(pos, mArrayList.size());
                    mItemManger.closeAllItems();
                    DialogHelper.showSweetDialog(mContext, SWEET_ALERT_LEVEL.GOOD, "Deleted!");
                } catch (Exception e) {
                    Log.e("EngolaLog", "Ex: delete Explanation", e);
                    DialogHelper.showSweetDialog(mContext, SWEET_ALERT_LEVEL.ERROR, "Unsuccessfully");
                }
            }
        });

        // Lets the item manager restore or close this row's swipe state for the bound position,
        // using the id from getSwipeLayoutResourceId.
        mItemManger.bindView(viewHolder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id, the one the view holder looks up.
        return R.id.swipe;
    }
}
