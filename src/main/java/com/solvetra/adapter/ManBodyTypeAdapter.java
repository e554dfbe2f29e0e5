/*
 * Supplies a wheel picker with six fixed body-type labels. Each item is the dialog_word_design
 * layout, with its country_name text showing the label at that index. The setter can swap in
 * another array, which then decides both the item count and the texts.
 */
package com.solvetra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solvetra.R;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class ManBodyTypeAdapter extends AbstractWheelTextAdapter {
    private String[] manBodyTypes = { "伟岸", "魁梧", "挺拔", "健康", "阳光", "有腹肌" };

    public ManBodyTypeAdapter(Context context) {
        super(context, R.layout.dialog_word_design, NO_RESOURCE);
        setItemTextResource(R.id.country_name);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = super.getItem(index, cachedView, parent);
        return view;
    }

    @Override
    public int getItemsCount() {
        return manBodyTypes.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // The index is used directly, so it must be below getItemsCount.
        return manBodyTypes[index];
    }

    public String[] getManBodyTypes() {
        return manBodyTypes;
    }

    public void setManBodyTypes(String[] manBodyTypes) {
        // Replacing the array changes both the count and the texts at once.
        this.manBodyTypes = manBodyTypes;
    }
}
