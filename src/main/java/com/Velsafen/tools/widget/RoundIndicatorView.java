/*
 * Draws an arc gauge: a tick scale with number and text labels, a progress ring with a moving dot,
 * and the current value with a band label in the middle. The constructor reads maxNum, startAngle
 * and sweepAngle from XML attributes and builds the paints. onDraw recomputes radius from the
 * measured width on every pass and draws everything in a frame moved to the center. setCurrentNum
 * stores the value and invalidates; setCurrentNumAnim drives that same setter through an
 * ObjectAnimator and, on each frame, tints this view and Tool_audio_Activity.v with colorForNum.
 */
package com.Velsafen.tools.widget;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.Velsafen.tools.R;
import com.Velsafen.tools.Tool_audio_Activity;

public class RoundIndicatorView extends View {
    public Context context;

    public Paint tickPaint, progressPaint, dotPaint, textPaint;//画笔&&文字
    public int[] colors = new int[]{
            Color.WHITE, 0x00FFFFFF, 0x99FFFFFF, Color.WHITE//渲染色组
    };
    /**
     * Five labels, one per fifth of the scale; onDraw uses them both between the long ticks and
     * for the band text under the value.
     */
    public String[] labels = new String[]{"\u5b89\u9759", "\u826f\u597d", "\u4e2d\u7b49", "\u5608\u6742", "\u5168\u635f"};
    public int width,height;//视图大小
    public int radius;//内弧半径
    public int currentNum = 0;//当前刻度
    public int arcWidth;//内弧宽度
    public int ringWidth;//外环宽度
    public int sweepAngle;//角度范围
    public int startAngle;//开始角度
    public int maxNum;//最大值

    public RoundIndicatorView(Context context) {
        this(context, null);
    }

    /**
     * Maps num to a two-stage color blend: the first half of the range blends the first color into
     * the second, and the rest blends the second into the third. With maxNum 120, half is 60; num
     * 30 gives progress 0.5 in the first stage, and num 90 gives (90 - 60) / 60 = 0.5 in the
     * second.
     */
    public static int colorForNum(RoundIndicatorView circle, int num) {
        ArgbEvaluator evaluator = new ArgbEvaluator();
        int color;
        int maxNum = circle.maxNum;
        int half = maxNum / 2;//数量的中间值
        if (num <= half) {//如果当前数量小于等于maxNum/2
            float progress = num * 1f / half;
            color = (int) evaluator.evaluate(progress, 0xFF00CED1, 0xFFFF8C00);
        } else {
            float progress = (num - half) * 1f / half;//如果当前数量大于maxNum/2
            color = (int) evaluator.evaluate(progress, 0xFFFF8C00, 0xFFFF6347);
        }
        return color;
    }

    /**
     * Converts dp to pixels for the current display, truncating to an int.
     */
    public int dp(int dpi) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpi,
                getResources().getDisplayMetrics());
    }

    /**
     * Draws label centered horizontally on the current rotated y axis, dp(23) inside the top of
     * the inner arc; the style is put back to STROKE because the same tickPaint draws the tick
     * lines right after.
     */
    public final void drawLabel(Canvas canvas, String label, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
                getResources().getDisplayMetrics());
        paint.setTextSize(textSize);//代表刻度数字的大小
        float x = -paint.measureText(label) / 2;
        int y = -radius + dp(23);
        canvas.drawText(label, x, y, paint);
        paint.setStyle(Paint.Style.STROKE);
    }

    public int getCurrentNum() {
        return currentNum;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed on each draw, so the gauge follows the measured width; the outer ring sits
        // dp(10) outside this radius.
        radius = getMeasuredWidth() / 3;//确定内弧半径 和圆心
        canvas.save();
        canvas.translate(width / 2, width / 2);

        canvas.save();
        tickPaint.setAlpha(200);
        tickPaint.setStrokeWidth(arcWidth);
        canvas.drawArc(new RectF(-radius, -radius, radius, radius)
                , startAngle, sweepAngle, false, tickPaint);//绘制内弧
        tickPaint.setStrokeWidth(ringWidth);//绘制环
        int space = dp(10);
        // Outer ring, space pixels outside the inner arc; the progress arc and the dot later use
        // this same circle.
        canvas.drawArc(new RectF(-radius - space, -radius - space, radius + space, radius + space)
                , startAngle, sweepAngle, false, tickPaint);
        canvas.restore();

        canvas.save();
        // 30 steps give 31 ticks; with the default sweep of 220 degrees each step is about 7.33
        // degrees.
        float sweepPerScale = sweepAngle / 30F;
        // Ticks are drawn pointing straight up (270 degrees on the canvas), so rotating by
        // startAngle - 270 puts the first tick at startAngle; with the default 160 the rotation is
        // -110.
        canvas.rotate(startAngle - 270);//旋转到起始角度，注意，Canvas的起始角度在正右方（0度）
        for (int i = 0; i <= 30; i++) {//遍历每个刻度，同时绘制边缘文字
            if (i % 6 == 0) {//若遇到6的倍数线条长比其他的要长
                tickPaint.setStrokeWidth(dp(2));
                canvas.drawLine(0, -radius - arcWidth / 2, 0, -radius + arcWidth / 2 + dp(1), tickPaint);
                // Long ticks fall at i = 0, 6, ..., 30; with maxNum 120 they read 0, 24, 48, 72,
                // 96 and 120, using integer division.
                String label = "" + maxNum * i / 30;//绘制刻度数字

                drawLabel(canvas, label, tickPaint);
            } else
            {
                tickPaint.setStrokeWidth(dp(1));
                canvas.drawLine(0, -radius - arcWidth / 2, 0, -radius + arcWidth / 2, tickPaint);//画刻度线
            }
            // Midpoints between long ticks; (i - 3) / 6 maps 3, 9, 15, 21 and 27 to labels 0 to 4.
            if (i == 3 || i == 9 || i == 15 || i == 21 || i== 27) {
                tickPaint.setStrokeWidth(dp(2));
                String label = labels[(i - 3) / 6];//在两个长刻度之间绘制自定义文字
                drawLabel(canvas, label, tickPaint);
            }
            // The rotation builds up across iterations and is undone by the restore after the
            // loop.
            canvas.rotate(sweepPerScale);
        }
        canvas.restore();
        canvas.save();
        // 绘制圆弧：注意颜色是一段渐变

        progressPaint.setStyle(Paint.Style.STROKE);
        int progressSweep = 0;
        // Sweep in proportion to the value, held at the full sweep above maxNum: currentNum 60
        // with maxNum 120 and sweep 220 gives 110 degrees. A negative value gives a negative
        // sweep, which the check below skips.
        if (currentNum <= maxNum) {
            progressSweep = (int) (currentNum * 1f / maxNum * sweepAngle);
        } else {
            progressSweep = sweepAngle;
        }
        progressPaint.setStrokeWidth(ringWidth);
        // A SweepGradient with null positions spreads the colors evenly around the full circle
        // from the 3 o'clock direction, centered on the view center after the translate.
        progressPaint.setShader(new SweepGradient(0, 0, colors, null));

        final RectF arcRec = new RectF(-radius - space, -radius - space, radius + space, radius + space);
        if (progressSweep > 0) {
            canvas.drawArc(arcRec, startAngle, progressSweep, false, progressPaint);
        }

        // The dot sits on the outer ring at the end of the progress arc, at angle startAngle +
        // progressSweep; with no progress it marks startAngle.
        float indicatorX = (float) ((radius + dp(10)) * Math.cos(Math.toRadians(startAngle + progressSweep)));
        float indicatorY = (float) ((radius + dp(10)) * Math.sin(Math.toRadians(startAngle + progressSweep)));
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.WHITE);
        dotPaint.setMaskFilter(new BlurMaskFilter(dp(3), BlurMaskFilter.Blur.SOLID));
        canvas.drawCircle(indicatorX, indicatorY, dp(3), dotPaint);
        canvas.restore();

        //　绘制文字
        canvas.save();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(radius / 4);
        textPaint.setColor(Color.WHITE);

        // Value text is centered horizontally with its baseline on the center line.
        canvas.drawText(currentNum + "DB", -textPaint.measureText(currentNum + "DB") / 2, 0, textPaint);
        textPaint.setTextSize(radius / 7);


        String bandLabel = "\u73af\u5883\u566a\u97f3";

        // Integer arithmetic does maxNum * 1 first and then divides, so with maxNum 120 the bounds
        // are 24, 48, 72 and 96; currentNum 50 falls in [48, 72) and appends labels[2].
        if (currentNum < maxNum * 1/5) {
            bandLabel += labels[0];
        } else if (currentNum >= maxNum * 1/5 && currentNum < maxNum * 2/5) {
            bandLabel += labels[1];
        } else if (currentNum >= maxNum * 2/5 && currentNum < maxNum * 3/5) {
            bandLabel += labels[2];
        } else if (currentNum >= maxNum * 3/5 && currentNum < maxNum * 4/5) {
            bandLabel += labels[3];
        } else if (currentNum >= maxNum * 4/5) {
            bandLabel += labels[4];
        }
        Rect textRect = new Rect();
        textPaint.getTextBounds(bandLabel, 0, bandLabel.length(), textRect);
        // Centered horizontally and placed below the value text by its own height plus 20 pixels.
        canvas.drawText(bandLabel, -textRect.width() / 2, textRect.height() + 20, textPaint);
        canvas.restore();
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {//视图宽高 注：dp必须为整型
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int setWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int setHeight = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Only an EXACTLY spec is taken as given; any other mode uses dp(500) for that side. width
        // is the field onDraw uses for the translate.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = setWidth;
        } else {
            width = dp(500);
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = setHeight;
        } else {
            height = dp(500);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * ObjectAnimator also calls this setter by name for the "currentNum" property, so each
     * animation frame invalidates the view.
     */
    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
        invalidate();
    }

    //动态生成动画
    public void setCurrentNumAnim(int newNum) {
        // Duration grows with the change relative to maxNum: a change of 60 with maxNum 120 gives
        // 0.5 * 1500 + 500 = 1250 ms; a change of maxNum or more reaches the 2000 ms cap.
        int delta = Math.abs(newNum - currentNum);//获取数值变化量
        float duration = delta * 1f / maxNum * 1500f + 500;//动画持续时长和数量的关系
        // With only an end value given, ObjectAnimator reads the start value from getCurrentNum
        // when it starts.
        ObjectAnimator anim = ObjectAnimator.ofInt(this, "currentNum", newNum);
        anim.setDuration((long) Math.min(duration, 2000));//最大2秒
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {//更新动画

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The color follows the animated value, so the background moves along the
                // colorForNum blend as the number changes, and Tool_audio_Activity.v gets the same
                // color.
                int curNum = (int) animation.getAnimatedValue();
                int argb = colorForNum(RoundIndicatorView.this, curNum);
                RoundIndicatorView.this.setBackgroundColor(argb);
                Tool_audio_Activity.v.setBackgroundColor(argb);
            }

        });
        anim.start();
    }

    public RoundIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // 0XFFFFFF has a zero alpha byte, so the starting background is fully transparent.
        setBackgroundColor(0XFFFFFF);//设置背景颜色

        // 获得自定义的属性的引用

        TypedArray array = this.context.obtainStyledAttributes(attrs, R.styleable.RoundIndicatorView);
        // Defaults are 120, 160 and 220.
        maxNum = array.getInt(R.styleable.RoundIndicatorView_maxNum, 120);
        // startAngle and sweepAngle are in degrees, measured as Canvas.drawArc measures them,
        // clockwise from 3 o'clock.
        startAngle = array.getInt(R.styleable.RoundIndicatorView_startAngle, 160);
        sweepAngle = array.getInt(R.styleable.RoundIndicatorView_sweepAngle, 220);
        arcWidth = dp(8);


        ringWidth = dp(3);
        // Recycle comes after all attribute reads; the TypedArray must not be used after this.
        array.recycle();//对临时数据进行回收
        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//创建画笔
        tickPaint.setDither(true);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setColor(Color.WHITE);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    }
}
