/*
 * Shows friends in a RecyclerView with an avatar, a nickname, a state and a checkbox. Checking a
 * box adds that BlackInfo to the caller's selectedList and unchecking removes it.
 * checkPositionList records the checked positions so recycled rows redraw with the right state.
 * Tapping an avatar opens UserHomeActivity for that friend's uid.
 */
package com.solvetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.activity.UserHomeActivity;
import com.solvetra.model.BlackInfo;

import java.util.ArrayList;
import java.util.List;

public class ShareFriendsListAdapter extends RecyclerView.Adapter<ShareFriendsListAdapter.ViewHolder> {
	private Context mContext;
    private List<BlackInfo> freindsInfo;
    /**
     * Owned by the caller and changed in place, so the caller reads the selection from its own
     * list.
     */
    private List<BlackInfo> selectedList;
    /**
     * Positions are kept as Integer values; contains and remove(Object) compare them by value.
     */
    private List<Integer> checkPositionList;
    private LayoutInflater inflater;

    public ShareFriendsListAdapter(Context context, List<BlackInfo> freindsInfo, List<BlackInfo> selectedList) {
    	this.mContext = context;
    	this.freindsInfo = freindsInfo;
    	this.selectedList = selectedList;
    	this.checkPositionList = new ArrayList<Integer>();
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_share_friends, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        UrlImageViewHelper.setUrlDrawable(viewHolder.ivHeadPhoto, this.freindsInfo.get(position).getHeadurl(), R.drawable.icon_default_head);
        viewHolder.tvNickName.setText(this.freindsInfo.get(position).getNickname());
        viewHolder.tvStatus.setText(this.freindsInfo.get(position).getState());
        viewHolder.ivHeadPhoto.setTag(this.freindsInfo.get(position).getUid());
        viewHolder.ivHeadPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserHomeActivity.class);
                intent.putExtra("userId", (String) v.getTag());
                mContext.startActivity(intent);
            }
        });
        viewHolder.ivCheck.setTag(new Integer(position));
        if (checkPositionList != null) {
        	// A recycled holder still carries the previous binding's listener, which fires here if
        	// the state changes. Because the new state equals contains(position), that listener's
        	// contains guards make it a no-op.
        	viewHolder.ivCheck.setChecked(checkPositionList.contains(new Integer(position)));
        } else {
        	viewHolder.ivCheck.setChecked(false);
        }
        viewHolder.ivCheck.setTag(position);
        onChecked(viewHolder);
    }
    
    private void onChecked(final ViewHolder viewHolder) {
    	viewHolder.ivCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	// The position is read from the tag when the event happens, so a rebound holder
            	// reports its current row.
            	int pos = (int) viewHolder.ivCheck.getTag();
            	if (isChecked) {
            		if (!checkPositionList.contains(pos)) {
            			// The contains guard stops the same friend from being added to
            			// selectedList twice.
            			selectedList.add(freindsInfo.get(pos));
            			checkPositionList.add(new Integer(pos));
            		}
            	} else {
            		if(checkPositionList.contains(pos)) {
            			// List.remove drops the first element equal to this BlackInfo under its
            			// equals.
            			selectedList.remove(freindsInfo.get(pos));
            			// Boxing to Integer calls remove(Object), which removes the value pos;
            			// remove(int) would remove by index.
            			checkPositionList.remove(new Integer(pos));
            		}
            	}
            	
            }
        });
    }

    @Override
    public int getItemCount() {
        return freindsInfo == null ? 0 : freindsInfo.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivHeadPhoto;
        public TextView tvNickName;
        public TextView tvStatus;
        public CheckBox ivCheck;

        public ViewHolder(View itemView) {
            super(itemView);
            ivHeadPhoto = (ImageView) itemView.findViewById(R.id.iv_head_photo);
            tvNickName = (TextView) itemView.findViewById(R.id.tv_name);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            ivCheck = (CheckBox) itemView.findViewById(R.id.iv_check);
        }
    }
}
