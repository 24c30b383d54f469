/*
 * A Gallery that doubles its layout width on its first size change and then draws every child
 * shifted by one horizontal offset through a static matrix transformation. Touch events are
 * shifted back by that same offset before the base Gallery handles them. Single taps go straight
 * to the stored item-click listener. Releasing or cancelling a touch that began on an item clears
 * the pressed state and posts a log of how far the selected view is from the centre. onSizeChanged
 * sets the flag that makes the transformation read the first child's size, so the offset depends
 * on it running first.
 */
package com.bradatra.app.ymt.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.Scroller;

public class MyGallery extends Gallery {
    /**
     * Set by onSizeChanged and cleared once getChildStaticTransformation has read child 0's width
     * and left padding.
     */
    private boolean readFirstChildSize;
    /**
     * Static, so these two values are shared by every MyGallery instance.
     */
    private static int firstChildWidth;
    private static int firstChildPaddingLeft;
    /**
     * The doubled width set in onSizeChanged; it stays 0 until then.
     */
    private int mWidth;
    private int mPaddingLeft;
    private int mPaddingRight;
    /**
     * Recomputed on each child transformation and reused by onTouchEvent to map touches back to
     * layout coordinates.
     */
    private int offsetX;
    private Scroller mScroller;
    private String TAG = getClass().getSimpleName();
    private int mAnimationDuration = 400;
    int downx = 0, downy = 0;
    /**
     * -1 means no item is recorded; it is reset after every event that hits an item.
     */
    int mDownTouchPosition = -1;
    /**
     * Kept here as well as in the base class so that onSingleTapUp can call it directly.
     */
    private AdapterView.OnItemClickListener listener;

    public class MyOnItemClickListener implements OnItemClickListener {
        public View view;
        public AdapterView<?> parent;
        public long id;
        public int position;

        public MyOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        }

        public void itemClicked() {
            onItemClick(parent, view, position, id);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }

    }

    public MyGallery(Context context) {
        super(context);
        mScroller = new Scroller(context);
        this.setStaticTransformationsEnabled(true);
    }

    @SuppressLint("NewApi")
    public MyGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        setAttributesValue(context, attrs);
        this.setStaticTransformationsEnabled(true);
    }

    @SuppressLint("NewApi")
    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        setAttributesValue(context, attrs);
        this.setStaticTransformationsEnabled(true);
    }

    private void setAttributesValue(Context context, AttributeSet attrs) {
        // The values come back in array order, so index 0 is paddingLeft and index 1 is
        // paddingRight, each defaulting to 0 when absent.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.paddingLeft,
                android.R.attr.paddingRight});
        mPaddingLeft = array.getDimensionPixelSize(0, 0);
        mPaddingRight = array.getDimensionPixelSize(1, 0);
        array.recycle();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        System.out.println("拦截单击自动滚动事件");
        // INVALID_POSITION (-1) when the tap hits no item.
        int downTouchPosition = pointToPosition((int) e.getX(), (int) e.getY());
        int firstPosition = this.getFirstVisiblePosition();
        View downTouchView = getChildAt(downTouchPosition - firstPosition);

        // A tap outside every item yields -1 and notifies no one.
        if (downTouchPosition >= 0 && listener != null) {
            listener.onItemClick(this, downTouchView, downTouchPosition, downTouchView.getId());
        }
        return false;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        super.setOnItemClickListener(listener);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        mCamera.save();
        final Matrix imageMatrix = t.getMatrix();
        // Child 0's size is read only on the first pass after a size change.
        if (readFirstChildSize) {
            firstChildWidth = this.getChildAt(0).getWidth();
            firstChildPaddingLeft = this.getChildAt(0).getPaddingLeft();
            readFirstChildSize = false;
        }
        // Example: w=600 gives mWidth=1200; child width 200, child padding 10 and gallery padding
        // 20 give 100+10+20-600 = -470, so a child with left 500 is drawn at left 30.
        offsetX = firstChildWidth / 2 + firstChildPaddingLeft
                + mPaddingLeft - mWidth / 2;
        mCamera.translate(offsetX, 0.0f, 0);
        mCamera.getMatrix(imageMatrix);
        mCamera.restore();
        return true;
    }

    /**
     * Shared by all children; save and restore keep each child's translation from adding up.
     */
    private Camera mCamera = new Camera();

    /**
     * Get the dimensions of the gallery taking padding into account.
     *
     * @return The center of the gallery, in pixels.
     */
    private int getCenterOfGallery() {
        // Example: width 600 with paddings 20 and 40 gives 540/2+20 = 290.
        return (getWidth() - mPaddingLeft - mPaddingRight) / 2 + mPaddingLeft;
    }

    /**
     * Get the horizontal center of the given view.
     *
     * @param view The view whose center should be computed.
     * @return The center of the given view, in pixels.
     */
    private static int getCenterOfView(View view) {
        return view.getLeft() + view.getWidth() / 2;
    }

    /**
     * Logs the distance between the selected view's center and the gallery's center.
     */
    private void scrollIntoSlots() {

        // Posted to this thread's looper, so the selected view is read after the current event has
        // been handled.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int selectedCenter = getCenterOfView(getSelectedView());
                int targetCenter = getCenterOfGallery();
                int distance = targetCenter - selectedCenter;

                System.out.println("selectedCenter =" + selectedCenter);
                System.out.println("targetCenter =" + targetCenter);
                System.out.println("distance =" + distance);
            }
        });
        System.out.println("自动滑动");
    }

    /**
     * Runs when a touch that began on an item is released or cancelled.
     */
    void onUp() {
        scrollIntoSlots();
        dispatchUnpress();
        postInvalidate();
    }

    /**
     * Unselects all the currently pressed views.
     */
    private void dispatchUnpress() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            getChildAt(i).setPressed(false);
        }
        setPressed(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // With offsetX = -470, a touch at x=30 becomes x=500, matching the untranslated layout.
        event.offsetLocation(-offsetX, 0);

        // Uses the shifted coordinates, so the hit test agrees with where the children were laid
        // out.
        if (mDownTouchPosition == -1) {
            mDownTouchPosition = pointToPosition((int) event.getX(), (int) event.getY());
        }
        if (mDownTouchPosition >= 0) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Log.d(TAG, "mDownTouchView!=nul MotionEvent.ACTION_UP=" + event.getAction());
                onUp();
            }
            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                Log.d(TAG, "mDownTouchView!=nul MotionEvent.ACTION_CANCEL=" + event.getAction());
                onUp();
            }
            Log.d(TAG, "mDownTouchPosition = " + mDownTouchPosition);
            // Cleared so the next event performs its own hit test.
            mDownTouchPosition = -1;
        }
        Log.d(TAG, "MotionEvent = " + event.getAction());

        return super.onTouchEvent(event);
    }

    private int firstWidth = -1;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        System.out.println("mydemo: onSizeChanged");
        System.out.println("mydemo: w=" + w);
        System.out.println("mydemo: this. w=" + firstWidth);
        System.out.println("mydemo: oldw=" + oldw);
        if (firstWidth == -1) {
            // Only the first size change is taken; the gallery is widened to twice that width
            firstWidth = w;
            mWidth = firstWidth * 2;
            // Makes the next transformation pass re-read child 0's size against the new width.
            readFirstChildSize = true;
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // Changes the width on the existing params object.
            layoutParams.width = mWidth;
            System.out.println("mydemo: mWidth=" + mWidth);
        }
    }
}
