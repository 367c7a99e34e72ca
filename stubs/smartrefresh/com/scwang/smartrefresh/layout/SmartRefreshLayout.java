// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which no
// registry serves: a layout holding one content view. Dragging down when the content is at its top
// shows the header and, released past the trigger, calls the refresh listener; dragging up when the
// content is at its end shows the footer and, released past its height, calls the load-more listener.
// finishRefresh / finishLoadmore slide them back.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ScrollingView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Unlike the library's SmartRefreshLayout, this class does not implement NestedScrollingParent, so
 * pulls come only from touches it intercepts, not from nested-scroll events of the content. With
 * no header or footer set, a pull moves only the content, whereas the library adds its default
 * header and footer when attached to a window.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int ANIMATION_MS = 250;

    private RefreshHeader header;
    private RefreshFooter footer;
    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private int[] primaryColors;

    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean footerTranslatesContent = true;
    private float headerHeight;
    private final float footerHeight;
    private float headerTriggerRate = 1f;
    private float dragRate = 0.5f;
    private float headerMaxDragRate = 2.5f;

    private final int touchSlop;
    private boolean refreshing;
    private boolean loading;
    private boolean dragging;
    private boolean pullingDown;
    private float downY;
    private float spinner;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        headerHeight = 100 * density;
        footerHeight = 60 * density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Always takes the first child as content, whereas the library's onFinishInflate picks a
        // RefreshHeader and a RefreshFooter out of up to three XML children. Here a header
        // declared in XML would be treated as the content.
        if (getChildCount() > 0) content = getChildAt(0);
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (this.header != null) removeView(this.header.getView());
        this.header = header;
        addView(header.getView());
        if (primaryColors != null) header.setPrimaryColors(primaryColors);
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (this.footer != null) removeView(this.footer.getView());
        this.footer = footer;
        addView(footer.getView());
        if (primaryColors != null) footer.setPrimaryColors(primaryColors);
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    public SmartRefreshLayout setEnableFooterTranslationContent(boolean enable) {
        footerTranslatesContent = enable;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    /** Header height in dp. */
    public SmartRefreshLayout setHeaderHeight(float heightDp) {
        headerHeight = heightDp * getResources().getDisplayMetrics().density;
        requestLayout();
        return this;
    }

    /** Pull distance that triggers a refresh, as a multiple of the header height. */
    public SmartRefreshLayout setHeaderTriggerRate(float rate) {
        headerTriggerRate = rate;
        return this;
    }

    /** How far the content moves per pixel the finger moves. */
    public SmartRefreshLayout setDragRate(float rate) {
        dragRate = rate;
        return this;
    }

    /** Farthest pull, as a multiple of the header (or footer) height. */
    public SmartRefreshLayout setHeaderMaxDragRate(float rate) {
        headerMaxDragRate = rate;
        return this;
    }

    public SmartRefreshLayout setPrimaryColorsId(int... colorIds) {
        int[] colors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) colors[i] = ContextCompat.getColor(getContext(), colorIds[i]);
        primaryColors = colors;
        if (header != null) header.setPrimaryColors(colors);
        if (footer != null) footer.setPrimaryColors(colors);
        return this;
    }

    /** Shows the header and calls the refresh listener, as if pulled and released. */
    public boolean autoRefresh() {
        if (!enableRefresh || refreshing || loading) return false;
        startRefresh();
        return true;
    }

    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    public SmartRefreshLayout finishRefresh(int delayed) {
        postDelayed(() -> {
            if (!refreshing) return;
            refreshing = false;
            if (header != null) header.onRefreshFinish(this);
            animateSpinner(0);
        }, delayed);
        return this;
    }

    public SmartRefreshLayout finishLoadmore() {
        return finishLoadmore(0);
    }

    public SmartRefreshLayout finishLoadmore(int delayed) {
        postDelayed(() -> {
            if (!loading) return;
            loading = false;
            if (footer != null) footer.onLoadmoreFinish(this);
            animateSpinner(0);
        }, delayed);
        return this;
    }

    private void startRefresh() {
        refreshing = true;
        animateSpinner(headerHeight);
        if (header != null) header.onRefreshStart(this);
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void startLoadmore() {
        loading = true;
        animateSpinner(-footerHeight);
        if (footer != null) footer.onLoadmoreStart(this);
        if (loadmoreListener != null) loadmoreListener.onLoadmore(this);
    }

    private View contentView() {
        if (content != null) return content;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((header == null || child != header.getView()) && (footer == null || child != footer.getView())) return child;
        }
        return null;
    }

    /** The view whose scroll position decides whether a drag pulls the header or footer. */
    private static View scrollTarget(View view) {
        if (view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = scrollTarget(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private boolean canPull(boolean down) {
        if (refreshing || loading || (down ? !enableRefresh : !enableLoadmore)) return false;
        View target = scrollTarget(contentView());
        return target == null || !target.canScrollVertically(down ? -1 : 1);
    }

    /** Starts a drag once the finger has moved past the touch slop in a direction that can pull. */
    private boolean checkDragStart(MotionEvent event) {
        float dy = event.getY() - downY;
        if (Math.abs(dy) > touchSlop && canPull(dy > 0)) {
            dragging = true;
            pullingDown = dy > 0;
            downY = event.getY();
            if (animator != null) animator.cancel();
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return dragging || checkDragStart(event);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || checkDragStart(event)) {
                    float offset = (event.getY() - downY) * dragRate;
                    setSpinner(pullingDown ? Math.min(Math.max(offset, 0), headerHeight * headerMaxDragRate)
                            : Math.max(Math.min(offset, 0), -footerHeight * headerMaxDragRate));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (pullingDown && spinner >= headerHeight * headerTriggerRate) startRefresh();
                    else if (!pullingDown && -spinner >= footerHeight) startLoadmore();
                    else animateSpinner(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void animateSpinner(float target) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(spinner, target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(a -> setSpinner((Float) a.getAnimatedValue()));
        animator.start();
    }

    /** Moves the header, content and footer by the pulled offset (down is positive). */
    private void setSpinner(float offset) {
        spinner = offset;
        View view = contentView();
        if (view != null) view.setTranslationY(offset > 0 || footerTranslatesContent ? offset : 0);
        if (header != null) header.getView().setTranslationY(Math.max(offset, 0));
        if (footer != null) footer.getView().setTranslationY(Math.min(offset, 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View view = contentView();
        int width = getPaddingLeft() + getPaddingRight();
        int height = getPaddingTop() + getPaddingBottom();
        if (view != null) {
            measureChild(view, widthMeasureSpec, heightMeasureSpec);
            width += view.getMeasuredWidth();
            height += view.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        int innerWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        if (header != null) header.getView().measure(innerWidth, MeasureSpec.makeMeasureSpec((int) headerHeight, MeasureSpec.EXACTLY));
        if (footer != null) footer.getView().measure(innerWidth, MeasureSpec.makeMeasureSpec((int) footerHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getMeasuredWidth() - getPaddingRight();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        View view = contentView();
        if (view != null) view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
        if (header != null) header.getView().layout(left, top - (int) headerHeight, right, top);
        if (footer != null) footer.getView().layout(left, bottom, right, bottom + (int) footerHeight);
    }
}
