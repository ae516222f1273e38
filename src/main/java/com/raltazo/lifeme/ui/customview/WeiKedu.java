/*
 * Draws a horizontal scale with a thumb image that slides to mark a value. onMeasure sizes the
 * view from the label and thumb sizes, then setConfigs splits the line into four equal segments
 * between five dots and places the labels. onDraw paints the segment labels, the line, the dots,
 * the numbers above each dot and the thumb. setWeiValue stores the value and both number arrays,
 * maps the value to an x position through setPianyiliang, and animates the thumb there from the
 * left end, with onAnimationUpdate saving each frame and redrawing. If it is called before layout,
 * the mapping and the animation wait for the next onDraw.
 */
package com.raltazo.lifeme.ui.customview;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.raltazo.lifeme.R;
import com.raltazo.lifeme.utils.L;

/**
 * The view is its own animator listener, so each thumb animation started here feeds its frames
 * back through onAnimationUpdate.
 */
public class WeiKedu extends View implements AnimatorUpdateListener {
    private Context context;
    private String TAG = "TizhongKedu";

    private Resources res = null;

    // 指示器,游标的绘制
    private Drawable db_youbiao;
    /**
     * X of the thumb's center in px. setPianyiliang keeps it between width_youbiao/2 and
     * width_Kedu_total - width_youbiao/2, the two ends of the drawn line, and animation frames
     * overwrite it.
     */
    private int pianyiliang_youbiao = 0;

    // 整个刻度尺的宽高
    private int width_Kedu_total = 0;
    private int height_Kedu_total = 0;

    // 刻度范围占的宽高
    private int lineHeight = 1;
    private int lineWidth = 0;// 刻度尺去除游标宽度本身后的长度

    // 文字2中线间距text2lineDistance
    private int text2lineDistance = 5;
    // 文字大小
    private int mThemeTextSize = 15;

    private String wenzi_hint[] = null;
    private int wenzi_width[] = null;
    /**
     * Left x of each segment label. setConfigs fills the first four entries, centering label i
     * over the segment from dot i to dot i+1.
     */
    private int pos_wenzi[] = null;

    /**
     * Numeric bounds at the five dots, parsed with Float.valueOf when the thumb is placed, so
     * every entry must parse as a float.
     */
    private String shuzi_hint[] = {"60", "80", "100", "120", "140"};
    /**
     * Text drawn above each dot. Only its widths are measured, and it plays no part in placing the
     * thumb.
     */
    private String xianshishuzi_hint[] = {"100", "100", "100", "120", "140"};
    private int shuzi_width[] = null;

    private int width_youbiao = 0;// 游标的宽度
    private int height_youbiao = 0;// 游标的高度
    private Paint mPaint;

    /**
     * Height of the tallest label's bounds, used as the label baseline and as the top reference
     * for the line, dots and thumb. Measuring only raises it and never lowers it.
     */
    float textHeight = 0f;

    private int circleRadius = 2;
    private boolean isExistZuoYouLine = false;

    // 中间横线上均分了N区域，最左最右顶端有超出的距离
    private int middle_line_count = 4;// 中间要分为4块
    private int middle_line_width = 0;// 每块的大小
    private int counts_Points = 5;// 5个点
    private int pos_Points[] = null;// 各个点的位置数组
    // 距离最左最右的长度
    private int zuo_line_width = 0;// 刻度尺左边的线的长度
    private int you_line_width = 0;// 刻度尺右边的线的长度

    // 游标到横线的距离
    private int youbiao2lineDis = 5;

    /**
     * Index of the label painted in full white. The others get white_30, and -1 highlights none.
     */
    private int yanSeDingWei = 0;

    // 初始条的长度
    private int length_chutouline = 0;

    /**
     * Value to mark, compared against shuzi_hint unless mode is 1.
     */
    private float WeiValue = 0f;
    /**
     * Set when setWeiValue runs before layout, so that onDraw computes the thumb position and
     * starts the animation once pos_Points exist.
     */
    private boolean isHuiDiaoDrawThumb = false;// 是否是回调ondraw过来的

    // 计量单位
    private int mode = 1;

    public WeiKedu(Context context) {
        super(context);
        init(context, null);
    }

    public WeiKedu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WeiKedu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        L.i(TAG, "init");
        this.context = context;

        res = context.getResources();

        // 读取文字信息
        wenzi_hint = res.getStringArray(R.array.wei_hint);
        for (String s : wenzi_hint) {
            L.i(TAG, "s=" + s);
        }
        // 加载游标图片
        db_youbiao = res.getDrawable(R.drawable.wei_youbiao);
        width_youbiao = db_youbiao.getIntrinsicWidth();
        height_youbiao = db_youbiao.getIntrinsicHeight();
        L.i(TAG, "width_youbiao=" + width_youbiao);
        L.i(TAG, "height_youbiao=" + height_youbiao);
        // Bounds centered on the origin let onDraw place the thumb by translating the canvas to
        // the spot where its center belongs.
        db_youbiao.setBounds(-width_youbiao / 2, -height_youbiao / 2,// 游标以原点为中心
                width_youbiao / 2, height_youbiao / 2);

        // Length of the stub at each end of the line before the first dot and after the last,
        // twice the thumb width.
        length_chutouline = width_youbiao * 2;// 初始条的长度

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WeiKedu);
            // Attributes are read by index, so the attribute order in the styleable must match. A
            // missing attribute falls back to the number here, scaled as dp, and the text size as sp.
            lineHeight = (int) ta.getDimension(0, dip2px(context, lineHeight));
            text2lineDistance = (int) ta.getDimension(1, dip2px(context, text2lineDistance));
            mThemeTextSize = (int) ta.getDimension(2, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    mThemeTextSize, context.getResources().getDisplayMetrics()));
            circleRadius = (int) ta.getDimension(3, dip2px(context, circleRadius));
            youbiao2lineDis = (int) ta.getDimension(4, dip2px(context, youbiao2lineDis));
            ta.recycle();// 注意回收
            L.i(TAG, "自定义lineHeight=" + lineHeight);
            L.i(TAG, "自定义text2lineDistance=" + text2lineDistance);
            L.i(TAG, "自定义mThemeTextSize=" + mThemeTextSize);
            L.i(TAG, "自定义circleRadius=" + circleRadius);
            L.i(TAG, "自定义youbiao2lineDis=" + youbiao2lineDis);
        } else {// 默认的大小，全部改成dp，不用px
            // Without XML attributes the field defaults are read as dp, and the text size as sp,
            // then turned into px.
            lineHeight = dip2px(context, lineHeight);
            L.i(TAG, "lineHeight.dip2px=" + lineHeight);
            text2lineDistance = dip2px(context, text2lineDistance);
            L.i(TAG, "text2lineDistance.dip2px=" + text2lineDistance);
            mThemeTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mThemeTextSize,
                    context.getResources().getDisplayMetrics());
            L.i(TAG, "init.mThemeTextSize=" + mThemeTextSize);

            circleRadius = dip2px(context, circleRadius);

            youbiao2lineDis = dip2px(context, youbiao2lineDis);
        }
        // 画笔
        mPaint = new Paint();
        mPaint.setColor(res.getColor(R.color.white));
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(mThemeTextSize);// 重设画笔的文字大小
        // shuzi_width is sized here from the five default display numbers and never resized, so
        // later arrays must not index past five.
        pos_wenzi = new int[wenzi_hint.length];
        wenzi_width = new int[wenzi_hint.length];
        shuzi_width = new int[xianshishuzi_hint.length];
        pos_Points = new int[counts_Points];
        // Before any value is set, the thumb sits centered on the left end of the line.
        pianyiliang_youbiao = width_youbiao / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        L.i("bcz", "onMeasure");
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        // Under EXACTLY the parent's size is used as is. Otherwise the view asks for the sum of
        // all label widths, all number widths, one thumb width and the horizontal padding.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            int desired = 0;
            for (int i = 0; i < wenzi_hint.length; i++) {
                Rect mBounds = new Rect();
                mPaint.getTextBounds(wenzi_hint[i], 0, wenzi_hint[i].length(), mBounds);
                float textWidth = mBounds.width();
                L.i(TAG, "textWidth." + i + "=" + textWidth);
                wenzi_width[i] = (int) textWidth;// 文字宽度
                L.i(TAG, "文字宽度wenzi_width=" + wenzi_width[i]);
                desired = desired + (int) textWidth;
            }
            // 数字显示
            mPaint.setTextSize(mThemeTextSize * 3 / 4);
            for (int i = 0; i < shuzi_hint.length; i++) {
                shuzi_width[i] = (int) mPaint.measureText(xianshishuzi_hint[i]);
                desired = desired + (int) shuzi_width[i];
            }
            mPaint.setTextSize(mThemeTextSize);
            L.i(TAG, "getPaddingLeft=" + getPaddingLeft());
            L.i(TAG, "getPaddingRight=" + getPaddingRight());

            desired += width_youbiao;
            desired += getPaddingLeft();// 包括获取到的内边距
            desired += getPaddingRight();// 包括获取到的内边距
            width = desired;
        }

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // The wrap height stacks padding, the tallest label, the label-to-line gap, the line
            // offset, the line-to-thumb gap and the thumb height, which is the vertical order
            // onDraw paints them in.
            for (int i = 0; i < wenzi_hint.length; i++) {
                Rect mBounds = new Rect();
                mPaint.getTextBounds(wenzi_hint[i], 0, wenzi_hint[i].length(), mBounds);
                if (mBounds.height() > textHeight) {
                    textHeight = mBounds.height();
                }
                L.i(TAG, "textHeight=" + textHeight);
            }
            int desired = (int) (getPaddingTop() + textHeight + getPaddingBottom());
            desired = desired + height_youbiao;
            desired = desired + text2lineDistance;
            desired = desired + lineHeight;
            desired = desired + youbiao2lineDis;
            height = desired;
        }
        width_Kedu_total = width;
        height_Kedu_total = height;
        L.i(TAG, "width_Kedu_total=" + width_Kedu_total);
        L.i(TAG, "height_Kedu_total=" + height_Kedu_total);
        // setConfigs reads width_Kedu_total, so it has to run after that field is stored. Every
        // dot and label position depends on this measure pass.
        setConfigs();
        setMeasuredDimension(width, height);
    }

    /**
     * Recomputes the number widths, label height and widths, then the five dot positions and four
     * label positions from the measured width.
     */
    private void setConfigs() {
        // 数字显示
        mPaint.setTextSize(mThemeTextSize * 3 / 4);
        for (int i = 0; i < xianshishuzi_hint.length; i++) {
            shuzi_width[i] = (int) mPaint.measureText(xianshishuzi_hint[i]);
        }
        mPaint.setTextSize(mThemeTextSize);

        // 文字度量，获取高度用
        for (int i = 0; i < wenzi_hint.length; i++) {
            Rect mBounds = new Rect();
            mPaint.getTextBounds(wenzi_hint[i], 0, wenzi_hint[i].length(), mBounds);
            if (mBounds.height() > textHeight) {
                textHeight = mBounds.height();
            }
            L.i(TAG, "textHeight=" + textHeight);
        }
        for (int i = 0; i < wenzi_hint.length; i++) {
            Rect mBounds = new Rect();
            mPaint.getTextBounds(wenzi_hint[i], 0, wenzi_hint[i].length(), mBounds);
            float textWidth = mBounds.width();
            L.i(TAG, "textWidth." + i + "=" + textWidth);
            wenzi_width[i] = (int) textWidth;// 文字宽度
            L.i(TAG, "文字宽度wenzi_width=" + wenzi_width[i]);
        }

        // Example: with width 500 and thumb width 20, the stub is 40 and lineWidth is 480, so each
        // segment is (480 - 80) / 4 = 100. The dots fall at 50, 150, 250, 350 and 450.
        lineWidth = width_Kedu_total - width_youbiao;// 刻度尺去掉游标
        middle_line_width = (lineWidth - length_chutouline * 2) / middle_line_count;
        pos_Points[0] = length_chutouline + width_youbiao / 2;
        pos_Points[1] = pos_Points[0] + middle_line_width;
        pos_Points[2] = pos_Points[1] + middle_line_width;
        pos_Points[3] = pos_Points[2] + middle_line_width;
        pos_Points[4] = pos_Points[3] + middle_line_width;

        // Example: segment 0 runs from 50 to 150, so a label 30 px wide starts at 50 + 50 - 15 =
        // 85.
        pos_wenzi[0] = pos_Points[0] + middle_line_width / 2 - (int) mPaint.measureText(wenzi_hint[0]) / 2;
        pos_wenzi[1] = pos_Points[1] + middle_line_width / 2 - (int) mPaint.measureText(wenzi_hint[1]) / 2;
        pos_wenzi[2] = pos_Points[2] + middle_line_width / 2 - (int) mPaint.measureText(wenzi_hint[2]) / 2;
        pos_wenzi[3] = pos_Points[3] + middle_line_width / 2 - (int) mPaint.measureText(wenzi_hint[3]) / 2;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // All labels share the baseline textHeight. Only the one at yanSeDingWei is drawn in full
        // white.
        for (int i = 0; i < wenzi_hint.length; i++) {
            if (yanSeDingWei != i) {
                mPaint.setColor(res.getColor(R.color.white_30));
                canvas.drawText(wenzi_hint[i], pos_wenzi[i], textHeight, mPaint);
            } else {
                mPaint.setColor(res.getColor(R.color.white));
                canvas.drawText(wenzi_hint[i], pos_wenzi[i], textHeight, mPaint);
            }
        }

        // 横线
        mPaint.setColor(res.getColor(R.color.white));
        // The line runs from half a thumb width to the width minus half a thumb width, matching
        // the extreme thumb positions, so a thumb at either end stays inside the view.
        canvas.drawLine(width_youbiao / 2, textHeight + text2lineDistance + lineHeight, width_Kedu_total
                - width_youbiao / 2, textHeight + text2lineDistance + lineHeight, mPaint);

        for (int i = 0; i < pos_Points.length; i++) {
            canvas.drawCircle(pos_Points[i], textHeight + text2lineDistance + lineHeight, circleRadius, mPaint);
        }

        // Numbers are drawn smaller, centered on their dots with the widths measured at this same
        // size, and the text size is then restored for the next draw.
        mPaint.setTextSize(mThemeTextSize * 3 / 4);// 特制一个文字尺寸
        // 绘制数字显示
        for (int i = 0; i < pos_Points.length; i++) {
            mPaint.setColor(res.getColor(R.color.white));
            canvas.drawText(xianshishuzi_hint[i], pos_Points[i] - shuzi_width[i] / 2, textHeight + text2lineDistance
                    / 2, mPaint);
        }
        mPaint.setTextSize(mThemeTextSize);
        // The translation is left in place because the thumb is the last thing drawn. It moves the
        // thumb's center to pianyiliang_youbiao and puts its top youbiao2lineDis below the line.
        canvas.translate(pianyiliang_youbiao, textHeight + text2lineDistance + lineHeight + youbiao2lineDis
                + height_youbiao / 2);
        db_youbiao.draw(canvas);

        L.i(TAG, " db_youbiao.getBounds().width()=" + db_youbiao.getBounds().width());

        // 回调问题,动画加载
        if (isHuiDiaoDrawThumb) {
            isHuiDiaoDrawThumb = false;
            setPianyiliang(mode);
            // The thumb slides from the left end of the line to its target over 500 ms, easing in
            // and out.
            ValueAnimator animi = ValueAnimator.ofInt(width_youbiao/2, pianyiliang_youbiao);
            animi.setDuration(500);
            TimeInterpolator ti = new AccelerateDecelerateInterpolator();
            animi.setInterpolator(ti);
            animi.addUpdateListener(this);
            animi.start();
        }
    }

    /**
     * Maps WeiValue to a thumb x and a highlighted segment. Mode 1 parks the thumb at the left end
     * with no highlight. Otherwise the value is interpolated linearly inside the segment whose
     * bounds contain it.
     */
    private void setPianyiliang(int ModalEnum) {
        if (ModalEnum == 1) {
            pianyiliang_youbiao = width_youbiao / 2;
            yanSeDingWei = -1;
        } else {
            // Values below the first bound put the thumb at the left end of the line, before the
            // first dot, with no label highlighted.
            if (WeiValue < Float.valueOf(shuzi_hint[0])) {
                pianyiliang_youbiao = width_youbiao / 2;
                yanSeDingWei = -1;
            } else if (WeiValue >= Float.valueOf(shuzi_hint[0]) && WeiValue < Float.valueOf(shuzi_hint[1])) {
                // Example with bounds 60, 80, 100, 120, 140 and the layout from setConfigs (dots
                // 50 to 450, segments 100): a value of 70 gives 50 + 100 / 20 * 10 = 100, the
                // middle of segment 0.
                pianyiliang_youbiao = (int) (pos_Points[0] + middle_line_width
                        / (Float.valueOf(shuzi_hint[1]) - Float.valueOf(shuzi_hint[0]))
                        * (WeiValue - Float.valueOf(shuzi_hint[0])));
                yanSeDingWei = 0;
            } else if (WeiValue >= Float.valueOf(shuzi_hint[1]) && WeiValue < Float.valueOf(shuzi_hint[2])) {
                pianyiliang_youbiao = (int) (pos_Points[1] + middle_line_width
                        / (Float.valueOf(shuzi_hint[2]) - Float.valueOf(shuzi_hint[1]))
                        * (WeiValue - Float.valueOf(shuzi_hint[1])));
                yanSeDingWei = 1;

            } else if (WeiValue >= Float.valueOf(shuzi_hint[2]) && WeiValue < Float.valueOf(shuzi_hint[3])) {
                pianyiliang_youbiao = (int) (pos_Points[2] + middle_line_width
                        / (Float.valueOf(shuzi_hint[3]) - Float.valueOf(shuzi_hint[2]))
                        * (WeiValue - Float.valueOf(shuzi_hint[2])));
                yanSeDingWei = 2;

            } else if (WeiValue >= Float.valueOf(shuzi_hint[3]) && WeiValue < Float.valueOf(shuzi_hint[4])) {
                pianyiliang_youbiao = (int) (pos_Points[3] + middle_line_width
                        / (Float.valueOf(shuzi_hint[4]) - Float.valueOf(shuzi_hint[3]))
                        * (WeiValue - Float.valueOf(shuzi_hint[3])));
                yanSeDingWei = 3;
            } else if(WeiValue==Float.valueOf(shuzi_hint[4])){
                pianyiliang_youbiao = pos_Points[4];
                yanSeDingWei = 4;
            }
            else {
                // Above the last bound, the thumb goes to the right end of the line (500 - 10 =
                // 490 in the example) and the last index is highlighted.
                pianyiliang_youbiao = lineWidth + width_youbiao / 2;
                yanSeDingWei = 4;
            }
        }
    }

    /**
     * 设置数值及刻度，并以动画移动游标
     *
     * @param Tizhong
     * @param xianshikedu
     * @param jiliangkedu
     * @param ModalEnum
     */
    public void setWeiValue(float Tizhong, String[] xianshikedu, String[] jiliangkedu, int ModalEnum) {
        // The arrays are stored as passed. jiliangkedu needs five entries, for the five bounds
        // setPianyiliang reads and the five width slots, and xianshikedu needs at least that many,
        // because onDraw draws one number per dot.
        xianshishuzi_hint = xianshikedu;
        shuzi_hint = jiliangkedu;
        this.WeiValue = Tizhong;

        this.mode = ModalEnum;

        mPaint.setTextSize(mThemeTextSize * 3 / 4);
        // Widths are remeasured at the smaller number size so onDraw can center the new texts on
        // their dots.
        for (int i = 0; i < shuzi_hint.length; i++) {
            shuzi_width[i] = (int) mPaint.measureText(xianshishuzi_hint[i]);
        }
        mPaint.setTextSize(mThemeTextSize);

        // 偏移量为0时先重绘，在onDraw中再启动动画
        setPianyiliang(mode);
        // pos_Points stay all zero until setConfigs runs from onMeasure. A zero offset or a zero
        // first point therefore means layout has not happened yet, so onDraw redoes the calculation.
        if (pianyiliang_youbiao == 0 || pos_Points[0] == 0) {
            isHuiDiaoDrawThumb = true;
            invalidate();
        } else {
            // After layout the animation starts at once, again sliding from the left end rather
            // than from the thumb's last position.
            ValueAnimator animi = ValueAnimator.ofInt(width_youbiao / 2, pianyiliang_youbiao);
            animi.setDuration(500);
            TimeInterpolator ti = new AccelerateDecelerateInterpolator();
            animi.setInterpolator(ti);
            animi.addUpdateListener(this);
            animi.start();
        }
    }

    // 根据手机的分辨率从 dp 的单位 转成为 px
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 5 dp at density 2.75 is
        // 13.75 + 0.5, which gives 14 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    // 根据手机的分辨率从 px(像素) 的单位 转成为 dp
    public static int px2dip(Context context, float pxValue) {
        // Same rounding in reverse: 14 px at density 2.75 is about 5.09 + 0.5, which gives 5 dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // ofInt produces Integer frames, so the cast holds. Each frame replaces the thumb x, and
        // invalidate redraws the thumb there.
        int frameValue = (Integer) animation.getAnimatedValue();// 获取改变后的值
        L.i("bcz", "frameValue=" + frameValue);
        pianyiliang_youbiao = frameValue;
        L.i("bcz", "pianyiliang_youbiao=" + pianyiliang_youbiao);
        // 刷新视图,获得pianyiliang_youbiao的值
        invalidate();
    }
}
