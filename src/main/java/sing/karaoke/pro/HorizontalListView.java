/*
 * Lays the adapter's rows out left to right inside an AdapterView and scrolls them by touch. Every
 * touch is intercepted and fed to a GestureDetector. A drag moves the scroll offset directly, a
 * fling drives a Scroller one animation frame at a time, and a tap finds the child under the
 * finger and reports an item click. Each move rebuilds the visible children in layoutRows, which
 * first puts the old children in a spare list that makeRow hands back to the adapter as
 * convertView. A data change or a new adapter clears the row width, so the next layout measures
 * row 0 again.
 */
package sing.karaoke.pro;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;

// Shows the adapter's rows side by side, scrolled sideways by touch. All rows are taken to be
// as wide as the first one.
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Clamped to 0..maxOffset() on every layout pass, so drags and flings past either end simply
     * stop there.
     */
    private int offset;        // pixels scrolled past the left edge of the first row
    private int rowWidth;      // 0 until the first row is measured
    private int firstPosition; // adapter position of the leftmost child
    /**
     * Children removed by layoutRows wait here to be passed to adapter.getView as convertView;
     * makeRow takes them from the end.
     */
    private final ArrayList<View> spareRows = new ArrayList<View>();
    private final Scroller scroller;
    private final GestureDetector gestures;

    /**
     * Clearing the width makes the next layout measure row 0 again; the offset is kept and is
     * clamped against the new row count.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rowWidth = 0;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    /**
     * Reposts itself every animation frame while the Scroller is still running, and stops once
     * computeScrollOffset returns false, including after onDown has forced it to finish.
     */
    private final Runnable flingStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                moveTo(scroller.getCurrX());
                postOnAnimation(this);
            }
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running fling, so the next flingStep finds the scroller finished
                // and does not repost.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx is the previous x minus the current x, so dragging left gives a positive dx,
                // raises the offset and brings later rows in.
                moveTo(offset + (int) dx);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // vx is negated because a leftward fling has a negative velocity but must raise
                // the offset. The 0..maxOffset() range keeps the fling inside the rows.
                scroller.fling(offset, 0, (int) -vx, 0, 0, maxOffset(), 0, 0);
                postOnAnimation(flingStep);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View row = getChildAt(i);
                    // Only x is tested. Children are added left to right from firstPosition, so
                    // child i is adapter position firstPosition + i.
                    if (e.getX() >= row.getLeft() && e.getX() < row.getRight()) {
                        int position = firstPosition + i;
                        return performItemClick(row, position, adapter.getItemId(position));
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        // Old children and spares are dropped so that views built by the previous adapter never
        // reach the new one's getView.
        offset = 0;
        rowWidth = 0;
        spareRows.clear();
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // Puts the row's left edge at the view's left edge, e.g. position 3 with 200 px rows gives
        // offset 600, which layoutRows then clamps. While rowWidth is 0 this always scrolls to 0.
        moveTo(position * rowWidth);
    }

    // rows take no touches of their own: this view scrolls and reports taps
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return gestures.onTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rows are placed again after every layout pass, because a change in size changes which
        // rows fit.
        layoutRows();
    }

    private void moveTo(int x) {
        offset = x;
        layoutRows();
        invalidate();
    }

    private int maxOffset() {
        // Total row width minus the visible width, never below 0: 10 rows of 200 px in a 500 px
        // view give 1500, and 2 such rows give 0.
        return adapter == null ? 0 : Math.max(0, adapter.getCount() * rowWidth - getWidth());
    }

    // puts the rows that show at the current offset in place, reusing the old ones
    private void layoutRows() {
        // The current children are saved as spares before they are removed, so the rows built
        // below can reuse them.
        for (int i = 0; i < getChildCount(); i++) spareRows.add(getChildAt(i));
        removeAllViewsInLayout();
        if (adapter == null || adapter.getCount() == 0) return;
        if (rowWidth == 0) {
            View first = makeRow(0);
            // Measured once, from row 0 only. The floor of 1 keeps the divisions below from
            // dividing by zero when a row measures 0 px wide.
            rowWidth = Math.max(1, first.getMeasuredWidth());
            // The measuring row goes back to the spares, so the first visible row reuses it and
            // nothing is inflated twice.
            spareRows.add(first);
        }
        offset = Math.max(0, Math.min(offset, maxOffset()));
        // With offset 450 and 200 px rows, firstPosition is 2 and that row is drawn at x = 400 -
        // 450 = -50, partly off the left edge.
        firstPosition = offset / rowWidth;
        // Stops when the adapter runs out or when the next row would start at or past the right
        // edge.
        for (int pos = firstPosition; pos < adapter.getCount() && pos * rowWidth - offset < getWidth(); pos++) {
            View row = makeRow(pos);
            int x = pos * rowWidth - offset;
            addViewInLayout(row, -1, row.getLayoutParams(), true);
            // Each row is laid out at its own measured width, while the x positions assume
            // rowWidth for every row.
            row.layout(x, 0, x + row.getMeasuredWidth(), row.getMeasuredHeight());
        }
    }

    private View makeRow(int position) {
        // Takes the most recent spare, or null when there is none, so the adapter inflates a new
        // view.
        View spare = spareRows.isEmpty() ? null : spareRows.remove(spareRows.size() - 1);
        View row = adapter.getView(position, spare, this);
        if (row.getLayoutParams() == null) {
            // Rows that come without params get wrap-width, full-height params before they are
            // measured and added.
            row.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // An unspecified width lets the row report its natural width, and the height is capped at
        // this view's height.
        row.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
        return row;
    }
}
