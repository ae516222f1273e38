/*
 * Draws a horizontal BMI scale with five hint texts, one per segment, above a line. The line
 * carries four boundary dots labelled 19, 24, 28 and 32, and a cursor drawable hangs below it.
 * init reads sizes from XML attributes or scales dp/sp defaults. onMeasure fixes the total width,
 * then calls setConfigs, which derives every x position from it, so positions are valid only after
 * a measure pass. setBmiValue maps a BMI to a cursor offset and a highlighted hint and animates
 * the offset; each frame redraws, and onSizeChanged re-runs it for the new positions.
 */
package com.raltazo.iweight.ui.customview;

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

import com.raltazo.iweight.R;
import com.raltazo.iweight.utils.L;

public class BmiKedu extends View implements ValueAnimator.AnimatorUpdateListener {

    private String TAG = "Kedu";

    private Context context = null;

    private Resources res = null;

    private Paint mPaint;

    /**
     * 游标图片
     */
    private Drawable db_youbiao = null;
    /**
     * 游标的横向偏移量
     */
    private int pianyiliang_youbiao = 0;

    /**
     * 画布总宽度。
     */
    private int width_Kedu_total = 0;

    /**
     * 画布总高度。
     */
    private int height_Kedu_total = 0;

    /**
     * 线的高度。
     */
    private int lineHeight = 1;

    /**
     * 除去游标宽度后的刻度线总长度
     */
    private int lineWidth = 0;

    /**
     * 文字基线与刻度线的距离
     */
    private int  text2lineDistance = 5;
    /**
     * 普通字体的Size
     */
    private int  mThemeTextSize = 14;

    /**
     * 文字提示。
     */
	private String[] wenzi_hint = null;

    /**
     * Pixel widths of the hint texts from their text bounds, refilled by setConfigs on each
     * measure.
     */
    private int[] wenzi_width = null;
    /**
     * 每句话起始绘制的横坐标。
     */
    private int[]  pos_wenzi = null;

    /**
     * 刻度数字。
     */
    private String[] shuzi_hint = {"19","24","28","32"};
    /**
     * 每个数字的宽度。
     */
    private int[] shuzi_width = null;

    /**
     * Half the cursor width is kept free at each end of the line, so the cursor can centre on
     * either end.
     */
    private int width_youbiao = 0;

    private int height_youbiao = 0;
    /**
     * 文字的高度
     */
    float textHeight = 0;

    /**
     * 刻度圆点的半径
     */
    private int circleRadius = 3;

    private boolean isExistZuoYouLine = false;

    /**
     * 刻度区段数
     */
    private int middle_line_count = 5;

    /**
     * Width of one of the five segments, lineWidth / middle_line_count.
     */
    private int middle_line_width = 0;

    /**
     * x of the four boundary dots between segments.
     */
    private int[] pos_Points = null;

    private int zuo_line_width = 0;

    private int you_line_width = 0;

    private int youbiao2lineDis = 5;
    
    /**
     * 高亮文字的下标。
     */
    private int yanSeDingWei = 0;

    /**
     * Last value given to setBmiValue, kept so onSizeChanged can place the cursor again.
     */
    private int bmiValue = 0;

    private ValueAnimator animator = null;


    public BmiKedu(Context context) {
        super(context);
        L.i("bcz","context");
        init(context,null);
    }

    public BmiKedu(Context context, AttributeSet attrs) {
        super(context, attrs);
        L.i("bcz","context,attrs");
        init(context,attrs);
    }

    public BmiKedu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        L.i("bcz","context,attrs,defStyleAttr");
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs){
    	L.i(TAG, "init");
        L.i("bcz","init");
        this.context = context;
        res = context.getResources();
        //数据初始化
        wenzi_hint = res.getStringArray(R.array.bmi_hint);
        db_youbiao = res.getDrawable(R.mipmap.bmi_youbiao);
        width_youbiao = db_youbiao.getIntrinsicWidth();
        height_youbiao = db_youbiao.getIntrinsicHeight();

        L.i(TAG, "width_youbiao=" + width_youbiao);
        L.i(TAG, "height_youbiao=" + height_youbiao);

        // Bounds centred on the origin, so drawing after onDraw's translate centres the cursor on
        // the translated point.
        db_youbiao.setBounds(-width_youbiao / 2, -height_youbiao / 2,
				width_youbiao / 2, height_youbiao / 2);

        if(attrs != null){
            TypedArray  typedArray = context.obtainStyledAttributes(attrs,R.styleable.BmiKedu);
            // The indices are positions in R.styleable.BmiKedu. getDimension already returns
            // pixels; a missing attribute falls back to the default scaled as in the else branch.
            lineHeight = (int) typedArray.getDimension(1,dip2px(context,lineHeight));
            text2lineDistance = (int)typedArray.getDimension(3,dip2px(context,text2lineDistance));
            mThemeTextSize = (int) typedArray.getDimension(2,TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    mThemeTextSize, context.getResources().getDisplayMetrics()));
            circleRadius = (int) typedArray.getDimension(0,dip2px(context,circleRadius));
            youbiao2lineDis = (int) typedArray.getDimension(4,dip2px(context,youbiao2lineDis));
            // 回收内存
            typedArray.recycle();
            L.i(TAG,"自定义lineHeight="+lineHeight);
            L.i(TAG,"自定义text2lineDistance="+text2lineDistance);
            L.i(TAG,"自定义mThemeTextSize="+mThemeTextSize);
            L.i(TAG,"自定义circleRadius="+circleRadius);
            L.i(TAG,"自定义youbiao2lineDis="+youbiao2lineDis);
        }else{
            // Without attributes the dp defaults are scaled here; 5 dp at density 1.5 becomes
            // 5*1.5 + 0.5 = 8 px.
            lineHeight = dip2px(context,lineHeight);
            L.i(TAG,"lineHeight.dip2px="+lineHeight);
            text2lineDistance = dip2px(context,text2lineDistance);
            L.i(TAG,"text2lineDistance.dip2px="+text2lineDistance);
            mThemeTextSize = (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_SP, mThemeTextSize,
                                    context.getResources().getDisplayMetrics());
            L.i(TAG,"init.mThemeTextSize="+mThemeTextSize);
            circleRadius = dip2px(context,circleRadius);
            youbiao2lineDis = dip2px(context,youbiao2lineDis);
        }
        mPaint = new Paint();
        mPaint.setColor(res.getColor(R.color.theme_color));
        // 设置抗锯齿
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(mThemeTextSize);
        // pos_Points holds middle_line_count - 1 = 4 boundaries. setConfigs reads entry 4 of the
        // hint arrays, so bmi_hint needs at least five entries.
        pos_wenzi = new int[wenzi_hint.length];
        wenzi_width = new int[wenzi_hint.length];
        shuzi_width = new int[shuzi_hint.length];
        pos_Points = new int[middle_line_count - 1];
        // 游标初始位置放于左侧。
        pianyiliang_youbiao = width_youbiao / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        L.i("bcz","onMeasure");
        int result_width = 0;
        int result_height = 0;
        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (specModeWidth == MeasureSpec.EXACTLY)// match_parent , accurate
        {
            result_width = specSizeWidth;
        } else {
            // 宽度为所有文字宽度之和加上游标宽度和左右内边距
            int count = 0;
            for(int i=0;i<wenzi_hint.length;i++){
                Rect bound_temp = new Rect();
                mPaint.getTextBounds(wenzi_hint[i],0,wenzi_hint[i].length(),bound_temp);
                float textWidth =  bound_temp.width();
                L.i(TAG, "textWidth."+i+"="+textWidth);
                wenzi_width[i] = (int)textWidth;
                L.i(TAG, "文字宽度wenzi_width="+wenzi_width[i]);
                count += wenzi_width[i];
            }
            L.i(TAG,"getPaddingLeft="+getPaddingLeft());
            L.i(TAG,"getPaddingRight="+getPaddingRight());
            result_width = count + width_youbiao + getPaddingLeft()+getPaddingRight();

        }

        // Stored before setConfigs, which lays everything out from width_Kedu_total.
        width_Kedu_total = result_width;
        // 根据尺寸计算各绘制位置
        setConfigs();

        if(specModeHeight != MeasureSpec.EXACTLY){
            // textHeight here has just been computed by setConfigs above.
            result_height = (int) (getPaddingTop() + textHeight + getPaddingBottom());
            // Below the text come the gap to the line, the line, the gap to the cursor and the
            // cursor itself.
            result_height += (height_youbiao + text2lineDistance + lineHeight + youbiao2lineDis);
        } else {
            result_height = specSizeHeight;
        }

        width_Kedu_total = result_width;
        height_Kedu_total = result_height;
        L.i(TAG, "width_Kedu_total="+width_Kedu_total);
        L.i(TAG, "height_Kedu_total="+height_Kedu_total);

        setMeasuredDimension(result_width,result_height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stops a running animation from writing old offsets. setBmiValue then animates toward
        // positions that setConfigs recomputed during measuring.
        if (animator != null) {
            animator.cancel();
        }
        // 尺寸变化后根据新的刻度重新定位游标
        setBmiValue(bmiValue);
    }

    /**
     * 以下为所需经过计算的变量
     */
    private void setConfigs(){
        // 数字的宽度。
        for(int i=0;i<shuzi_hint.length;i++){
            // Advance widths of the number labels, used to centre each label on its dot.
            shuzi_width[i] = (int)mPaint.measureText(shuzi_hint[i]);
            L.i(TAG,"数字宽度shuzi_width="+shuzi_width[i]);
        }
        // 找出文字的最大高度
        for(int i=0;i<wenzi_hint.length;i++){
            Rect rect = new Rect();
            mPaint.getTextBounds(wenzi_hint[i],0,wenzi_hint[i].length(),rect);
            int height = rect.height();
            // textHeight only grows, since each hint is compared with the value kept from before.
            // It becomes the tallest hint's bound height and serves as the hint baseline in
            // onDraw.
            if(height > textHeight){
                textHeight = height;
            }
            L.i(TAG, "textHeight="+textHeight);
        }

        // 计算出来文字的长度
        for(int i=0;i<wenzi_hint.length;i++){
            Rect rect = new Rect();
            mPaint.getTextBounds(wenzi_hint[i],0,wenzi_hint[i].length(),rect);
            float textWidth =  rect.width();
            L.i(TAG, "textWidth."+i+"="+textWidth);
            wenzi_width[i] = (int)textWidth;
            L.i(TAG, "文字宽度wenzi_width="+wenzi_width[i]);
        }


        /**
         * 刻度线的总长度。
         */
        lineWidth = width_Kedu_total - width_youbiao;

        // 中间四个刻度点的横坐标
        middle_line_width = lineWidth / middle_line_count;

        for(int i=0;i<middle_line_count-1;i++){
            // For example, total width 500 and cursor width 40 give lineWidth 460, segments of 92
            // and dots at 112, 204, 296 and 388. The half-cursor offset keeps the line's ends at
            // 20 and 480.
            pos_Points[i] = middle_line_width * (i+1) + width_youbiao / 2;
            L.i(TAG, "pos_points="+pos_Points[i]);
        }

        // 文字在各区段内居中，数字则根据刻度点的位置来定。
        int Unit = lineWidth / 5;

        for(int i=0;i<wenzi_hint.length;i++){

            // Centres hint i in segment i: its centre falls at Unit/2 + Unit*i + width_youbiao/2,
            // which is 66 + 92i in the example above. Unit equals middle_line_width because both
            // divide lineWidth by five.
            pos_wenzi[i] = Unit / 2 - (int)mPaint.measureText(wenzi_hint[i]) / 2 + Unit * (i) + width_youbiao / 2;
            L.i(TAG, "pos_wenzi="+pos_wenzi[i]);
        }
        // 判断最后一段文字是否和最后一个数字重叠。
        int pos_mowei = pos_Points[3] + shuzi_width[3] / 2;
        L.i(TAG, "末尾位置：pos_mowei="+pos_mowei);
        L.i(TAG, "开始位置：pos_wenzi[4]="+pos_wenzi[4]);

        // 重叠且右侧有剩余空间时，将最后一段文字右移
        if(pos_wenzi[4] <= pos_mowei){
            L.i(TAG, "发现重叠");
            int Position_xpnow = pos_wenzi[4];
            L.i(TAG, "是否超出="+(width_Kedu_total - pos_mowei - wenzi_width[4]));
            if(width_Kedu_total - pos_mowei - wenzi_width[4] >=0){
                pos_wenzi[4] = Position_xpnow + (width_Kedu_total - pos_mowei - wenzi_width[4]) /2;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        L.i("bcz","onDraw");
        for(int i=0;i<wenzi_hint.length;i++){
            // Only the hint of the cursor's segment uses the full theme colour; the rest use the
            // 30 variant.
            if(yanSeDingWei!=i){
                mPaint.setColor(res.getColor(R.color.theme_color_30));
                canvas.drawText(wenzi_hint[i],pos_wenzi[i],textHeight,mPaint);
            }else{
                mPaint.setColor(res.getColor(R.color.theme_color));
                canvas.drawText(wenzi_hint[i],pos_wenzi[i],textHeight,mPaint);
            }
        }

        // The shared paint's colour is reset after the hints. The line and dots share y =
        // textHeight + text2lineDistance + lineHeight, and the line spans the cursor's two extreme
        // centres.
        mPaint.setColor(res.getColor(R.color.theme_color));
        // 横线
        canvas.drawLine(width_youbiao / 2, textHeight + text2lineDistance + lineHeight,
                        width_Kedu_total - width_youbiao / 2, textHeight + text2lineDistance + lineHeight, mPaint);
        //刻度点
        for(int i=0;i<pos_Points.length;i++){
            canvas.drawCircle(pos_Points[i],textHeight + text2lineDistance + lineHeight,circleRadius,mPaint);
        }
        //数字
        for (int i=0;i<pos_Points.length;i++){
            mPaint.setColor(res.getColor(R.color.theme_color));
            // Each number is centred on its dot, with a baseline halfway between the hint baseline
            // and the line.
            canvas.drawText(shuzi_hint[i],pos_Points[i] - shuzi_width[i] / 2,textHeight + text2lineDistance / 2,mPaint);
        }
        // 游标
		canvas.translate(pianyiliang_youbiao, textHeight + text2lineDistance + lineHeight + youbiao2lineDis + height_youbiao / 2);
        // The translate puts the cursor's centre at the animated x offset and half its height
        // below the line plus gap, so it hangs under the line. It is the last drawing step, so
        // nothing else here is drawn in the shifted coordinates.
        db_youbiao.draw(canvas);
        
		L.i(TAG, " db_youbiao.getBounds().width()="+db_youbiao.getBounds().width());
    }

    /**
     * 根据BMI值计算游标偏移量和高亮文字。
     */
    private void setPianyiliang(){
        // Each whole BMI unit inside a labelled range moves the cursor a fifth of a segment. With
        // segments of 92 (unit 18), BMI 26 falls in [24, 28) and gives 204 + 18*2 = 240,
        // highlighting hint 2. Below 10 the cursor sits at the left end, from 10 to 18 mid first
        // segment, at exactly 32 on the last dot, and above 32 mid last segment.
        int middle_unit_width = middle_line_width / 5;
        if(bmiValue < 10){
            pianyiliang_youbiao = width_youbiao / 2;
            yanSeDingWei = 0;
        }else if(bmiValue >= 10 && bmiValue < Integer.valueOf(shuzi_hint[0])){
			pianyiliang_youbiao = middle_line_width / 2 + width_youbiao / 2;
			yanSeDingWei = 0;
        }else if(bmiValue >= Integer.valueOf(shuzi_hint[0])
                && bmiValue < Integer.valueOf(shuzi_hint[1])){
            pianyiliang_youbiao = pos_Points[0] + middle_unit_width * (bmiValue - Integer.valueOf(shuzi_hint[0]));
            yanSeDingWei = 1;
        }else if(bmiValue >= Integer.valueOf(shuzi_hint[1])
                && bmiValue < Integer.valueOf(shuzi_hint[2])){
            pianyiliang_youbiao = pos_Points[1] + middle_unit_width * (bmiValue - Integer.valueOf(shuzi_hint[1]));
            yanSeDingWei = 2;
        }else if(bmiValue >= Integer.valueOf(shuzi_hint[2])
                && bmiValue < Integer.valueOf(shuzi_hint[3])){
            pianyiliang_youbiao = pos_Points[2] + middle_unit_width * (bmiValue - Integer.valueOf(shuzi_hint[2]));
            yanSeDingWei = 3;
        }else if(bmiValue == Integer.valueOf(shuzi_hint[3])){
            pianyiliang_youbiao = pos_Points[3];
            yanSeDingWei = 4;
        }else{
            pianyiliang_youbiao = pos_Points[3] + middle_line_width / 2;
            yanSeDingWei = 4;
        }
        L.i("bcz","pianyiliang_youbiao="+pianyiliang_youbiao);
    }

    /**
     * 设置BMI值，并以平移动画移动游标
     */
	public void setBmiValue(int _BmiValue) {
        // Until setConfigs has run, middle_line_width and pos_Points are zero, so offsets collapse
        // toward zero. Each call animates from the left end, width_youbiao / 2, over 500 ms, not
        // from the cursor's current place.
        bmiValue = _BmiValue;
		setPianyiliang();
		animator = ValueAnimator.ofInt(width_youbiao / 2, pianyiliang_youbiao);
		animator.setDuration(500);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addUpdateListener(this);
		animator.start();
	}

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each frame overwrites the offset that onDraw translates by, then requests a redraw.
        int frameValue = (Integer) animation.getAnimatedValue();
        L.i("bcz","frameValue="+frameValue);
        pianyiliang_youbiao = frameValue;
        L.i("bcz","pianyiliang_youbiao="+pianyiliang_youbiao);
        invalidate();
    }

    public static int dip2px(Context context, float dipValue) {

        final float scale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before truncating rounds to the nearest pixel for positive values.
        return (int) (dipValue * scale + 0.5f);

    }

    public static int px2dip(Context context, float pxValue) {

        final float scale = context.getResources().getDisplayMetrics().density;

        // Inverse of dip2px, rounded the same way.
        return (int) (pxValue / scale + 0.5f);

    }
}
