// Stand-in for PagerBottomTabStrip (me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener),
// which no registry serves.
package me.majiajie.pagerbottomtabstrip.listener;

public interface OnTabItemSelectedListener {
    /** Another tab than the current one was selected. */
    void onSelected(int index, int old);

    /** The current tab was selected again. */
    void onRepeat(int index);
}
