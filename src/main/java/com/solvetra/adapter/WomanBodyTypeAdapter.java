/*
 * Supplies a wheel picker with a fixed array of six body-type labels, each drawn from the
 * dialog_word_design layout with its text placed in the country_name view. getItemsCount and
 * getItemText both read the same array, so replacing it through the setter changes the item count
 * and the labels together.
 */
package com.solvetra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solvetra.R;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * The adapter for woman body types
 *
 */
public class WomanBodyTypeAdapter extends AbstractWheelTextAdapter {
	
	// Body type names
	private String [] womanBodyTypes = {"苗条", "匀称", "丰满", "曼妙", "窈窕", "骨感"};
	
	public WomanBodyTypeAdapter(Context context) {
	    super(context, R.layout.dialog_word_design, NO_RESOURCE);
	    
	    // The text view id is set here because the super call passes NO_RESOURCE for it.
	    setItemTextResource(R.id.country_name);
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		
        // Delegates entirely to the base class, which fills the item text from getItemText.
        View view = super.getItem(index, cachedView, parent);
        
        return view;
	}

	@Override
	public int getItemsCount() {
	    return womanBodyTypes.length;
	}
	
	@Override
	protected CharSequence getItemText(int index) {
	    // index must lie within the current array's bounds.
	    return womanBodyTypes [index];
	}

	public String[] getWomanBodyTypes() {
		return womanBodyTypes;
	}

	public void setWomanBodyTypes(String[] womanBodyTypes) {
		this.womanBodyTypes = womanBodyTypes;
	}
}
