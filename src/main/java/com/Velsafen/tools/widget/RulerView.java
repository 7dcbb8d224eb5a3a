/*
 * Draws a millimetre ruler on a SurfaceView with a draggable vertical line and a round knob
 * showing the reading. initMetrics converts sizes using the display metrics, sets up the paints
 * and registers the surface callback; surfaceCreated does the first draw on a new thread. Touch
 * events move lineX through startDrag, dragTo and stopDrag, which keep kedu as the count of ticks
 * from the left margin and redraw the whole surface each time. drawRuler paints the ticks, records
 * maxX as the last tick position, then calls drawIndicator for the line, the knob and the reading.
 */
package com.Velsafen.tools.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import common.ui.theme.ThemeColors;

public class RulerView extends SurfaceView implements SurfaceHolder.Callback {
    public int screenWidth;
    public int screenHeight;
    public Paint tickPaint;
    public Paint centerLinePaint;
    public Paint textPaint;
    public float textSize;
    public float tickHeight;
    public float tickSpacing;
    public float scale;
    public float lineX;
    public float margin;
    public Paint bigTextPaint;
    public Paint smallTextPaint;
    public Paint knobPaint;
    public Paint knobRingPaint;
    public float outerRadius;
    public float innerRadius;
    public float ringStrokeWidth;
    public float smallRadius;
    public float maxX;
    public float bigTextSize;
    public float smallTextSize;
    /**
     * Reading in ticks from margin; drawIndicator shows it split into kedu / 10 and kedu % 10.
     */
    public  int kedu ;
    public boolean dragging = false;
    public float touchX;
    public float touchDistance;

    public final void startDrag(float xPosition) {
        // A drag starts only when the touch lands within 2 * margin of the line, which equals
        // textSize on either side.
        touchDistance = Math.abs(xPosition - lineX);
        if (touchDistance <= margin * 2) {
            touchX = xPosition;
            dragging = true;
        }
    }
    public final void stopDrag() {
        dragging = false;
        // -1 marks that no touch is active; dragTo ignores moves until startDrag sets dragging
        // again.
        touchX = -1;
        drawRuler();
    }
    public final void dragTo(float xPosition) {
        if (dragging == false)
            return;
        // Moves by the finger's change since the last event rather than jumping to the finger, so
        // the line keeps its offset from the touch point.
        lineX += xPosition - touchX;
        // Held between the first and last drawn ticks; maxX is set by drawRuler.
        if (lineX < margin)
            lineX = margin;
        else if (lineX > maxX)
            lineX = maxX;
        // Rounds to the nearest tick: lineX 70 with margin 10 and tickSpacing 6 gives round(10) =
        // 10.
        kedu = Math.round((lineX - margin) / tickSpacing);
        touchX = xPosition;
        drawRuler();
    }

    public int getKedu() {
        return kedu;
    }

    public float getLineX() {
        return lineX;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(x);
                break;
            case MotionEvent.ACTION_MOVE:
                dragTo(x);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
        }
        // Returning true for ACTION_DOWN is what makes the view receive the MOVE and UP events
        // that follow.
        return true;
    }

    /**
     * Only the shown number changes; lineX stays where it is.
     */
    public void setKedu(int kedu) {
        this.kedu = kedu;
        drawRuler();
    }

    /**
     * Only the line moves; kedu keeps its value.
     */
    public void setLineX(float lineX) {
        this.lineX = lineX;
        drawRuler();
    }

    public SurfaceHolder holder;

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMetrics(context);
    }

    /**
     * Colors for the ticks, the center line and the tick labels; they show on the next drawRuler.
     */
    public void setTopColor(int color) {
        tickPaint.setColor(color);
        centerLinePaint.setColor(color);
        textPaint.setColor(color);
    }

    public final void drawRuler() {
        Canvas canvas = null;
        try {
            // lockCanvas can return null while the surface is not ready; the exception that
            // follows is caught below and the finally block then skips the unlock.
            canvas = holder.lockCanvas();
            canvas.drawColor(Color.WHITE);
            float x = margin;
            // Ticks run from margin while x stays below screenWidth - margin, one every
            // tickSpacing, which is 1 mm.
            for (int i = 0; screenWidth - margin - x > 0; i++) {
                scale = 0.5f;
                // Heights by index: every 10th tick is full height with label i / 10, other
                // multiples of 5 are 0.75, the rest 0.5. For i = 20 the label is "2"; for i = 15
                // the height is 0.75 * tickHeight.
                if (i % 5 == 0) {
                    if ((i & 1) == 0) {
                        scale = 1.0f;

                        String label = String.valueOf(i / 10);
                        Rect r = new Rect();
                        float text_width = textPaint.measureText(label);
                        textPaint.getTextBounds(label, 0, label.length(), r);
                        // Label is centered on the tick and placed below it, with its baseline at
                        // tickHeight + textSize / 2 + the text height.
                        canvas.drawText(label, x - text_width / 2, tickHeight + textSize / 2 + r.height(), textPaint);
                    } else {
                        scale = 0.75f;
                    }
                }
                RectF rect = new RectF();
                // Each tick is a bar 2 px wide hanging from the top edge.
                rect.left = x - 1;
                rect.top = 0;
                rect.right = x + 1;
                rect.bottom = tickHeight * scale;
                canvas.drawRect(rect, tickPaint);
                x += tickSpacing;
            }
            // The loop leaves x one step past the last tick, so stepping back gives that tick's
            // position, which dragTo uses as its upper bound.
            maxX = x - tickSpacing;
            drawIndicator(canvas);
        } catch (Exception e) {
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    public final void drawIndicator(Canvas canvas) {
        // For example, kedu 37 shows "3" in the big circle and "7" in the small one.
        String integerLabel = String.valueOf(kedu / 10);
        String decimalLabel = String.valueOf(kedu % 10);
        bigTextPaint = new Paint();
        bigTextPaint.setAntiAlias(true);
        bigTextPaint.setColor(Color.WHITE);
        bigTextPaint.setTextSize(bigTextSize);
        float big_text_width = bigTextPaint.measureText(integerLabel);

        Rect bigTextRect = new Rect();
        bigTextPaint.getTextBounds(integerLabel, 0, integerLabel.length(), bigTextRect);
        smallTextPaint = new Paint();
        smallTextPaint.setAntiAlias(true);
        smallTextPaint.setColor(Color.WHITE);
        smallTextPaint.setTextSize(smallTextSize);
        float small_text_width = smallTextPaint.measureText(decimalLabel);
        Rect smallTextRect = new Rect();
        smallTextPaint.getTextBounds(decimalLabel, 0, decimalLabel.length(), smallTextRect);
        // The line spans from the top down to screenHeight, the display height.
        canvas.drawLine(lineX, 0, lineX, screenHeight, centerLinePaint);
        knobPaint = new Paint();
        knobPaint.setColor(ThemeColors.getThemeColor(getContext()));
        knobPaint.setAntiAlias(true);//抗锯齿
        knobPaint.setStyle(Paint.Style.FILL);
        knobRingPaint = new Paint();
        knobRingPaint.setAntiAlias(true);
        knobRingPaint.setColor(ThemeColors.getThemeColor(getContext()));
        knobRingPaint.setAlpha(100);
        knobRingPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        knobRingPaint.setStrokeWidth(ringStrokeWidth);
        // The knob is centered on the display center, not on lineX: the translucent outer ring
        // (alpha 100) is drawn around the solid inner disc, then the inner disc is drawn again.
        canvas.drawCircle(screenWidth / 2, screenHeight / 2, innerRadius, knobPaint);
        canvas.drawCircle(screenWidth / 2, screenHeight / 2, outerRadius, knobRingPaint);
        knobRingPaint.setColor(ThemeColors.getThemeColor(getContext()));
        knobRingPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawCircle(screenWidth / 2, screenHeight / 2, innerRadius, knobRingPaint);
        knobRingPaint.setColor(ThemeColors.getThemeColor(getContext()));
        knobRingPaint.setStyle(Paint.Style.STROKE);
        knobRingPaint.setColor(Color.WHITE);
        // Small circle centered on the right edge of the outer ring, filled with the theme color
        // and outlined in white.
        canvas.drawCircle(screenWidth / 2 + outerRadius, screenHeight / 2,
                smallRadius, knobPaint);
        canvas.drawCircle(screenWidth / 2 + outerRadius, screenHeight / 2,
                smallRadius, knobRingPaint);
        canvas.drawText(integerLabel, screenWidth / 2 - big_text_width / 2,
                screenHeight / 2 + bigTextRect.height() / 2,//绘制当前整数文字
                bigTextPaint);
        canvas.drawText(decimalLabel,
                screenWidth / 2 + outerRadius - small_text_width / 2,
                screenHeight / 2 + smallTextRect.height() / 2,//绘制当前小数位文字
                smallTextPaint);
    }

    public final void initMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm= (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Sizes, screenWidth and screenHeight come from the whole display, not from the view's own
        // bounds.
        wm.getDefaultDisplay().getMetrics(dm);
        outerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46f, dm);
        innerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, dm);
        smallRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, dm);
        ringStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4f, dm);
        bigTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, dm);
        smallTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, dm);
        // One millimetre in pixels, so each tick step is a physical millimetre at the display's
        // reported density.
        tickSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1f, dm);
        tickHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, dm);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, dm);
        margin = textSize / 2;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        holder = getHolder();
        holder.addCallback(this);
        tickPaint = new Paint();
        tickPaint.setColor(ThemeColors.getThemeColor(context));
        centerLinePaint = new Paint();
        centerLinePaint.setColor(ThemeColors.getThemeColor(context));
        centerLinePaint.setStrokeWidth(4);
        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setColor(ThemeColors.getThemeColor(context));
        // The line starts at the first tick with reading 0.
        lineX = margin;
        kedu = 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The first draw runs on a separate thread; later redraws come from touch handling on the
        // thread that delivers touch events.
        new Thread() {
            @Override
            public void run() {
                drawRuler();
            }
        }.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public RulerView(Context context) {
        super(context);
        initMetrics(context);
    }

    public RulerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMetrics(context);
    }
}
