// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.footer.ClassicsFooter), which
// no registry serves: a one-line text footer that says whether pulling up loads more or is loading.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * A plain TextView with fixed texts, whereas the library's ClassicsFooter is a layout that shows
 * an arrow or progress image beside its title.
 */
public class ClassicsFooter extends TextView implements RefreshFooter {
    private static final String PULL_TEXT = "Pull up to load more";
    private static final String LOADING_TEXT = "Loading...";

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        setText(PULL_TEXT);
    }

    public ClassicsFooter setPrimaryColor(int color) {
        setBackgroundColor(color);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) setBackgroundColor(colors[0]);
        if (colors.length > 1) setTextColor(colors[1]);
    }

    @Override
    public void onLoadmoreStart(RefreshLayout layout) {
        setText(LOADING_TEXT);
    }

    @Override
    public void onLoadmoreFinish(RefreshLayout layout) {
        setText(PULL_TEXT);
    }
}
