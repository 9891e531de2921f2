/*
 * Draws a wheel of text items that a vertical drag turns. The selected item sits at the view's
 * centre, drawn larger and black, with up to two gray neighbours above and below it, and mOffset
 * shifts all of them while a finger moves. Each move passes its delta to drag, which shifts the
 * selection by whole items and reports selecting. Lifting or cancelling snaps the offset back and
 * reports endSelect.
 */
package com.obrezo.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A vertical wheel of items; the selected one stands in the middle. */
public class WheelView extends View {

    /**
     * id is the item's index in the data list.
     */
    public interface OnSelectListener {
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }

    private static final int SHOWN_AROUND = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mItemHeight;
    private final float mTextSize;
    private List<String> mData = new ArrayList<String>();
    private int mSelected;
    // How far the items are dragged from their places, kept within half an item.
    private float mOffset;
    private float mLastY;
    private OnSelectListener mListener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // At density 2, an item is 80 px tall and the text is 32 px.
        mItemHeight = 40 * density;
        mTextSize = 16 * density;
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }

    public void setData(List<String> data) {
        mData = new ArrayList<String>(data);
        // Keeps the old selection when it still fits. For an empty list, min gives -1 and max
        // lifts it to 0, so mSelected is 0 with nothing to draw.
        mSelected = Math.max(0, Math.min(mSelected, mData.size() - 1));
        mOffset = 0;
        invalidate();
    }

    public void setDefault(int index) {
        if (index >= 0 && index < mData.size()) {
            mSelected = index;
            mOffset = 0;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        for (int i = -SHOWN_AROUND; i <= SHOWN_AROUND; i++) {
            int index = mSelected + i;
            if (index < 0 || index >= mData.size()) {
                continue;
            }
            mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            mPaint.setTextSize(i == 0 ? mTextSize * 1.25f : mTextSize);
            // Subtracting half of ascent plus descent moves the baseline so the glyphs centre on
            // the row: with an ascent of -15 and a descent of 4, the baseline drops 5.5 px below
            // the row's middle.
            float y = centerY + i * mItemHeight + mOffset - (mPaint.ascent() + mPaint.descent()) / 2;
            canvas.drawText(mData.get(index), getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                drag(event.getY() - mLastY);
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mOffset = 0;
                invalidate();
                if (mListener != null) {
                    // Sent on every lift, even a tap that moved nothing.
                    mListener.endSelect(mSelected, mData.get(mSelected));
                }
                break;
            default:
                break;
        }
        return true;
    }

    // Dragging down brings earlier items to the middle; the selection moves each time the offset
    // passes half an item.
    private void drag(float dy) {
        int before = mSelected;
        mOffset += dy;
        // One large move can pass several items: with 80 px items, an offset of 130 steps back
        // twice, first to 50 and then to -30.
        while (mOffset > mItemHeight / 2 && mSelected > 0) {
            mSelected--;
            mOffset -= mItemHeight;
        }
        while (mOffset < -mItemHeight / 2 && mSelected < mData.size() - 1) {
            mSelected++;
            mOffset += mItemHeight;
        }
        // At either end of the list the loops stop, and this clamp holds the offset within 40 px
        // for 80 px items.
        mOffset = Math.max(-mItemHeight / 2, Math.min(mItemHeight / 2, mOffset));
        invalidate();
        // Fired once per move, with the final item, even when the move passed several items.
        if (mSelected != before && mListener != null) {
            mListener.selecting(mSelected, mData.get(mSelected));
        }
    }
}
