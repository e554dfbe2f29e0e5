/*
 * Provides a five-star rating input. It inflates a row of five star views into itself, makes each
 * star a square whose size comes from a styleable attribute, and keeps the rating only as the
 * activated state of those views. Tapping star n activates stars 1 to n and clears the rest.
 * getLevel recovers the rating by counting activated stars. Every construction path starts the
 * rating at 1.
 */
package com.solvetra.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solvetra.R;

import java.util.ArrayList;
import java.util.List;

public class EditStar extends FrameLayout implements View.OnClickListener {
    /**
     * Side length in pixels applied to both width and height of each star.
     */
    private int mItemSize;

    private View iv1, iv2, iv3, iv4, iv5;
    private List<View> mStarList;

    public EditStar(@NonNull Context context) {
        super(context);
        init(null);
    }

    public EditStar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EditStar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray typeArray = getContext().obtainStyledAttributes(attrs, R.styleable.EditStar);
        // Index 0 is the first attribute in R.styleable.EditStar. With null attrs, from the
        // one-argument constructor, the wd_edit_star_item_size dimension is used instead.
        mItemSize = typeArray.getDimensionPixelSize(0, getContext().getResources().getDimensionPixelSize(R.dimen.wd_edit_star_item_size));
        typeArray.recycle();

        inflate(getContext(), R.layout.layout_five_star, this);

        iv1 = findViewById(R.id.iv_1);
        iv2 = findViewById(R.id.iv_2);
        iv3 = findViewById(R.id.iv_3);
        iv4 = findViewById(R.id.iv_4);
        iv5 = findViewById(R.id.iv_5);

        mStarList = new ArrayList<>();
        mStarList.add(iv1);
        mStarList.add(iv2);
        mStarList.add(iv3);
        mStarList.add(iv4);
        mStarList.add(iv5);

        for (View star : mStarList) {
            star.setOnClickListener(this);
            // Each star's parent in layout_five_star must be a LinearLayout, or this cast throws.
            // The params object is edited in place before the first layout pass, so the new size
            // applies without a further setLayoutParams call.
            LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) star.getLayoutParams());
            params.width = mItemSize;
            params.height = mItemSize;
        }

        // Starts at one star. Taps can only choose 1 to 5, so a rating of 0 cannot be reached
        // through this view.
        setLevel(1);
    }

    @Override
    public void onClick(View v) {
        // A level of 0 would clear every star. Only the five stars carry this listener, so one
        // case always matches.
        int level = 0;
        switch (v.getId()) {
            case R.id.iv_1:
                level = 1;
                break;
            case R.id.iv_2:
                level = 2;
                break;
            case R.id.iv_3:
                level = 3;
                break;
            case R.id.iv_4:
                level = 4;
                break;
            case R.id.iv_5:
                level = 5;
                break;
        }

        setLevel(level);
    }

    private void setLevel(int level) {
        // Activates a prefix of the list. For level 3, indices 0 to 2 become active and indices 3
        // and 4 are cleared.
        for (int i = 0; i < level; i++) {
            mStarList.get(i).setActivated(true);
        }

        for (int i = level; i < mStarList.size(); i++) {
            mStarList.get(i).setActivated(false);
        }
    }

    /**
     * Counts every activated star rather than finding the last one. Because setLevel always leaves
     * a prefix active, the count equals the level set: after level 3, three stars are active and
     * this returns 3.
     */
    public int getLevel(){
        int level = 0;
        for (View star : mStarList){
            if(star.isActivated()){
                level ++;
            }
        }

        return level;
    }
}
