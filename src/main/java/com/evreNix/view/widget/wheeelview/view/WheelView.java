/*
 * Draws up to five items of a ListWheelAdapter centred on currentItem and turns vertical drags
 * into index changes. Row height is the text size times the line spacing; onMeasure sizes the view
 * to five rows and onDraw lays the rows out from the vertical centre. A touch records where it
 * started and which item was selected then, each move works out the selection again from the whole
 * drag, and lifting or cancelling sets it and notifies the listener. The setters clamp or store a
 * value and invalidate, so the next draw uses it.
 */
package com.evreNix.view.widget.wheeelview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.internal.ListWheelAdapter;

/**
 * A vertical picker wheel: the selected item is drawn in the middle with its neighbours above and
 * below; dragging moves the selection one item per line height.
 */
public class WheelView extends View {
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /**
     * Rows drawn and measured; being odd, the selected row has two rows on each side (offsets -2
     * to 2 in onDraw).
     */
    private static final int VISIBLE_ITEMS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListWheelAdapter<?> adapter;
    private int currentItem;
    private float lineSpacingMultiplier = 2f;
    /**
     * Extra scale applied only to the selected row's text.
     */
    private float scaleContent = 1f;
    /**
     * Pixels, converted from sp by setTextSize.
     */
    private float textSize;
    private OnItemSelectedListener listener;
    /**
     * Start of the current drag; moves are measured from here and from downItem, not from the
     * previous move, so rounding error does not build up.
     */
    private float downY;
    private int downItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
    }

    public void setAdapter(ListWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // Resets to the first item without notifying the listener.
        currentItem = 0;
        invalidate();
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) return;
        // Clamped to the valid range, e.g. index 12 with 10 items becomes 9 and -3 becomes 0.
        currentItem = Math.max(0, Math.min(adapter.getItemsCount() - 1, index));
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        invalidate();
    }

    public void setScaleContent(float scale) {
        scaleContent = scale;
        invalidate();
    }

    public void setTextSize(float sizeSp) {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, getResources().getDisplayMetrics());
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        // The 1px floor keeps the drag division in onTouchEvent from dividing by zero when the
        // text size or multiplier is 0.
        return Math.max(1f, textSize * lineSpacingMultiplier);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // E.g. 16sp at density 2 is 32px, times spacing 2 gives 64px per row and 320px for five
        // rows; resolveSize lets the parent's spec cap or replace it.
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) return;
        float center = getHeight() / 2f;
        for (int offset = -VISIBLE_ITEMS / 2; offset <= VISIBLE_ITEMS / 2; offset++) {
            int index = currentItem + offset;
            // Rows past either end are skipped, so near the first or last item fewer than five are
            // drawn.
            if (index < 0 || index >= adapter.getItemsCount()) continue;
            paint.setTextSize(offset == 0 ? textSize * scaleContent : textSize);
            paint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
            // Ascent is negative, so subtracting half of descent plus ascent lowers the baseline
            // until the text is centred on its row.
            float y = center + offset * itemHeight() - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(String.valueOf(adapter.getItem(index)), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downItem = currentItem;
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging up moves to later items, e.g. a 130px upward drag with 64px rows is
                // round(2.03) = 2 items forward.
                setCurrentItem(downItem + Math.round((downY - event.getY()) / itemHeight()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setCurrentItem(downItem + Math.round((downY - event.getY()) / itemHeight()));
                // Called once per gesture, even when the selection did not change.
                if (listener != null) listener.onItemSelected(currentItem);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
