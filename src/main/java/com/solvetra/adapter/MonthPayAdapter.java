/*
 * Supplies a wheel picker with seven monthly-pay range labels, each drawn through the
 * dialog_word_design layout's country_name text. The item count and the texts both come from
 * monthPaies, which the setter can replace.
 */
package com.solvetra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solvetra.R;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class MonthPayAdapter extends AbstractWheelTextAdapter {
    /**
     * Wheel order follows array order, so index 0 is the lowest range and index 6 the highest. The
     * trailing comma adds no element.
     */
    private String[] monthPaies = { "2000元以下",  "2000-4000元",
            "6000-10000元",  "10000-15000元", "15000-20000元", "20000-50000元",
            "50000以上", };

    public MonthPayAdapter(Context context) {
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
        // The wheel shows exactly as many rows as the array has entries.
        return monthPaies.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return monthPaies[index];
    }

    public String[] getMonthPaies() {
        return monthPaies;
    }

    public void setMonthPaies(String[] monthPaies) {
        // A replacement array takes over both the count and the labels.
        this.monthPaies = monthPaies;
    }
}
