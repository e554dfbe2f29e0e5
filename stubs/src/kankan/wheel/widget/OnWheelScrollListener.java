// Stand-in for android-wheel's OnWheelScrollListener (not available from a registry): told when the user starts and stops turning the wheel.
package kankan.wheel.widget;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
