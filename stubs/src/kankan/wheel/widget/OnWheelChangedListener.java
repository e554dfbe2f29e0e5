// Stand-in for android-wheel's OnWheelChangedListener (not available from a registry): told when the wheel's current item changes.
package kankan.wheel.widget;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
