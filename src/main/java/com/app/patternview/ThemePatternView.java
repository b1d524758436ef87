/*
 * Draws a 3×3 grid of dots and turns touches into an ordered list of cells, reporting progress
 * through OnPatternListener. onTouchEvent passes each touch point to addCellAt. addCellAt maps the
 * point to a cell and records it both in mPattern, which keeps the order, and in
 * mPatternDrawLookup, a per-cell visited flag. onDraw reads both to colour visited dots and join
 * them with a path. The display mode, stealth flag and input flag are set from outside, and
 * setDisplayMode and clearPattern let the owner show a result after onPatternDetected or start
 * over.
 */
package com.app.patternview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ixnotix.applocktheme.R;

public class ThemePatternView extends View {

    public enum DisplayMode {
        Correct,
        Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    public static class Cell {
        final int row;
        final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        @Override
        public String toString() {
            // Numbers the grid 1 to 9 row by row: row 2, column 0 gives 2*3+0+1 = 7, so an
            // ArrayList of cells prints as [1, 4, 7, 8, 9].
            return String.valueOf(row * 3 + column + 1);
        }
    }

    /**
     * Visited cells in touch order; a cell appears at most once because addCellAt checks
     * mPatternDrawLookup before adding.
     */
    private final ArrayList<Cell> mPattern = new ArrayList<>(9);
    /**
     * An entry is true exactly when that cell is in mPattern, so the two are always changed
     * together.
     */
    private final boolean[][] mPatternDrawLookup = new boolean[3][3];
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private Context mContext;
    private OnPatternListener mOnPatternListener;
    private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
    /**
     * Stealth only changes drawing; cells are still recorded and reported to the listener.
     */
    private boolean mInStealthMode = false;
    /**
     * When false, touches are not consumed and nothing is recorded.
     */
    private boolean mInputEnabled = true;

    public ThemePatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public void setContext(Context context) {
        this.mContext = context;
        invalidate();
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.mOnPatternListener = onPatternListener;
    }

    public void setInStealthMode(boolean inStealthMode) {
        this.mInStealthMode = inStealthMode;
        invalidate();
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.mInputEnabled = inputEnabled;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.mPatternDisplayMode = displayMode;
        invalidate();
    }

    public void clearPattern() {
        resetPattern();
        // Unlike resetPattern, this also sets the mode back to Correct before redrawing.
        this.mPatternDisplayMode = DisplayMode.Correct;
        invalidate();
    }

    private void resetPattern() {
        // Fresh row arrays clear every visited flag; the display mode is left as it was.
        mPattern.clear();
        mPatternDrawLookup[0] = new boolean[3];
        mPatternDrawLookup[1] = new boolean[3];
        mPatternDrawLookup[2] = new boolean[3];
    }

    private float cellCenterX(int column) {
        return getPaddingLeft() + (column + 0.5f) * getCellWidth();
    }

    private float cellCenterY(int row) {
        return getPaddingTop() + (row + 0.5f) * getCellHeight();
    }

    private float getCellWidth() {
        // Cells split the padded content area in thirds: a width of 960 with 30 padding on each
        // side gives 300 per cell, so column 1's centre is at 30 + 1.5*300 = 480.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float getCellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private void addCellAt(float x, float y) {
        // The cast truncates toward zero, so a point 0.4 cells left of the padding still gives
        // column 0; the explicit x and y checks below exclude such points.
        int column = (int) ((x - getPaddingLeft()) / getCellWidth());
        int row = (int) ((y - getPaddingTop()) / getCellHeight());
        // The checks short-circuit in this order so mPatternDrawLookup is only indexed once row
        // and column are known to lie within 0..2.
        if (x < getPaddingLeft() || y < getPaddingTop() || row > 2 || column > 2 || mPatternDrawLookup[row][column]) {
            return;
        }
        // only near the cell's centre, so that a line between two cells does not catch their neighbours
        float hitRadius = Math.min(getCellWidth(), getCellHeight()) * 0.35f;
        // With 300-pixel cells the radius is 105, so a point 110 pixels from the centre is ignored
        // even though it lies inside the cell.
        if (Math.hypot(x - cellCenterX(column), y - cellCenterY(row)) > hitRadius) {
            return;
        }
        mPatternDrawLookup[row][column] = true;
        mPattern.add(new Cell(row, column));
        if (mOnPatternListener != null) {
            // onPatternStart fires before the first onPatternCellAdded; listeners get copies, so
            // later touches do not change lists they keep.
            if (mPattern.size() == 1) {
                mOnPatternListener.onPatternStart();
            }
            mOnPatternListener.onPatternCellAdded(new ArrayList<>(mPattern));
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture unconsumed, so the view gets no further events for
        // it.
        if (!mInputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture drops the previous cells but keeps the current display mode.
                resetPattern();
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                // Batched historical points are fed first, in order, so a fast swipe across a cell
                // between two delivered events still adds it.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                // A gesture that hit no cell's centre reports nothing.
                if (!mPattern.isEmpty() && mOnPatternListener != null) {
                    mOnPatternListener.onPatternDetected(new ArrayList<>(mPattern));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel clears both the cells and the mode, then tells the listener.
                clearPattern();
                if (mOnPatternListener != null) {
                    mOnPatternListener.onPatternCleared();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dot radius is a tenth of the smaller cell side and the stroke is 0.8 of that:
        // 300-pixel cells give 30-pixel dots and a 24-pixel line.
        float radius = Math.min(getCellWidth(), getCellHeight()) / 10f;
        int color = mContext.getResources().getColor(mPatternDisplayMode == DisplayMode.Wrong ? R.color.pattern_wrong : R.color.pattern_correct);
        int dotColor = mContext.getResources().getColor(R.color.pattern_dot);
        // Visited dots take the mode colour only when the path is shown; in stealth mode every dot
        // keeps the dot colour.
        boolean showPath = !mInStealthMode && !mPattern.isEmpty();
        mPaint.setStyle(Paint.Style.FILL);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                mPaint.setColor(showPath && mPatternDrawLookup[row][column] ? color : dotColor);
                canvas.drawCircle(cellCenterX(column), cellCenterY(row), radius, mPaint);
            }
        }
        if (showPath) {
            // Rewind empties the reused path before it is rebuilt from mPattern in touch order.
            mPath.rewind();
            for (int i = 0; i < mPattern.size(); i++) {
                Cell cell = mPattern.get(i);
                if (i == 0) {
                    mPath.moveTo(cellCenterX(cell.column), cellCenterY(cell.row));
                } else {
                    mPath.lineTo(cellCenterX(cell.column), cellCenterY(cell.row));
                }
            }
            mPaint.setColor(color);
            // Style and width are set on every draw because the same Paint was just used in FILL
            // style for the dots.
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(radius * 0.8f);
            canvas.drawPath(mPath, mPaint);
        }
    }
}
