package com.solvetra.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.solvetra.adapter.WrapperAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以加头部的 RecyclerView：setAdapter 传入的 adapter 被包一层，头部占前面的位置，
 * 所以条目在 RecyclerView 里的位置 = 在原 adapter 里的位置 + 头部个数。原 adapter 的刷新照常生效。
 */
public class WrapRecyclerView extends RecyclerView {

	private final List<View> headerViews = new ArrayList<View>();
	private HeaderAdapter headerAdapter;

	public WrapRecyclerView(Context context) {
		super(context);
	}

	public WrapRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View view) {
		if (view.getLayoutParams() == null) {
			view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		headerViews.add(view);
		if (headerAdapter != null) {
			headerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (headerAdapter != null) {
			headerAdapter.inner.unregisterAdapterDataObserver(headerAdapter.observer);
		}
		headerAdapter = adapter == null ? null : new HeaderAdapter(adapter);
		super.setAdapter(headerAdapter);
	}

	private class HeaderAdapter extends Adapter<ViewHolder> implements WrapperAdapter {

		/** 头部的 viewType：TYPE_HEADER + 头部序号 */
		private static final int TYPE_HEADER = Integer.MIN_VALUE;
		final Adapter inner;
		final AdapterDataObserver observer = new AdapterDataObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
			}

			@Override
			public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
				notifyDataSetChanged();
			}
		};

		HeaderAdapter(Adapter inner) {
			this.inner = inner;
			inner.registerAdapterDataObserver(observer);
		}

		@Override
		public Adapter getWrappedAdapter() {
			return inner;
		}

		@Override
		public int getItemCount() {
			return headerViews.size() + inner.getItemCount();
		}

		@Override
		public int getItemViewType(int position) {
			if (position < headerViews.size()) {
				return TYPE_HEADER + position;
			}
			return inner.getItemViewType(position - headerViews.size());
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headerViews.size()) {
				return new ViewHolder(headerViews.get(viewType - TYPE_HEADER)) {
				};
			}
			return inner.onCreateViewHolder(parent, viewType);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			if (position >= headerViews.size()) {
				inner.onBindViewHolder(holder, position - headerViews.size());
			}
		}
	}
}
