package com.solvetra.view;

/**
 * Both positions refer to the order before the move is applied.
 */
public interface OnRearrangeListener {
    /**
     * @param fromPosition
     *            position of dragged item(before rearranged)
     * @param toPosition
     *            position of dropped item(before rearranged)
     */
    void onRearrange(int fromPosition, int toPosition);
}
