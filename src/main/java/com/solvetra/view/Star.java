/*
 * Five-view rating row: each constructor inflates layout_five_star into this frame and caches its
 * five children, then setLevel marks the first N of them activated and the rest not, while level 0
 * hides the whole row.
 */
package com.solvetra.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.solvetra.R;

public class Star extends FrameLayout {

    private View iv1;
    private View iv2;
    private View iv3;
    private View iv4;
    private View iv5;

    public Star(@NonNull Context context) {
        super(context);
        init();
    }

    public Star(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Star(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so the five views are set before setLevel can run; inflating
     * with this as root adds the layout as children of the frame.
     */
    private void init() {
        inflate(getContext(), R.layout.layout_five_star, this);
        iv1 = findViewById(R.id.iv_1);
        iv2 = findViewById(R.id.iv_2);
        iv3 = findViewById(R.id.iv_3);
        iv4 = findViewById(R.id.iv_4);
        iv5 = findViewById(R.id.iv_5);
    }

    public void setLevel(int level) {
        // Made visible first so a row hidden by an earlier level 0 reappears for levels 1 to 5.
        setVisibility(VISIBLE);
        // Level 3, for example, activates iv1 to iv3 and clears iv4 and iv5; values outside 0 to
        // 5, such as -1 or 6, match no case and leave the row visible with its old activation.
        switch (level) {
            case 0:
                // Activation states are kept as they were; a later level 1 to 5 resets all five.
                setVisibility(GONE);
                break;
            case 1:
                iv1.setActivated(true);
                iv2.setActivated(false);
                iv3.setActivated(false);
                iv4.setActivated(false);
                iv5.setActivated(false);
                break;
            case 2:
                iv1.setActivated(true);
                iv2.setActivated(true);
                iv3.setActivated(false);
                iv4.setActivated(false);
                iv5.setActivated(false);
                break;
            case 3:
                iv1.setActivated(true);
                iv2.setActivated(true);
                iv3.setActivated(true);
                iv4.setActivated(false);
                iv5.setActivated(false);
                break;
            case 4:
                iv1.setActivated(true);
                iv2.setActivated(true);
                iv3.setActivated(true);
                iv4.setActivated(true);
                iv5.setActivated(false);
                break;
            case 5:
                iv1.setActivated(true);
                iv2.setActivated(true);
                iv3.setActivated(true);
                iv4.setActivated(true);
                iv5.setActivated(true);
                break;
        }
    }
}
