// Stand-in for PagerBottomTabStrip (me.majiajie.pagerbottomtabstrip.NavigationController), which no
// registry serves: keeps one item of a PageNavigationView checked and tells the listeners.
package me.majiajie.pagerbottomtabstrip;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

public class NavigationController {
    private final List<BaseTabItem> items;
    private final List<OnTabItemSelectedListener> listeners = new ArrayList<>();
    private int selected = -1;

    NavigationController(List<BaseTabItem> items) {
        this.items = items;
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            items.get(i).setOnClickListener(v -> setSelect(index));
        }
        if (!items.isEmpty()) {
            selected = 0;
            for (int i = 0; i < items.size(); i++) items.get(i).setChecked(i == 0);
        }
    }

    public void addTabItemSelectedListener(OnTabItemSelectedListener listener) {
        listeners.add(listener);
    }

    /** Checks the item at index; selecting the current one again counts as a repeat. */
    public void setSelect(int index) {
        if (index < 0 || index >= items.size()) return;
        int old = selected;
        if (index == old) {
            for (OnTabItemSelectedListener l : listeners) l.onRepeat(index);
            return;
        }
        selected = index;
        if (old >= 0) items.get(old).setChecked(false);
        items.get(index).setChecked(true);
        for (OnTabItemSelectedListener l : listeners) l.onSelected(index, old);
    }

    public int getSelected() {
        return selected;
    }
}
