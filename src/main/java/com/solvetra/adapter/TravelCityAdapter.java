/*
 * Shows a sectioned city list. Items typed "title" become header rows, and "inland" or "foreign"
 * items become city rows with a name and a picture. Data arrives only through replace, which
 * copies it into the adapter's own list and redraws. Taps on city rows report the position to the
 * listener registered with setOnItemClickListener.
 */
package com.solvetra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.model.TravelCity;

import java.util.ArrayList;
import java.util.List;

public class TravelCityAdapter extends RecyclerView.Adapter<TravelCityAdapter.ViewHolder> {
	private Context mContext;
	/**
	 * The adapter keeps its own list, so later changes to the list passed to replace do not show
	 * until replace is called again.
	 */
	private List<TravelCity> items = new ArrayList<>();

	public static final int ITEM_TYPE_TITLE = 0;
	public static final int ITEM_TYPE_INLAND = 1;
	public static final int ITEM_TYPE_FOREIGN = 2;

	public TravelCity getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		String type = getItem(position).getType();
		// An unknown type falls back to RecyclerView's default of 0, which equals ITEM_TYPE_TITLE,
		// so such an item is inflated and bound as a header showing its city.
		return type.equals("title") ? ITEM_TYPE_TITLE :
				type.equals("inland") ? ITEM_TYPE_INLAND :
						type.equals("foreign") ? ITEM_TYPE_FOREIGN :
								super.getItemViewType(position);
	}

	/**
	 * True only for "title", even though unknown types are also drawn as headers.
	 */
	public boolean isSection(int position) {
		return getItem(position).getType().equals("title");
	}

	/**
	 * One holder class serves both layouts; fields that a layout lacks stay null and are never
	 * touched for that view type.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {

		TextView tv_title;
		TextView tv_city;
		ImageView iv;

		public ViewHolder(View itemView) {
			super(itemView);
			this.tv_title = (TextView) itemView.findViewById(R.id.tv_title);
			this.tv_city = (TextView) itemView.findViewById(R.id.tv_city);
			this.iv = (ImageView) itemView.findViewById(R.id.iv);
		}
	}

	public interface OnItemClickListener {
		public void onItemClick(int position);
	}

	private OnItemClickListener listener;

	public TravelCityAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewHolder holder = null;
		switch (viewType) {
			case ITEM_TYPE_TITLE:
				holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_travel_city_title, parent, false));
				break;
			case ITEM_TYPE_INLAND:
			case ITEM_TYPE_FOREIGN:
				holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_travel_city, parent, false));
				break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		switch (getItemViewType(position)) {
			case ITEM_TYPE_TITLE:
				holder.tv_title.setText(getItem(position).getCity());
				break;
			case ITEM_TYPE_INLAND:
			case ITEM_TYPE_FOREIGN:
				holder.tv_city.setText(getItem(position).getCity());
				UrlImageViewHelper.setUrlDrawable(holder.iv, getItem(position).getPic());
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							// The position is captured at bind time; replace redraws every row, so
							// captured positions match the new list.
							listener.onItemClick(position);
						}
					}
				});
				break;
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * items must be non-null, since addAll would throw after the clear had already emptied the
	 * list.
	 */
	public void replace(List<TravelCity> items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}
}
