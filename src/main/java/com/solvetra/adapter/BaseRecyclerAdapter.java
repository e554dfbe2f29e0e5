/*
 * Base adapter for RecyclerView lists. It keeps the data list, sizes the list from it, and passes
 * each row's element to the three-argument onBindViewHolder that subclasses write. It also adds a
 * row click callback. The listener is attached once, when a holder is created.
 */
package com.solvetra.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView 列表的基类：持有数据列表，子类只写 createViewHolder 和带数据的 onBindViewHolder。
 * 点击整行回调 OnItemClickListener，position 为该行在 RecyclerView 里的位置（有头部时含头部）。
 */
public abstract class BaseRecyclerAdapter<VH extends BaseRecyclerAdapter.BaseRecyclerViewHolder, T> extends RecyclerView.Adapter<VH> {

	protected List<T> mDataList;
	private OnItemClickListener mOnItemClickListener;

	public BaseRecyclerAdapter(List<T> dataList) {
		mDataList = dataList;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/**
	 * Subclasses inflate their row here. The inflater passed in comes from the parent's context.
	 */
	public abstract VH createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

	/**
	 * Receives mDataList.get(position), so subclasses need no access to the list.
	 */
	public abstract void onBindViewHolder(VH holder, int position, T data);

	@Override
	public VH onCreateViewHolder(ViewGroup parent, int viewType) {
		final VH holder = createViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
		// The click reads the holder's position when the click happens, not when the holder is
		// created, so a recycled holder reports the row it now shows.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, holder.getLayoutPosition(), holder.getItemId());
				}
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(VH holder, int position) {
		// Uses the adapter position directly as the list index.
		onBindViewHolder(holder, position, mDataList.get(position));
	}

	@Override
	public int getItemCount() {
		// A null list gives zero rows, so neither binding nor the click callback is reached.
		return mDataList != null ? mDataList.size() : 0;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position, long id);
	}

	public static class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
		public BaseRecyclerViewHolder(View itemView) {
			super(itemView);
		}
	}
}
