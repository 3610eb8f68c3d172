/*
 * Shows teacher messages as swipeable RecyclerView rows, for either the inbox or the sent mailbox.
 * Each bind looks up the sender in the local friend store. It shows an approve button for new-user
 * requests that are not yet approved, and the sender's name (inbox) or the recipients' names
 * (sent), with initials. Tapping the row or Edit opens the read screen for that message's code.
 * Delete removes the message and then its row from the list given to the constructor, which is
 * held and changed directly, not copied.
 */
package com.belsanex.engola.studycentre.teachers.message.bll;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.utils.DialogHelper;
import com.belsanex.engola.friends.dll.FriendManager;
import com.belsanex.engola.friends.dll.entities.FrdFriend;
import com.belsanex.engola.friends.dll.resource.local.FrdFriendResource;
import com.belsanex.engola.studycentre.teachers.message.dll.entities.StcMessage;
import com.belsanex.engola.studycentre.teachers.message.ui.StcMessageReadActivity;
import com.belsanex.engola.studycentre.teachers.message.ui.StcMessagesActivity;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Swipe open and close state is tracked by the base class's item manager. Each bind registers its
 * row with that manager.
 */
public class StcMessageListAdapter extends RecyclerSwipeAdapter<StcMessageListAdapter.SimpleViewHolder> {
	
	private Context mContext;
	private ArrayList<StcMessage> messageList;
	private EnumMailboxType mailType;


	public StcMessageListAdapter(Context context, EnumMailboxType mailType, List<StcMessage> data) {
		this.mContext = context;
		// The cast fails unless the caller passes an ArrayList. The same list object is kept, so
		// deletions also change the caller's list.
		this.messageList = (ArrayList<StcMessage>) data;
		this.mailType = mailType;
	}

	@Override
	public StcMessageListAdapter.SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stc_message_list_item, parent, false);
		return new StcMessageListAdapter.SimpleViewHolder(view);
	}

	/**
	 * Lombok generates the getters that the bind code uses to reach these views.
	 */
	public static @Data @EqualsAndHashCode(callSuper = true) class SimpleViewHolder extends RecyclerView.ViewHolder {
		private SwipeLayout swipeLayout;
		private TextView fullName;
        private TextView subject;
        private TextView delete;
        private TextView edit;
        private TextView msgCreateDate;
        private ImageView approveBtn;
		private FrameLayout initiale;

		public SimpleViewHolder(View itemView) {
			super(itemView);
			this.swipeLayout = itemView.findViewById(R.id.swipe);
			this.initiale = itemView.findViewById(R.id.initiale);
			this.fullName = itemView.findViewById(R.id.fullName);
			this.subject = itemView.findViewById(R.id.subject);
			this.delete = itemView.findViewById(R.id.Delete);
			this.edit = itemView.findViewById(R.id.Edit);
			this.msgCreateDate = itemView.findViewById(R.id.msg_createdate);
			this.approveBtn = itemView.findViewById(R.id.approveBtn);

		}

	}

	@Override
	public void onBindViewHolder(final StcMessageListAdapter.SimpleViewHolder viewHolder, final int position) {

		final StcMessage item = messageList.get(position);

		viewHolder.getMsgCreateDate().setText(GlobalFunctions.getMessageCreateDateTime(item.getCreateDate()));

		// The lookup runs on every bind, matching by the message's user id, sender email and
		// sender name. A null result means the sender is not a known friend.
		FrdFriend sender = new FrdFriendResource()
				.getFriendByUserIdAndFriendEmailAndFriendName(
						item.getUserId(), item.getSenderEmail(), item.getSenderName());

		// Rows are recycled, so each branch sets both the button's visibility and its listener.
		// Without that, a row would keep the button or handler of a message shown in it earlier.
		if (item.getType().equals(EnumMessageType.NewUserRequest.name())
				&& (sender == null || !sender.getIsApproved())) {

			if (mailType.equals(EnumMailboxType.IN)) {
				viewHolder.getApproveBtn().setVisibility(View.VISIBLE);
			}
			viewHolder.getApproveBtn().setActivated(true);

			viewHolder.getApproveBtn().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Only the text before the first underscore is passed to approve. A code
						// with no underscore is passed whole. On success the button hides; any
						// exception leaves it visible and shows a toast.
						String[] code = item.getCode().split("_");
						new FriendManager().approve(code[0], true);
						viewHolder.getApproveBtn().setVisibility(View.GONE);

					} catch (Exception e) {
						DialogHelper.showToast(mContext, "Unsuccessfully!");
					}
				}
			});
		} else {
			viewHolder.getApproveBtn().setVisibility(View.GONE);
			viewHolder.getApproveBtn().setOnClickListener(null);
		}

		if (item.getType().equals(EnumMessageType.ClassInvitation.name())) {
			viewHolder.getApproveBtn().setActivated(true);

			viewHolder.getApproveBtn().setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

              }});}

		if (mailType.equals(EnumMailboxType.IN)) {
			viewHolder.getFullName().setText(item.getSenderName());

			// Both cases are set explicitly, so a recycled row that was bold for an unread message
			// returns to normal weight.
			if (!item.getIsRead())
				viewHolder.getFullName().setTypeface(viewHolder.getFullName().getTypeface(), Typeface.BOLD);
			else
				viewHolder.getFullName().setTypeface(Typeface.create(viewHolder.getFullName().getTypeface(), Typeface.NORMAL));

			// Inbox rows show the sender's initials; sent rows below show the current user's.
			GlobalFunctions.setInitiale(mContext, sender, viewHolder.getInitiale(), item.getSenderName());
		} else {
			String fullName = getSendToFriendsName(item);
			viewHolder.getFullName().setText(fullName);
			GlobalFunctions.setInitiale(mContext, GlobalVariables.APP_GLOBAL_CURRENT_USER, viewHolder.getInitiale());
		}

		viewHolder.getSubject().setText(item.getTitle());

		// Dragging from the right edge pulls out the bottom_wraper view beside the row.
		viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
		viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, viewHolder.swipeLayout.findViewById(R.id.bottom_wraper));

		viewHolder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {

			@Override
			public void onClose(SwipeLayout layout) {
			}

			@Override
			public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
			}

			@Override
			public void onStartOpen(SwipeLayout layout) {
			}

			@Override
			public void onOpen(SwipeLayout layout) {
			}

			@Override
			public void onStartClose(SwipeLayout layout) {
			}

			@Override
			public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
			}
		});

		viewHolder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navigateToReadView(item);
			}
		});

		viewHolder.getEdit().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navigateToReadView(item);
			}
		});


		viewHolder.getDelete().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The message is deleted first. If that throws, the list and rows stay as they
					// are and an error toast is shown.
					item.delete();

					mItemManger.removeShownLayouts(viewHolder.swipeLayout);
					messageList.remove(position);
					notifyItemRemoved(position);
					// Notifying the range from this position rebinds the later rows, so their
					// click handlers capture their new positions.
					notifyItemRangeChanged(position, messageList.size());
					// Any row left swiped open is closed, so none stays open after the removal.
					mItemManger.closeAllItems();
					Toast.makeText(v.getContext(), "Deleted", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Log.e("EngolaLog", "Ex: delete Message", e);
					Toast.makeText(v.getContext(), "Unsuccessfully", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// mItemManger is member in RecyclerSwipeAdapter Class
		mItemManger.bindView(viewHolder.itemView, position);
	}


	/**
	 * Splits the recipient ids on '|' and looks up each one as a friend of the current user. For
	 * two ids whose names are A and B, the result is "A;B". An id with no matching friend is
	 * skipped, so only B found gives "B". A single id is looked up directly and yields an empty
	 * string if not found.
	 */
	private String getSendToFriendsName(StcMessage message) {
		StringBuilder b = new StringBuilder();
		StringBuilder name = new StringBuilder();

		String[] friendsIds = message.getToUserId().split("\\|");
		if (friendsIds.length > 1) {
			for (String friendId : friendsIds) {
				FrdFriend sobrer = new FrdFriendResource()
						.getFriendByUserIdFriendId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), friendId);

				if (sobrer != null) {
					// The separator is added only after the first found name, so skipped ids never
					// leave a leading ';'.
					name.append(name.toString().equals("") ? sobrer.getFriendName() : ";" + sobrer.getFriendName());

				}
			}
			b.append(name);
		} else {
			FrdFriend friend = new FrdFriendResource()
					.getFriendByUserIdFriendId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), message.getToUserId());

			if (friend != null) b.append(friend.getFriendName());
		}

		return b.toString();
	}

	private void navigateToReadView(StcMessage item) {
		showReadView(item);
	}


	private void showReadView(StcMessage item) {
		// The cast requires the adapter's context to be a StcMessagesActivity. Otherwise this
		// throws ClassCastException.
		Intent intent = new Intent((StcMessagesActivity) mContext, StcMessageReadActivity.class);
		intent.putExtra("messageCode", item.getCode());
		mContext.startActivity(intent);
	}


	@Override
	public int getItemCount() {
		return messageList.size();
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// The same view id is returned for every position. The item manager uses it to find the
		// swipe layout in each row.
		return R.id.swipe;
	}
}
