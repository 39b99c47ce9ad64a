/* Stand-in for the android-wheel widget (kankan.wheel): listener told when a drag of the wheel starts and ends. */
package kankan.wheel.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
