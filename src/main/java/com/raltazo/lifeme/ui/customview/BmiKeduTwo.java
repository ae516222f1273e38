/*
 * Draws a BMI scale: a row of category labels, then a horizontal line split into four equal
 * segments with a dot and a number at each of the three inner boundaries, then a thumb drawable
 * below the line. init loads the labels, the thumb and the pixel sizes. onMeasure sizes the view
 * and calls setConfigs, which lays out every x position from the measured width; onDraw paints
 * from those positions. setBmiValue maps a BMI to a thumb x through setPianyiliang and animates
 * the thumb there from the left end, deferring to the next onDraw when layout has not yet run. All
 * geometry lives in shared fields, so positions are valid only after setConfigs has run.
 */
package com.raltazo.lifeme.ui.customview;

import android.animation.ValueAnimator;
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

public class BmiKeduTwo extends View implements ValueAnimator.AnimatorUpdateListener{
    private String TAG = "BmiKeduTwo";
    private Context context;
    private Resources res = null;
    //游标左右偏移量
    private int pianyiliang_youbiao = 13;
    private int width_Kedu_total = 0;
    private int height_Kedu_total = 0;
    //画线_线的属性
    private int lineHeight = 1;//单位是pix
    private int lineWidth = 0;
    private int text2lineDistance = 5;

    private Paint mPaint;
    private int mThemeTextSize = 14;
    //文字提示
    private String[] wenzi_hint = null;
    private int[] wenzi_width = null;
    private int[] pos_wenzi = null;
    //数字提示
    private String[] shuzi_hint = {"18.5", "24", "28"};
    private int[] shuzi_width = null;


    //线下方的游标
    private Drawable db_youbiao;
    private int width_youbiao = 0;
    private int height_youbiao = 0;

    /**
     * Height of the tallest label bounds, used as the baseline y of the labels; setConfigs only
     * ever raises it.
     */
    float textHeight = 0f;

    private int circleRadius = 3;

    private boolean isExistZuoYouLine = false;

    //总长度 - 游标的宽度 = 线的宽度
    //上面的文字 要偏移游标宽度的 1/2
    //文字有3条线分成4段
    private int middle_line_count = 4;//线段数
    /**
     * Width of one segment, lineWidth / 4. It stays 0 until setConfigs runs, and setBmiValue uses
     * that to detect that layout has not happened yet.
     */
    private int middle_line_width = 0;
    /**
     * X of the three inner boundaries, each shifted by half the thumb width so the line starts
     * under the thumb centre at its left end.
     */
    private int[] pos_Points = null;

    private int zuo_line_width = 0;
    private int you_line_width = 0;
    //下线到滑块的距离
    private int youbiao2lineDis = 5;

    /**
     * Index of the label drawn in the full theme colour, while the others use theme_color_30;
     * setPianyiliang sets it to a value from 0 to 3.
     */
    private int yanSeDingWei = 0;

    private float bmiValue = 0;

    /**
     * Set when setBmiValue runs before layout; onDraw then recomputes the offset and starts the
     * animation once.
     */
    private boolean isHuiDiaoDrawThumb = false;

    public BmiKeduTwo(Context context) {
        super(context);
        L.i("bcz", "context");
        this.init(context, null);
    }

    public BmiKeduTwo(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        L.i("bcz", "context,attrs");
        this.init(context, attrs);
    }

    public BmiKeduTwo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        L.i("bcz", "context,attrs,defStyleAttr");
        this.init(context, attrs);
    }

    /**
     * Reads resources and converts sizes to pixels. The label array must be loaded first, because
     * the per-label arrays at the end are sized from its length.
     */
    private void init(Context context, AttributeSet attr){
        L.i("pianyiliang_youbiao", "init");
        L.i(TAG, "init");
        L.i("bcz", "init");

        this.context = context;
        res = context.getResources();
        //数据的hint一定要先拿到
        wenzi_hint = res.getStringArray(R.array.bmi_hint);

        db_youbiao = res.getDrawable(R.drawable.bmi_youbiao);
        width_youbiao = db_youbiao.getIntrinsicWidth();
        height_youbiao = db_youbiao.getIntrinsicHeight();
        L.i(TAG, "width_youbiao="+width_youbiao);
        L.i(TAG, "height_youbiao="+height_youbiao);
        // Bounds are centred on the origin, so once onDraw translates the canvas the drawable is
        // centred on the thumb point.
        db_youbiao.setBounds(-width_youbiao/2, -height_youbiao/2, width_youbiao/2, height_youbiao/2);

        if (attr != null)
        {
            //取出属性集
            TypedArray ta = context.obtainStyledAttributes(attr, R.styleable.BmiKedu);
            // Indices follow the attribute order in the BmiKedu styleable. getDimension returns
            // pixels, and the fallback defaults in this branch are converted from dp to pixels.
            lineHeight = (int) ta.getDimension(0, dip2px(context, lineHeight));
            text2lineDistance = (int) ta.getDimension(1, dip2px(context, text2lineDistance));
            mThemeTextSize = (int) ta.getDimension(2, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mThemeTextSize,
                    context.getResources().getDisplayMetrics()));
            circleRadius = (int) ta.getDimension(3, dip2px(context, circleRadius));
            youbiao2lineDis = (int) ta.getDimension(4, dip2px(context, youbiao2lineDis));
            ta.recycle();
            L.i(TAG, "自定义lineHeight="+lineHeight);
            L.i(TAG, "自定义text2lineDistance="+text2lineDistance);
            L.i(TAG, "自定义mThemeTextSize="+mThemeTextSize);
            L.i(TAG, "自定义circleRadius="+circleRadius);
            L.i(TAG, "自定义youbiao2lineDis="+youbiao2lineDis);
        }else{
            //没有自定义属性时，默认值按dp转换成px
            lineHeight = this.dip2px(context, (float)lineHeight);
            L.i(TAG, "lineHeight.dip2px="+lineHeight);
            text2lineDistance = this.dip2px(context, (float)text2lineDistance);
            L.i(TAG, "text2lineDistance.dip2px="+text2lineDistance);
            //文字大小不用px单位
            mThemeTextSize = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mThemeTextSize,
                    context.getResources().getDisplayMetrics()));
            L.i(TAG, "init.mThemeTextSize="+mThemeTextSize);
            circleRadius = this.dip2px(context, (float)circleRadius);
            youbiao2lineDis = this.dip2px(context, (float)youbiao2lineDis);
        }
        mPaint = new Paint();
        mPaint.setColor(res.getColor(R.color.theme_color));
        mPaint.setAntiAlias(true);

        mPaint.setTextSize(mThemeTextSize);


        pos_wenzi = new int[wenzi_hint.length];
        wenzi_width = new int[wenzi_hint.length];
        shuzi_width = new int[shuzi_hint.length];
        // Three boundary points for four segments, matching the three entries of shuzi_hint.
        pos_Points = new int[middle_line_count-1];

        // Start the thumb at the left end of the line, half a thumb from the view edge.
        pianyiliang_youbiao = width_youbiao/2;
        L.i("pianyiliang_youbiao", "初始化pianyiliang_youbiao="+pianyiliang_youbiao);
    }

    /**
     * 说得到的即最终要得到的尺寸
     * 1.确定模式
     * 2.最后获得的尺寸
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        L.i("pianyiliang_youbiao", "onMeasure");
        L.i(TAG, "onMeasure");
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = widthSize;
        int height = heightSize;

        //确定宽度模式
        if (widthMode != MeasureSpec.EXACTLY) {
            int desired=0;
            for (int i=0; i<wenzi_hint.length; i++){
                Rect mBounds = new Rect();
                mPaint.getTextBounds(wenzi_hint[i], 0, wenzi_hint[i].length(), mBounds);
                float textWidth = (float) mBounds.width();
                L.i(TAG, "textWidth."+i+"="+textWidth);
                wenzi_width[i] = (int) textWidth;
                L.i(TAG, "文字宽度wenzi_width="+wenzi_width[i]);
                desired += (int) textWidth;
            }
            L.i(TAG, "getPaddingLeft="+getPaddingLeft());
            L.i(TAG, "getPaddingRight="+getPaddingRight());
            desired = (width_youbiao + desired + getPaddingLeft() + getPaddingRight());
            width = desired;
        }

        // setConfigs derives lineWidth from this field, so it is set before the call; setConfigs
        // also fills textHeight, which the height formula below needs.
        width_Kedu_total = width;
        setConfigs();
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        }else{
            // Height stacks vertical padding, label height, label-to-line gap, line height,
            // line-to-thumb gap and thumb height.
            int desired = (int) (getPaddingTop() + textHeight + getPaddingBottom());
            height = height_youbiao + desired + (text2lineDistance + lineHeight+youbiao2lineDis);
        }
        width_Kedu_total = width;
        height_Kedu_total = height;
        L.i(TAG, "width_Kedu_total="+width_Kedu_total);
        L.i(TAG, "height_Kedu_total="+height_Kedu_total);
        //保存测量宽度和测量高度
        setMeasuredDimension(width, height);
    }

    /**
     * Computes every horizontal position from width_Kedu_total and the paint. It is called from
     * onMeasure, so positions follow the latest measured width.
     */
    private void setConfigs(){
        L.i(TAG, "setConfigs");

        for (int i=0; i<shuzi_hint.length; i++){
            shuzi_width[i] = (int) mPaint.measureText(shuzi_hint[i]);
            L.i(TAG, "数字宽度shuzi_width="+shuzi_width[i]);
        }

        for (int i=0; i<wenzi_hint.length; i++){
            Rect mBounds = new Rect();
            mPaint.getTextBounds(wenzi_hint[i], 0, wenzi_hint[i].length(), mBounds);
            if (mBounds.height()>textHeight){
                textHeight = mBounds.height();
            }
            L.i(TAG, "textHeight="+textHeight);//这个高度反馈给后面的Y轴坐标比较有意义
        }

        for (int i=0; i<wenzi_hint.length; i++){
            Rect mBounds = new Rect();
            mPaint.getTextBounds(wenzi_hint[i], 0, wenzi_hint[i].length(), mBounds);
            float textWidth = (float) mBounds.width();
            L.i(TAG, "textWidth."+i+"="+textWidth);
            wenzi_width[i] = (int) textWidth;
            L.i(TAG, "文字宽度wenzi_width="+wenzi_width[i]);
        }

        //得到了线的宽度
        lineWidth = (width_Kedu_total - width_youbiao);

        // With a total width of 400 and a 40 px thumb, lineWidth is 360, each segment is 90, and
        // the points sit at 110, 200 and 290.
        middle_line_width = (lineWidth/middle_line_count);
        for (int i=0; i<middle_line_count-1; i++){
            pos_Points[i] = middle_line_width * (i+1) + width_youbiao/2;
            L.i(TAG, "pos_points="+pos_Points[i]);
        }

        //计算文字的x坐标
        int danweikuandu = lineWidth/middle_line_count;
        for (int i=0; i<wenzi_hint.length; i++){
            // Centres label i in segment i; with those numbers, a 30 px label 0 starts at 45 - 15
            // + 0 + 20 = 50.
            pos_wenzi[i] = (int) ((danweikuandu)/2 - (int) mPaint.measureText(wenzi_hint[i])/2 + (danweikuandu)*i + width_youbiao/2);
            L.i(TAG, "pos_wenzi="+pos_wenzi[i]);
        }
    }

    @Override
    protected void onDraw(Canvas mCanvas){
        super.onDraw(mCanvas);
        L.i("pianyiliang_youbiao", "onDraw");
        L.i("bcz", "onDraw");
        L.i(TAG, "onDraw");
        //1.字体
        for (int i=0; i<wenzi_hint.length; i++){
            // The label at yanSeDingWei gets the full theme colour and the rest the lighter one; y
            // is the text baseline, set to the tallest label height.
            if (yanSeDingWei!=i){
                mPaint.setColor(res.getColor(R.color.theme_color_30));
                mCanvas.drawText(wenzi_hint[i], pos_wenzi[i], textHeight, mPaint);
            }else{
                mPaint.setColor(res.getColor(R.color.theme_color));
                mCanvas.drawText(wenzi_hint[i], pos_wenzi[i], (float)textHeight, mPaint);
            }
        }
        // Reset the colour, since the label loop can leave the lighter one set.
        mPaint.setColor(res.getColor(R.color.theme_color));
        //Y坐标为文字的高度+文字到线的距离+线的高度
        mCanvas.drawLine(width_youbiao/2, textHeight + text2lineDistance + (float) lineHeight, width_Kedu_total- width_youbiao/2, textHeight + text2lineDistance + (float) lineHeight, mPaint);
        //线上的圆点
        for (int i=0; i<pos_Points.length; i++){
            mCanvas.drawCircle(pos_Points[i], (float)textHeight + (float)text2lineDistance + (float)lineHeight, circleRadius, mPaint);
        }
        //数字
        for (int i=0; i<pos_Points.length; i++){
            //X坐标减去数字的宽度/2
            //Y轴为文字高度加上文字和线的距离的一半
            mPaint.setColor(res.getColor(R.color.theme_color));
            // Each number is centred on its boundary point, with its baseline halfway between the
            // label baseline and the line.
            mCanvas.drawText(shuzi_hint[i], pos_Points[i]-shuzi_width[i]/2,
                    textHeight + text2lineDistance /2, mPaint);
        }
        //3.下面的游标
        mCanvas.translate(pianyiliang_youbiao, textHeight + text2lineDistance + lineHeight + youbiao2lineDis + height_youbiao/2);
        db_youbiao.draw(mCanvas);
        L.i(TAG, " db_youbiao.getBounds().width()="+ db_youbiao.getBounds().width());

        // Deferred start from setBmiValue. The flag is cleared first so the redraws the animator
        // requests do not start another animation, and the offset is recomputed now that
        // setConfigs has filled the positions.
        if (isHuiDiaoDrawThumb )
        {
            isHuiDiaoDrawThumb = false;
            this.setPianyiliang();
            // Animates from the left end to the target, writing each frame into
            // pianyiliang_youbiao through onAnimationUpdate.
            ValueAnimator animi = ValueAnimator.ofInt(width_youbiao/2, pianyiliang_youbiao);
            animi.setDuration(500);
            animi.setInterpolator(new AccelerateDecelerateInterpolator());
            animi.addUpdateListener(this);
            animi.start();
        }
    }

    /**
     * Maps bmiValue to the thumb target x and the highlighted label. Below 10 the thumb sits at
     * the left end, and from 10 up to the first boundary it sits mid first segment. The next two
     * segments are linear over 5.5 and 4 BMI units, the gaps between the boundary values. Exactly
     * the last boundary sits on the last point, and anything else, including larger values or NaN,
     * sits mid last segment.
     */
    private void setPianyiliang(){
        L.i("pianyiliang_youbiao", "设置偏移量中的.bmiValue="+bmiValue);
        L.i("pianyiliang_youbiao", "设置偏移量中的.width_youbiao="+width_youbiao);
        if (bmiValue<10){
            pianyiliang_youbiao = width_youbiao/2;
            yanSeDingWei = 0;
        }else if (bmiValue>=10&&bmiValue<Float.valueOf(shuzi_hint[0])){
            pianyiliang_youbiao = width_youbiao/2+middle_line_width/2;
            yanSeDingWei = 0;
        }else if (bmiValue>=Float.valueOf(shuzi_hint[0])&&bmiValue<Float.valueOf(shuzi_hint[1])){
            // With 90 px segments and the first point at 110, BMI 21 gives 110 + (90 / 5.5) * 2.5
            // ≈ 150.9, truncated to 150.
            pianyiliang_youbiao = (int) (pos_Points[0] + (middle_line_width/(float)5.5)*(bmiValue-Float.valueOf(shuzi_hint[0])));

            yanSeDingWei = 1;
        }else if (bmiValue>=Float.valueOf(shuzi_hint[1])&&bmiValue<Float.valueOf(shuzi_hint[2])){
            // middle_line_width / 4 is integer division: 90 px segments give 22 px per unit, so
            // BMI 26 lands at 200 + 44 = 244.
            pianyiliang_youbiao = (int) (pos_Points[1] + (middle_line_width/4)*(bmiValue-Float.valueOf(shuzi_hint[1])));
            yanSeDingWei = 2;
        }else if (bmiValue == Float.valueOf(shuzi_hint[2])){
            pianyiliang_youbiao = pos_Points[2];
            yanSeDingWei = 3;
        }else{
            pianyiliang_youbiao = pos_Points[2]+middle_line_width/2;
            yanSeDingWei = 3;
        }
        L.i("pianyiliang_youbiao", "设置偏移量中的.pianyiliang_youbiao="+pianyiliang_youbiao);
    }
    /**
     * 游标根据BMI值而改变位置
     * @param bmiValue
     */
    public void setBmiValue(float bmiValue){
        L.i(TAG, "setBmiValue");
        L.i("pianyiliang_youbiao", "setBmiValue");
        this.bmiValue = bmiValue;
        setPianyiliang();
        // Before the first measure, pos_Points and middle_line_width are still 0, so the offset
        // is not yet valid. The animation then waits for the next onDraw, which
        // runs after setConfigs has filled them in.
        if (middle_line_width==0)
        {
            isHuiDiaoDrawThumb = true;
            invalidate();
        }else{
            // Every call starts a fresh animation from the left end of the line to the new target.
            ValueAnimator animi = ValueAnimator.ofInt(width_youbiao/2, pianyiliang_youbiao);
            animi.setDuration(500);
            animi.setInterpolator(new AccelerateDecelerateInterpolator());
            animi.addUpdateListener(this);
            animi.start();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // ofInt animators yield Integer values; each frame moves the thumb and requests a redraw.
        int frameValue = (Integer) animation.getAnimatedValue();
        L.i("pianyiliang_youbiao", "动画中frameValue="+frameValue);
        pianyiliang_youbiao = frameValue;
        L.i("bcz", "pianyiliang_youbiao="+pianyiliang_youbiao);
        invalidate();
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest value for positive inputs: 5 dp at
        // density 1.5 is 7.5 + 0.5, giving 8 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        // Inverse of dip2px with the same rounding: 8 px at density 1.5 is 5.33 + 0.5, giving 5
        // dp.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
