/*
 * Feeds a list of Together items to a list widget and shows each item's comment in one TextView.
 * Items arrive only through addAll, which appends and refreshes the view. In getView, a comment
 * that starts with a #tag# gets that tag turned into an orange clickable span, which opens
 * SearchResultTagActivity with the tag text. Under extra conditions, a second tag right after it
 * is handled the same way.
 */
package com.solvetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.activity.SearchResultTagActivity;
import com.solvetra.model.Together;
import com.solvetra.view.TextViewFixTouchConsume;

import java.util.ArrayList;
import java.util.List;

public class YueYouTopAdapter extends BaseAdapter{

	private Context mContext;
	private List<Together> items;
		
	public YueYouTopAdapter(Context context) {
		mContext = context;
		items = new ArrayList<Together>();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Together getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		// Recycled rows keep their TextView in the ViewHolder tag, so findViewById runs only when
		// a row is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_yueyoutop, parent, false);		
			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		final SpannableStringBuilder contentstyle=new SpannableStringBuilder(getItem(position).getComment());
		
		// The text needs a leading "#" and a closing "#" at index 2 or later; because the search
		// starts at 2, a "##" start does not count as a tag. For "#AB# #CD#" the closing index is
		// 3, so the span covers 0 to 4, which is "#AB#".
		if (contentstyle.toString().startsWith("#") && contentstyle.toString().indexOf("#", 2)!=-1) {
			contentstyle.setSpan(new ClickableSpan() {
				
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false);
					ds.setColor(Color.parseColor("#ff8000"));  
				}
				
				@Override
				public void onClick(View widget) {
					Intent intent=new Intent(mContext, SearchResultTagActivity.class);
					// The tag passed to the activity keeps both "#" marks.
					intent.putExtra("tag", contentstyle.toString().substring(0, contentstyle.toString().indexOf("#", 2)+1));
					mContext.startActivity(intent);
				}
			}, 0, contentstyle.toString().indexOf("#", 2)+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			// A second tag must follow after exactly one space, the text must contain 出发, and a
			// further "#" must close the tag. In "#AB# #CD#" that closing "#" is at 8, so the span
			// covers indexes 5 to 9 and the tag is "#CD#".
			if (contentstyle.length()>=contentstyle.toString().indexOf("#", 2)+3 
					&& " #".equals(contentstyle.toString().substring(
							contentstyle.toString().indexOf("#", 2)+1, contentstyle.toString().indexOf("#", 2)+3))
							&& contentstyle.toString().contains("出发")
							&& contentstyle.toString().indexOf("#", contentstyle.toString().indexOf("#", 2)+3)!=-1) {
				
				contentstyle.setSpan(new ClickableSpan() {
					
					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setUnderlineText(false);
						ds.setColor(Color.parseColor("#ff8000"));  
					}
					
					@Override
					public void onClick(View widget) {
						Intent intent=new Intent(mContext, SearchResultTagActivity.class);
						intent.putExtra("tag", contentstyle.toString().substring(contentstyle.toString().indexOf("#", 2)+2, contentstyle.toString().indexOf("#", contentstyle.toString().indexOf("#", 2)+3)+1));
						mContext.startActivity(intent);
					}
				}, contentstyle.toString().indexOf("#", 2)+2, contentstyle.toString().indexOf("#", contentstyle.toString().indexOf("#", 2)+3)+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		
		holder.tv.setText(contentstyle);
		// A movement method routes touches to the ClickableSpans; without one the tags are
		// coloured but do not respond to clicks.
		holder.tv.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
		
		return convertView;
	}
	
	static class ViewHolder {
		
		TextView tv;
		
	}
	
	public void addAll(List<Together> togetherList) {
		items.addAll(togetherList);
		notifyDataSetChanged();
	}

}
