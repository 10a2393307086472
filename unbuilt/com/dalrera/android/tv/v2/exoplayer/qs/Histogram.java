/*
 * Draws a bar chart of long samples kept in a ring of at most maxNumColumns slots, then outlines
 * the column most recently written. addValue stores a sample and requests a redraw. onDraw scales
 * each bar in one of two ways: within the ChartRange that holds the value, if setValueThresholds
 * gave any ranges, or else against the setRange limits or the min and max of the stored samples.
 * The constructor reads the stroke width and colors from styled attributes, and onMeasure sets the
 * drawing bounds; both must run before onDraw can draw anything.
 */
package com.dalrera.android.tv.v2.exoplayer.qs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.styles.ChartRange;
import app.styles.StyleableAttrIds;

public class Histogram  extends View {

    private static final Logger log = LoggerFactory.getLogger(Histogram.class);

    private float strokeWidth = 4.0f;
    private int topColor = Color.DKGRAY;
    private int bottomColor = Color.DKGRAY;
    private int strokeColor = Color.DKGRAY;

    /**
     * Set in onMeasure, inset by half the stroke width on every side so the outline of the current
     * column stays inside the view.
     */
    private RectF bounds;

    /**
     * Ring buffer of samples: it grows by append until it holds maxNumColumns entries, after which
     * addValue overwrites the slot at writeIndex.
     */
    private List<Long> values = new ArrayList<Long>();
    private long maxValue;
    private long minValue;
    /**
     * Indexed in parallel with thresholdTopPaints and thresholdBottomPaints; setValueThresholds
     * builds all three together.
     */
    private List<ChartRange> thresholds = new ArrayList<ChartRange>();
    private List<Paint> thresholdTopPaints;
    private List<Paint> thresholdBottomPaints;

    /**
     * One past the slot written last, which is the column onDraw outlines; reset sets it back to
     * 0.
     */
    private int writeIndex = 0;
    private int maxNumColumns = 10;
    /**
     * Set by setRange, and reset leaves it set.
     */
    private boolean fixedRange = false;

    private RectF barRect = new RectF();
    private RectF barBottomRect = new RectF();
    private RectF currentColumnRect = new RectF();

    private Paint topPaint;
    private Paint bottomPaint;
    private Paint strokePaint;

    public Histogram(Context c, AttributeSet attrs) {
        super(c, attrs);
        initAttributes(c, attrs);
    }

    /**
     * retrieves xml attributes
     */
    private void initAttributes(Context c, AttributeSet attrs) {

        // maybe check if attrs == null here
        bounds = new RectF();

        // Each getter below takes the current field value as its default, so an attribute missing
        // from the set keeps the initial color or width.
        final TypedArray array = c.getTheme().obtainStyledAttributes(
                attrs, StyleableAttrIds.attrIdSet069, 0, 0);

        try {
            strokeWidth = array.getDimension(StyleableAttrIds.maxSlot, strokeWidth);
            topColor = array.getInt(StyleableAttrIds.pendingCount, topColor);
            bottomColor = array.getInt(StyleableAttrIds.initialState, bottomColor);
            strokeColor = array.getInt(StyleableAttrIds.baseSlot, strokeColor);

        } finally {
            // Recycled in finally so the TypedArray is returned even if a read throws.
            array.recycle();
        }

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        topPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        topPaint.setColor(topColor);
        topPaint.setStyle(Paint.Style.FILL);
        topPaint.setStrokeWidth(strokeWidth);

        bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bottomPaint.setColor(bottomColor);
        bottomPaint.setStyle(Paint.Style.FILL);
        bottomPaint.setStrokeWidth(strokeWidth);
    }

    /**
     * Example with maxNumColumns 3: adding 5, 6 and 7 appends them and leaves writeIndex at 3;
     * adding 8 wraps writeIndex to 0, replaces 5, then moves writeIndex to 1. Any exception is
     * swallowed.
     */
    public void addValue(long currentValue) {
        try {
            if (values != null) {
                if (values.size() >= maxNumColumns) {
                    if (writeIndex >= maxNumColumns) {
                        writeIndex = 0;
                    }
                    values.set(writeIndex, currentValue);
                } else {
                    values.add(currentValue);
                }
                writeIndex++;
                invalidate();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the three base paints from the stored colors and width. Thresholds, their paints
     * and any fixed range stay as they were.
     */
    public void reset() {
        if (values != null) {
            values.clear();
        }

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        topPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        topPaint.setColor(topColor);
        topPaint.setStyle(Paint.Style.FILL);
        topPaint.setStrokeWidth(strokeWidth);

        bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bottomPaint.setColor(bottomColor);
        bottomPaint.setStyle(Paint.Style.FILL);
        bottomPaint.setStrokeWidth(strokeWidth);

        writeIndex = 0;

        invalidate();
    }

    /**
     * Does not call invalidate, so the new range shows on the next draw.
     */
    public void setRange(long minValue, long maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.fixedRange = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // Fills the whole bounds with the top color as a background, so a view with no samples
            // shows only this.
            canvas.drawRect(bounds, topPaint);
            if (values != null && values.size() > 0) {
                float width = 0, height = 0, max = 0, notSoMin = 0, notSoMax = 0;

                // Column width comes from the capacity, not from the sample count: with a width of
                // 200 and 10 columns each bar is 20 wide, and unfilled slots leave the right side
                // empty.
                int numColumns = maxNumColumns;
                width = bounds.right - bounds.left;
                height = bounds.bottom - bounds.top;
                float widthStep = width / numColumns;

                if (fixedRange) {
                    notSoMin = minValue;
                    notSoMax = maxValue;
                } else {
                    notSoMin = Collections.min(values);
                    notSoMax = Collections.max(values);
                }
                max = notSoMax - notSoMin;

                for (int i = 0; i < values.size(); i++) {
                    long currentValue = values.get(i);

                    // With a fixed range, samples outside it are clamped to its limits before
                    // scaling.
                    if (fixedRange && currentValue < minValue) {
                        currentValue = minValue;
                    }
                    if (fixedRange && currentValue > maxValue) {
                        currentValue = maxValue;
                    }

                    if( thresholds != null && thresholds.size() > 0) {

                        // Clamped between the first range's startTime and the last range's endTime
                        // so that a range can match.
                        if (currentValue < thresholds.get(0).startTime) {
                            currentValue = thresholds.get(0).startTime;
                        }
                        if (currentValue > thresholds.get(thresholds.size()-1).endTime) {
                            currentValue = thresholds.get(thresholds.size()-1).endTime;
                        }

                        // The first range that contains the value wins. Example: range 0..100 with
                        // value 25 gives relativeValue 0.25 and top 0.75*height, so the range's
                        // goodColor fills the upper three quarters and its badColor fills the
                        // lower quarter.
                        for (int interval = 0; interval < thresholds.size(); interval++) {
                            ChartRange range = thresholds.get(interval);
                            if (currentValue >= range.startTime && currentValue <= range.endTime) {

                                Paint topPaint = thresholdTopPaints.get(interval);
                                Paint bottomPaint = thresholdBottomPaints.get(interval);

                                float relativeValue = (float)(currentValue - range.startTime)/(float)(range.endTime - range.startTime);
                                float top = (1-relativeValue)*height;
                                barRect.set(bounds.left + (i * widthStep), bounds.top, bounds.left + ((i + 1) * widthStep), bounds.top + top);
                                canvas.drawRect(barRect, topPaint);
                                barBottomRect.set(bounds.left + (i * widthStep), bounds.top + top, bounds.left + ((i + 1) * widthStep), bounds.bottom);
                                canvas.drawRect(barBottomRect, bottomPaint);

                                break;
                            }
                        }

                    } else {
                        // Scales against the min-to-max span: with min 10, max 30 and value 20,
                        // top is 0.5*height, giving a bottom-color bar of half height.
                        float top = (1-((float)(currentValue - notSoMin)/(float)max))*height;
                        barRect.set(bounds.left + (i * widthStep), bounds.top, bounds.left + ((i + 1) * widthStep), bounds.top + top);
                        canvas.drawRect(barRect, topPaint);
                        barBottomRect.set(bounds.left + (i * widthStep), bounds.top + top, bounds.left + ((i + 1) * widthStep), bounds.bottom);
                        canvas.drawRect(barBottomRect, bottomPaint);
                    }
                }

                // Outlines column writeIndex-1; after the buffer wraps to writeIndex 1, that is
                // column 0.
                currentColumnRect.set(bounds.left + ((writeIndex - 1) * widthStep), bounds.top, bounds.left + ( writeIndex * widthStep), bounds.bottom);
                canvas.drawRect(currentColumnRect, strokePaint);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size the parent's measure spec allows, falling back to the suggested minimum.
        int height = getDefaultSize(getSuggestedMinimumHeight(),
                heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(),
                widthMeasureSpec);
        setMeasuredDimension(width, height);

        bounds.set(0 + strokeWidth / 2, 0 + strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2);
    }

    /**
     * Builds one goodColor/badColor paint pair per range, in list order. A null list leaves the
     * paint lists empty, and onDraw then uses the min/max path. No redraw is requested.
     */
    public void setValueThresholds(List<ChartRange> thresholds) {
        this.thresholds = thresholds;
        this.thresholdTopPaints = new ArrayList<Paint>();
        this.thresholdBottomPaints = new ArrayList<Paint>();
        if (thresholds != null) {
            for (int i = 0; i < thresholds.size(); i++) {
                ChartRange range = thresholds.get(i);

                Paint thresholdTopPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                thresholdTopPaint.setColor(range.goodColor);
                thresholdTopPaint.setStyle(Paint.Style.FILL);
                thresholdTopPaint.setStrokeWidth(strokeWidth);
                thresholdTopPaints.add(thresholdTopPaint);

                Paint thresholdBottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                thresholdBottomPaint.setColor(range.badColor);
                thresholdBottomPaint.setStyle(Paint.Style.FILL);
                thresholdBottomPaint.setStrokeWidth(strokeWidth);
                thresholdBottomPaints.add(thresholdBottomPaint);

            }
        }
    }

    /**
     * Returns the live list the view draws from.
     */
    public List<Long> getValues() {
        return values;
    }

    // amount of colums to draw
    public void setMaxNumColumns(int numColumns) {
        // Sets both the ring capacity used by addValue and the column width used in onDraw.
        this.maxNumColumns = numColumns;
    }


}
