package com.solvetra.view;

import android.view.View;

/**
 * The available measure spec modes that can be used for measuring a {@link View}
 */
public enum MeasureSpecMode {

    /**
     * Each constant wraps the matching View.MeasureSpec mode so that it can be compared with the
     * mode bits of a spec.
     */
    AT_MOST(View.MeasureSpec.AT_MOST), EXACTLY(View.MeasureSpec.EXACTLY), UNSPECIFIED(View.MeasureSpec.UNSPECIFIED);

    private final int mModeValue;

    /**
     * Constructor
     *
     * @param modeValue
     *            The mode value from the {@link View.MeasureSpec}
     */
    private MeasureSpecMode(int modeValue) {
        mModeValue = modeValue;
    }

    /**
     * Get the mode value
     *
     * @return The mode value from the {@link View.MeasureSpec}
     */
    public int getModeValue() {
        return mModeValue;
    }

    /**
     * Get the mode for the given measurement specification
     *
     * @param measureSpec
     *            The measure spec to process
     * @return The mode for the given measurement specification
     */
    public static com.edmodo.rangebar.MeasureSpecMode getMode(int measureSpec) {
        // This keeps only the mode bits and drops the size bits of the spec.
        int modeValue = View.MeasureSpec.getMode(measureSpec);
        com.edmodo.rangebar.MeasureSpecMode[] modes = com.edmodo.rangebar.MeasureSpecMode.values();
        com.edmodo.rangebar.MeasureSpecMode mode = null;
        int length = modes.length;
        // This is a linear search over the rangebar enum, not this one. It returns null when no
        // constant has the same mode value.
        for (int i = 0; i < length; i++) {

            com.edmodo.rangebar.MeasureSpecMode currentMode = modes[i];
            if (currentMode.getModeValue() == modeValue) {

                mode = currentMode;
                break;
            }
        }

        return mode;
    }
}
