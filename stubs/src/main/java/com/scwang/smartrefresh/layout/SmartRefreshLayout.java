package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout 1.x: wraps one content view (from XML or added in code).
 * Pulling the content down from its top past the header's height and letting go starts a
 * refresh (OnRefreshListener); pulling it up from its bottom past the footer's height starts
 * loading more (OnLoadMoreListener), unless there is no more data. autoRefresh starts a refresh
 * at once. The header or footer stays shown until finishRefresh / finishLoadMore. Touches pass
 * to the content while the layout is disabled.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int IDLE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING = 4;

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private View mContent;
    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mNoMoreData;
    private int mState = IDLE;
    private float mOffset;
    private float mDownY;
    private ValueAnimator mAnimator;
    private final int mTouchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isHeaderOrFooter(child)) {
            return;
        }
        if (child instanceof RefreshHeader) {
            mHeader = (RefreshHeader) child;
        } else if (child instanceof RefreshFooter) {
            mFooter = (RefreshFooter) child;
        } else if (mContent == null) {
            mContent = child;
        }
    }

    private boolean isHeaderOrFooter(View child) {
        return (mHeader != null && child == mHeader.getView()) || (mFooter != null && child == mFooter.getView());
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == mContent) {
            mContent = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureHeaderAndFooter();
    }

    private void ensureHeaderAndFooter() {
        if (mHeader == null) {
            setRefreshHeader(sHeaderCreator != null
                    ? sHeaderCreator.createRefreshHeader(getContext(), this) : new MaterialHeader(getContext()));
        }
        if (mFooter == null) {
            mFooter = sFooterCreator != null
                    ? sFooterCreator.createRefreshFooter(getContext(), this) : new ClassicsFooter(getContext());
            addView(mFooter.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            footerState(mNoMoreData ? RefreshFooter.STATE_NO_MORE_DATA : RefreshFooter.STATE_PULL);
        }
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mHeader != null) {
            removeView(mHeader.getView());
        }
        mHeader = header;
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    /** Starts a refresh as if the content were pulled down and let go. */
    public void autoRefresh() {
        if (mEnableRefresh && (mState == IDLE || mState == PULL_DOWN)) {
            ensureHeaderAndFooter();
            startRefresh();
        }
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mState == REFRESHING) {
            mState = IDLE;
            animateOffsetTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        // The success flag is ignored in this stub, whereas the library passes it on to the
        // header's onFinish, so that a header can show that the refresh failed.
        return finishRefresh();
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mState == LOADING) {
            mState = IDLE;
            animateOffsetTo(0);
        }
        footerState(mNoMoreData ? RefreshFooter.STATE_NO_MORE_DATA : RefreshFooter.STATE_PULL);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        // The success flag is ignored here too, whereas the library passes it on to the footer's
        // onFinish.
        return finishLoadMore();
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        mNoMoreData = true;
        return finishLoadMore();
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        footerState(noMoreData ? RefreshFooter.STATE_NO_MORE_DATA : RefreshFooter.STATE_PULL);
        return this;
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        return setNoMoreData(false);
    }

    /**
     * The header gets no callbacks in this stub. The library tells the header of each state
     * change, of the pull distance and of the finish, so a header that shows text or progress
     * would not update here.
     */
    private void startRefresh() {
        mState = REFRESHING;
        animateOffsetTo(headerHeight());
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    /**
     * Loading more starts here only after a pull past the footer. The library, with its auto load
     * more on by default, also starts it when the content is scrolled to its end.
     */
    private void startLoadMore() {
        mState = LOADING;
        footerState(RefreshFooter.STATE_LOADING);
        animateOffsetTo(-footerHeight());
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mContent == null || mState == REFRESHING || mState == LOADING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mState = IDLE;
                return false;
            case MotionEvent.ACTION_MOVE:
                return mState != IDLE || detectPull(ev.getY() - mDownY);
            default:
                return false;
        }
    }

    /** Starts a pull when the finger moved down at the content's top or up at its bottom. */
    private boolean detectPull(float dy) {
        View scrollable = scrollableOf(mContent);
        if (scrollable == null) {
            scrollable = mContent;
        }
        if (dy > mTouchSlop && mEnableRefresh && !scrollable.canScrollVertically(-1)) {
            mState = PULL_DOWN;
        } else if (dy < -mTouchSlop && mEnableLoadMore && !scrollable.canScrollVertically(1)) {
            mState = PULL_UP;
            footerState(mNoMoreData ? RefreshFooter.STATE_NO_MORE_DATA : RefreshFooter.STATE_PULL);
        }
        return mState != IDLE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mContent == null || mState == REFRESHING || mState == LOADING) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch: follow it here.
                mDownY = ev.getY();
                mState = IDLE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mState == IDLE) {
                    detectPull(dy);
                    return true;
                }
                // The content follows the finger at half its speed, one way only.
                setOffset(mState == PULL_DOWN ? Math.max(dy / 2, 0) : Math.min(dy / 2, 0));
                if (mState == PULL_UP && !mNoMoreData) {
                    footerState(-mOffset >= footerHeight() ? RefreshFooter.STATE_RELEASE : RefreshFooter.STATE_PULL);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mState == PULL_DOWN && headerHeight() > 0 && mOffset >= headerHeight()) {
                    startRefresh();
                } else if (mState == PULL_UP && footerHeight() > 0 && -mOffset >= footerHeight() && !mNoMoreData) {
                    startLoadMore();
                } else {
                    mState = IDLE;
                    animateOffsetTo(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mState = IDLE;
                animateOffsetTo(0);
                return true;
            default:
                return true;
        }
    }

    /** The first view that scrolls: the given one or one inside it; null if none. */
    private static View scrollableOf(View view) {
        if (view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = scrollableOf(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void footerState(int state) {
        if (mFooter != null) {
            mFooter.onStateChanged(state);
        }
    }

    private int headerHeight() {
        return mHeader == null ? 0 : mHeader.getView().getMeasuredHeight();
    }

    private int footerHeight() {
        return mFooter == null ? 0 : mFooter.getView().getMeasuredHeight();
    }

    private void animateOffsetTo(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void setOffset(float offset) {
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = MeasureSpec.makeMeasureSpec(
                    Math.max(width - getPaddingLeft() - getPaddingRight(), 0), MeasureSpec.EXACTLY);
            if (child == mContent) {
                measureChild(child, childWidth, MeasureSpec.makeMeasureSpec(
                        Math.max(height - getPaddingTop() - getPaddingBottom(), 0),
                        MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                                ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY));
                contentHeight = child.getMeasuredHeight();
            } else {
                child.measure(childWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = contentHeight + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (mHeader != null && child == mHeader.getView()) {
                child.layout(left, top - h, left + w, top);
            } else if (mFooter != null && child == mFooter.getView()) {
                child.layout(left, bottom, left + w, bottom + h);
            } else if (child == mContent) {
                child.layout(left, top, left + w, top + h);
            }
        }
        // A refresh started before the header was measured shows it now.
        boolean animating = mAnimator != null && mAnimator.isRunning();
        if (!animating && mState == REFRESHING && mOffset != headerHeight()) {
            setOffset(headerHeight());
        } else if (!animating && mState == LOADING && mOffset != -footerHeight()) {
            setOffset(-footerHeight());
        }
    }
}
