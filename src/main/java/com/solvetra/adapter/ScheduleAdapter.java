/*
 * Edits a day-by-day schedule in a ListView, where each row is titled "Day n" and holds a photo, a
 * remark field and an optional delete icon. The context must implement SchedulePhotoListener.
 * Photo taps go to its getAlbum with the tapped ImageView, and non-blank remark text calls its
 * scheduleContent(false). Remark edits are written straight back into the ScheduleInfo at the
 * field's tagged position, and delete removes the item from the shared list and redraws.
 */
package com.solvetra.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.inteface.SchedulePhotoListener;
import com.solvetra.model.ScheduleInfo;
import com.solvetra.util.StringUtil;

import java.util.List;

public class ScheduleAdapter extends BaseAdapter {
    private Context mContext;
    private List<ScheduleInfo> scheduleInfos;
    private LayoutInflater inflater;
    private SchedulePhotoListener listener;

    public ScheduleAdapter(Context mContext, List<ScheduleInfo> scheduleInfos) {
        this.mContext = mContext;
        this.scheduleInfos = scheduleInfos;
        this.inflater = LayoutInflater.from(mContext);
        // The cast throws ClassCastException if the context does not implement
        // SchedulePhotoListener.
        this.listener = (SchedulePhotoListener) mContext;
    }

    @Override
    public int getCount() {
        return scheduleInfos == null ? 0 : scheduleInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return scheduleInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_schedule, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.ivTakePhoto = (ImageView) convertView.findViewById(R.id.iv_take_photo);
            holder.etRemark = (EditText) convertView.findViewById(R.id.et_remark);
            // One watcher per field: it finds its item through the tag, so rebinding adds none.
            holder.etRemark.addTextChangedListener(new MyTextWatcher(holder));
            holder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The icon is reset to GONE first because a recycled row may still show it from an item
        // that was deletable.
        holder.ivDelete.setVisibility(View.GONE);
        if (scheduleInfos.get(position).isDelete()) {
            holder.ivDelete.setVisibility(View.VISIBLE);
        }
        UrlImageViewHelper.setUrlDrawable(holder.ivTakePhoto, scheduleInfos.get(position).getImg(), R.drawable.icon_publish_together_photo);
        holder.tvTitle.setText("Day " + (position + 1));
        // The position tag must be set before setText on the remark, because setText fires the
        // watcher, which writes to whatever position the tag holds; a recycled row would otherwise
        // overwrite the previous item.
        holder.etRemark.setTag(position);
        holder.etRemark.setHint("添加第" + (position + 1) + "天行程（选填）");
        holder.etRemark.setText(scheduleInfos.get(position).getRemark());
        // The tag lets the getAlbum receiver tell which day the tapped image belongs to.
        holder.ivTakePhoto.setTag(position);
        holder.ivTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.getAlbum((ImageView) v);
            }
        });
        holder.ivDelete.setTag(position);
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // intValue selects remove(int) rather than remove(Object); later items shift down
                // one and are retitled "Day n" on the redraw.
                scheduleInfos.remove(((Integer) v.getTag()).intValue());
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
        ImageView ivTakePhoto;
        EditText etRemark;
        ImageView ivDelete;
    }

    class MyTextWatcher implements TextWatcher {
        private ViewHolder holder;

        public MyTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Stores StringUtil.trimAll of the text, so the model holds the processed remark
            // rather than the raw input.
            scheduleInfos.get((Integer) holder.etRemark.getTag()).setRemark(StringUtil.trimAll(editable.toString()));
            // Only non-empty text notifies the listener; clearing a remark sends no call.
            if (StringUtil.trimAll(editable.toString()).length() > 0) {
                listener.scheduleContent(false);
            }
        }
    }
}
