// Stand-in for daimajia's SwipeLayout: the last child is the surface, a horizontal drag past a threshold (or open()) slides it aside to show the bottom view; close() resets.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class SwipeLayout extends FrameLayout {

    public enum ShowMode { LayDown, PullOut }

    public enum DragEdge { Left, Top, Right, Bottom }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> mListeners = new ArrayList<>();
    private final Map<DragEdge, View> mDragEdges = new EnumMap<>(DragEdge.class);
    private final int mTouchSlop;
    private ShowMode mShowMode = ShowMode.PullOut;
    private DragEdge mCurrentEdge = DragEdge.Right;
    private boolean mOpen;
    private boolean mDragging;
    private boolean mStartOpenSent;
    private float mDownX;
    private float mDownY;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hideBottomViews();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mOpen) {
            positionViews(openOffset()); // open() before the first layout knew no widths
        }
    }

    public void setShowMode(ShowMode mode) {
        mShowMode = mode;
    }

    public void addDrag(DragEdge dragEdge, View child) {
        if (dragEdge != DragEdge.Left && dragEdge != DragEdge.Right) {
            return; // only horizontal swipes are handled by this stand-in
        }
        mDragEdges.put(dragEdge, child);
        mCurrentEdge = dragEdge;
        if (child != null && !mOpen) {
            child.setVisibility(INVISIBLE);
        }
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        mListeners.remove(listener);
    }

    /** The surface is the last child. */
    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public void open() {
        if (mOpen) {
            return;
        }
        sendStartOpen();
        // The surface moves at once with no animation, where the library's open() slides it there,
        // so onOpen follows immediately.
        applyOffset(openOffset());
        mOpen = true;
        mDragging = false;
        mStartOpenSent = false;
        for (SwipeListener l : new ArrayList<>(mListeners)) {
            l.onOpen(this);
        }
    }

    public void close() {
        View surface = getSurfaceView();
        boolean moved = surface != null && surface.getTranslationX() != 0f;
        if (!mOpen && !moved && !mStartOpenSent) {
            hideBottomViews();
            return;
        }
        for (SwipeListener l : new ArrayList<>(mListeners)) {
            l.onStartClose(this);
        }
        // The surface snaps back with no animation, where the library's close() slides it shut.
        applyOffset(0f);
        hideBottomViews();
        mOpen = false;
        mDragging = false;
        mStartOpenSent = false;
        for (SwipeListener l : new ArrayList<>(mListeners)) {
            l.onClose(this);
        }
    }

    // ---- touch: a horizontal drag beyond the touch slop moves the surface ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (startsDrag(ev)) {
                    beginDrag();
                    return true;
                }
                return false;
            default:
                return mDragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && startsDrag(ev)) {
                    beginDrag();
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel); // a drag is no click
                    cancel.recycle();
                }
                if (mDragging) {
                    float start = mOpen ? openOffset() : 0f;
                    float offset = clamp(start + ev.getX() - mDownX);
                    if (offset != 0f) {
                        sendStartOpen();
                    }
                    applyOffset(offset);
                    return true;
                }
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    for (SwipeListener l : new ArrayList<>(mListeners)) {
                        // Velocities are always reported as zero here, while the library passes
                        // the real release velocity.
                        l.onHandRelease(this, 0f, 0f);
                    }
                    View surface = getSurfaceView();
                    float offset = surface == null ? 0f : surface.getTranslationX();
                    float full = Math.abs(openOffset());
                    if (full > 0f && Math.abs(offset) > full / 3f) {
                        if (mOpen) {
                            applyOffset(openOffset());
                        } else {
                            open();
                        }
                    } else {
                        close();
                    }
                    return true;
                }
                return super.onTouchEvent(ev);
            default:
                return super.onTouchEvent(ev);
        }
    }

    private boolean startsDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        return Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy);
    }

    private void beginDrag() {
        mDragging = true;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void sendStartOpen() {
        if (!mStartOpenSent && !mOpen) {
            mStartOpenSent = true;
            for (SwipeListener l : new ArrayList<>(mListeners)) {
                l.onStartOpen(this);
            }
        }
    }

    // ---- geometry ----

    private View bottomView() {
        View v = mDragEdges.get(mCurrentEdge);
        if (v == null && getChildCount() > 1) {
            v = getChildAt(0);
        }
        return v;
    }

    /** Surface translation when fully open: minus the bottom view's width for the right edge. */
    private float openOffset() {
        View bottom = bottomView();
        int width = bottom == null ? 0 : bottom.getWidth();
        return mCurrentEdge == DragEdge.Left ? width : -width;
    }

    private float clamp(float offset) {
        float full = openOffset();
        return full < 0f ? Math.max(full, Math.min(0f, offset)) : Math.min(full, Math.max(0f, offset));
    }

    private void applyOffset(float offset) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        positionViews(offset);
        for (SwipeListener l : new ArrayList<>(mListeners)) {
            l.onUpdate(this, (int) (surface.getLeft() + offset), surface.getTop());
        }
    }

    private void positionViews(float offset) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        surface.setTranslationX(offset);
        View bottom = bottomView();
        if (bottom != null && bottom != surface) {
            if (offset == 0f) {
                bottom.setVisibility(INVISIBLE);
            } else {
                bottom.setVisibility(VISIBLE);
                float aligned = mCurrentEdge == DragEdge.Left
                        ? -bottom.getLeft() : getWidth() - bottom.getRight();
                // PullOut: the bottom view slides in beside the surface; LayDown: it waits underneath.
                bottom.setTranslationX(mShowMode == ShowMode.PullOut
                        ? aligned + offset - openOffset() : aligned);
            }
        }
    }

    private void hideBottomViews() {
        View surface = getSurfaceView();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != surface) {
                child.setVisibility(INVISIBLE);
            }
        }
    }
}
