// Stand-in for the spinnerwheel library: a wheel shown as a single-choice list; tapping an item makes it current.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class AbstractWheel extends ListView {
    private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
    private int current;

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener((parent, view, position, id) -> setCurrentItem(position));
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        setAdapter(adapter);
    }

    /**
     * Ignores count, unlike the spinnerwheel library, where this call sets how many items the
     * wheel shows.
     */
    public void setVisibleItems(int count) {
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int index) {
        int old = current;
        current = index;
        setItemChecked(index, true);
        setSelection(index);
        if (old != index) for (OnWheelChangedListener l : listeners) l.onChanged(this, old, index);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }
}
