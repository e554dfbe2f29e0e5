/*
 * Lets a wrapping adapter expose the RecyclerView adapter it wraps.
 */
package com.solvetra.adapter;

import android.support.v7.widget.RecyclerView;

public interface WrapperAdapter {

	RecyclerView.Adapter getWrappedAdapter();
}
