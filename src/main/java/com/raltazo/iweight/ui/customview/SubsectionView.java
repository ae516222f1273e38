/*
 * Draws a horizontal scale bar split into segments at the thresholds in subsectionArr, with dashed
 * dividers at each threshold. A label sits above each divider and a label below each segment, and
 * an optional icon marks where value falls. onMeasure records the width, height and view padding,
 * and onDraw maps values onto that width through drawLine. drawLine then delegates to the divider,
 * label and icon helpers. subsectionArr, textArr, dividerLabelArr and unit are read directly while
 * drawing, so they must be set before the view first draws. The setters only store values and do
 * not request a redraw.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.raltazo.iweight.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SubsectionView extends View {

    private static final String TAG = "SubsectionView";

    /**
     * Set on every measure pass from the measured width; all horizontal positions are derived from
     * it.
     */
    private int width;
    /**
     * Only assigned when the height spec is EXACTLY, otherwise it keeps its previous value, which
     * starts at 0.
     */
    private int height;
    private float value;

    private float[] subsectionArr;
    private String[] textArr;
    private String[] dividerLabelArr;
    private int iconRes = 0;
    private String unit;
    /**
     * The scale ends at the last threshold times this multiple, leaving room for the final
     * segment.
     */
    private float maxMultiple = 1.5f;
    private boolean showInteger;
    /**
     * The scale starts at the first threshold times this multiple; the default 0 makes the scale
     * start at zero.
     */
    private float minMultiple = 0f;

    private Paint linePaint;
    private Paint dividerPaint;
    private Paint textPaint;
    private Paint paddingPaint;

    /**
     * Copied from the view's own padding, unlike the padding field below.
     */
    private float paddingLeft;
    private float paddingRight;

    private float lineHeight = 4;
    /**
     * Half the width of the gap, painted in paddingColor, that is cut into the line around each
     * divider.
     */
    private float padding = 10;
    private float dividerWidth = 1;
    private float textSize = 14;
    private float iconSize = 10;

    private int lineColor = Color.parseColor("#A8E3E6");
    private int paddingColor = Color.WHITE;
    private int dividerColor;
    private int textColor;

    public SubsectionView(Context context) {
        this(context, null);
    }

    public SubsectionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubsectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each attribute falls back to the field default converted to pixels; iconSize is
        // converted as sp, not dp.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SubsectionView);
        lineHeight = typedArray.getDimension(R.styleable.SubsectionView_line_height, dp2px(context, lineHeight));
        padding = typedArray.getDimension(R.styleable.SubsectionView_padding, dp2px(context, padding));
        dividerWidth = typedArray.getDimension(R.styleable.SubsectionView_divider_width, dp2px(context, dividerWidth));
        textSize = typedArray.getDimension(R.styleable.SubsectionView_text_size, sp2px(context, textSize));
        iconSize = typedArray.getDimension(R.styleable.SubsectionView_icon_size, sp2px(context, iconSize));

        lineColor = typedArray.getColor(R.styleable.SubsectionView_icon_line_color, lineColor);
        // Divider and text colours default to the already resolved line colour.
        dividerColor = typedArray.getColor(R.styleable.SubsectionView_divider_color, lineColor);
        textColor = typedArray.getColor(R.styleable.SubsectionView_text_color, lineColor);
        paddingColor = typedArray.getColor(R.styleable.SubsectionView_padding_color, paddingColor);

        init();
    }

    private void init() {
        initLinePaint();
        initDividerPaint();
        initTextPaint();
        initPaddingPaint();
    }

    private void initLinePaint() {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(lineHeight);
        linePaint.setColor(lineColor);
    }

    private void initDividerPaint() {
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStyle(Paint.Style.STROKE);
        dividerPaint.setStrokeWidth(dividerWidth);
        dividerPaint.setColor(dividerColor);
        // Dashes 12 px long with 10 px gaps, starting at phase 0.
        PathEffect effects = new DashPathEffect(new float[]{12, 10}, 0);
        dividerPaint.setPathEffect(effects);
    }

    private void initPaddingPaint() {
        paddingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paddingPaint.setStyle(Paint.Style.FILL);
        paddingPaint.setColor(paddingColor);
    }

    private void initTextPaint() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();

        measureHeight(heightMeasureSpec);

        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
    }

    /**
     * For wrap_content or unspecified heights nothing is stored, so a layout must give this view
     * an exact height for it to show.
     */
    private void measureHeight(int measureSpec) {
        int size = MeasureSpec.getSize(measureSpec);
        int mode = MeasureSpec.getMode(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            height = size;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLine(canvas);
    }

    private void drawLine(Canvas canvas) {
        int length = subsectionArr.length;
        float lineWidth = width - paddingLeft - paddingRight;
        // Example: thresholds {18.5, 24, 28}, minMultiple 0, maxMultiple 1.5 and a 420 px line
        // give min 0, max 42 and rate 10 px per unit, so the 18.5 divider lands 185 px from
        // paddingLeft.
        float min = subsectionArr[0] * minMultiple;
        float max = subsectionArr[length - 1] * maxMultiple;
        float rate = lineWidth / (max - min);
        canvas.drawLine(paddingLeft, height / 2, width - paddingRight, height / 2, linePaint);

        // Dividers are drawn after the full line so their padding rectangles cover it and leave
        // gaps.
        drawDivider(canvas, rate, min);

        // One label per segment is expected, so textArr holds one more entry than subsectionArr.
        // Each label is centred in its segment: the first between min and the first threshold, the
        // last between the last threshold and max. With the example, label 0 sits at 92.5 px and
        // label 3 at 280 + 70 = 350 px.
        for (int i = 0; i < textArr.length; i++) {
            float bottomX;
            if (i == 0) {
                bottomX = paddingLeft + (subsectionArr[i] - min) * rate / 2;
            } else if (i == textArr.length - 1) {
                bottomX = paddingLeft + (subsectionArr[i - 1] - min) * rate + (max - subsectionArr[i - 1]) * rate / 2;
            } else {
                bottomX = paddingLeft + (subsectionArr[i - 1] - min) * rate + (subsectionArr[i] - subsectionArr[i - 1]) * rate / 2;
            }
            drawBottomLabelText(canvas, textArr[i], bottomX);
        }

        // The icon centre is clamped so its box, iconSize on each side, stays within the padded
        // line even for out-of-range values.
        float X;
        if (value <= min) {
            X = paddingLeft + iconSize;
        } else if (value >= max) {
            X = width - paddingRight - iconSize;
        } else {
            X = paddingLeft + (value - min) * rate;
            if (X - iconSize < paddingLeft) {
                X = paddingLeft + iconSize;
            }
            if (X + iconSize > width - paddingRight) {
                X = width - paddingRight - iconSize;
            }
        }
        // A resource id of 0 means no icon was set.
        if (iconRes != 0) {
            drawIcon(canvas, X);
        }
    }

    private void drawDivider(Canvas canvas, float rate, float min) {
        for (int i = 0; i < subsectionArr.length; i++) {
            float X = paddingLeft + (subsectionArr[i] - min) * rate;
            Path dividerPath = new Path();
            canvas.drawRect(X - padding, (height - lineHeight) / 2, X + padding, (height + lineHeight) / 2, paddingPaint);
            // The dashed divider spans the middle third of the height, using integer division.
            dividerPath.moveTo(X, height / 2 - height / 6);
            dividerPath.lineTo(X, height / 2 + height / 6);
            canvas.drawPath(dividerPath, dividerPaint);
            // With showInteger the label must parse as a float, or parsing throws. It is then
            // rounded to no decimals, so "24.6" shows as "25". dividerLabelArr needs at least as
            // many entries as subsectionArr.
            if (showInteger) {
                drawDividerLabelText(canvas, keepDecimal(Float.parseFloat(dividerLabelArr[i]), 0), X);
            } else {
                drawDividerLabelText(canvas, dividerLabelArr[i], X);
            }
        }
    }

    //绘制水平分割线上的文字
    private void drawDividerLabelText(Canvas canvas, String text, float centerX) {
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        //基线中间点的y轴计算公式
        int baseLine = (height / 2 - height / 6) / 2 - (fontMetricsInt.bottom - fontMetricsInt.top) / 2 - fontMetricsInt.top;
        // unit is appended to every divider label; a null unit would be concatenated as the text
        // "null".
        canvas.drawText(text + unit, centerX, baseLine, textPaint);
    }

    //绘制水平分割线下的文字
    private void drawBottomLabelText(Canvas canvas, String text, float centerX) {
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        //基线中间点的y轴计算公式
        int baseLine = height * 3 / 4 - (fontMetricsInt.bottom - fontMetricsInt.top) / 2 - fontMetricsInt.top;
        canvas.drawText(text, centerX, baseLine, textPaint);
    }

    private void drawIcon(Canvas canvas, float centerX) {
        RectF iconRect = new RectF();
        // A square of side 2 × iconSize centred on the line's vertical midpoint.
        iconRect.top = height / 2 - iconSize;
        iconRect.left = centerX - iconSize;
        iconRect.right = centerX + iconSize;
        iconRect.bottom = height / 2 + iconSize;
        // The bitmap is decoded from resources on every draw; a null source rectangle scales the
        // whole bitmap into iconRect.
        canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), iconRes), null, iconRect, null);
    }

    public void setSubsectionArr(float[] subsectionArr) {
        this.subsectionArr = subsectionArr;
    }

    public void setTextArr(String[] textArr) {
        this.textArr = textArr;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setIcon(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
    }

    public void setMaxMultiple(float maxMultiple) {
        this.maxMultiple = maxMultiple;
    }


    public void setShowInteger(boolean showInteger) {
        this.showInteger = showInteger;
    }

    public void setMinMultiple(float minMultiple) {
        this.minMultiple = minMultiple;
    }

    public void setDividerLabelArr(String[] dividerLabelArr) {
        this.dividerLabelArr = dividerLabelArr;
    }

    public int dp2px(Context context, float dpVal) {
        // The pixel value is truncated toward zero by the int cast.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics());
    }

    public int sp2px(Context context, float spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spVal, context.getResources().getDisplayMetrics());
    }

    /**
     * @param origin 原值
     * @param scale  转换值精确到小数点位数
     */
    public static String keepDecimal(float origin, int scale) {
        // The pattern is "#####0" plus a point and scale zeros, so scale 2 gives "#####0.00" and
        // 3.14159 formats as "3.14". Scale 0 or less leaves an integer pattern. US symbols keep
        // '.' as the decimal separator whatever the device locale.
        StringBuffer pattern = new StringBuffer();
        pattern.append("#####0");
        if (scale > 0) {
            for (int i = 0; i < scale; i++) {
                if (i == 0) {
                    pattern.append(".");
                }
                pattern.append("0");
            }
        }
        DecimalFormat decimalFormat = new DecimalFormat(pattern.toString(), new DecimalFormatSymbols(Locale.US));
        return decimalFormat.format(origin);
    }

}
