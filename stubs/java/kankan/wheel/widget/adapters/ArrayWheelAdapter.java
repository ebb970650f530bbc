// Stand-in for kankan.wheel.widget.adapters.ArrayWheelAdapter: makes the TextViews of a WheelView from an array.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ArrayWheelAdapter<T> {

	protected final Context context;
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	/** The view of item index, reusing cachedView when it is a TextView. */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (index < 0 || index >= items.length) {
			return null;
		}
		TextView view = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
		T item = items[index];
		view.setText(item == null ? "" : item.toString());
		configureTextView(view);
		return view;
	}

	/** Styles an item's TextView; subclasses change the look here. */
	protected void configureTextView(TextView view) {
		view.setTextColor(0xFF585858);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		view.setLines(1);
	}
}
