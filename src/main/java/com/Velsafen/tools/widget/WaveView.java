/*
 * Draws circles that grow from the view center and fade out. start sets running and runs
 * spawnRunnable, which adds a Ripple stamped with the current time and reposts itself every speed
 * ms until stop clears running. onDraw turns each ripple's age into a radius and alpha, drops
 * ripples older than duration, and schedules another draw every 10 ms while any remain.
 */
package com.Velsafen.tools.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WaveView extends View {
    /**
     * Holds only its creation time; its age drives both the size and the fade.
     */
    public class Ripple {
        public long startTime;

        public Ripple() {
            startTime = System.currentTimeMillis();
        }
    }

    public Paint paint;
    public boolean running;
    public List<Ripple> waves;
    public float initialRadius;
    public float maxRadius;
    /**
     * Fraction of half the smaller side used as maxRadius, unless setMaxRadius was called.
     */
    public float maxRadiusRate = 0.85f;
    public boolean maxRadiusSet;
    public long lastWaveTime;
    public long duration = 2000;
    public int speed = 500;
    public Interpolator interpolator = new LinearInterpolator();

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        waves = new ArrayList<Ripple>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setStyle(Paint.Style.FILL);
    }

    public Runnable spawnRunnable = new Runnable() {
        @Override
        public void run() {
            if (WaveView.this.running) {

                long curtime = System.currentTimeMillis();
                // lastWaveTime starts at 0, so the first run after start adds a ripple at once;
                // the check keeps ripples at least speed ms apart.
                if (curtime - lastWaveTime >= speed) {
                    Ripple wave = new Ripple();
                    WaveView.this.waves.add(wave);
                    WaveView.this.invalidate();

                    lastWaveTime = curtime;
                }
                // After stop, the next run sees running false and does not repost, which ends the
                // loop.
                WaveView.this.postDelayed(WaveView.this.spawnRunnable, speed);
            }
        }
    };

    /**
     * Spawns a ripple at once, then one every speed ms until stop().
     */
    public void start() {
        if (!running) {
            running = true;
            spawnRunnable.run();
        }
    }

    public void stop() {
        running = false;
    }

    @Override
    public void onDraw(Canvas canvas) {

        for (Iterator<Ripple> it = waves.iterator(); it.hasNext(); ) {
            Ripple wave = it.next();
            if (System.currentTimeMillis() - wave.startTime < duration) {

                // Age as a fraction of duration: with duration 2000 and age 500 ms, percent is
                // 0.25, so with the linear interpolator alpha is 191 and the radius is a quarter
                // of the way from initialRadius to maxRadius.
                float percent = (System.currentTimeMillis() - wave.startTime) * 1.0f / duration;
                paint.setAlpha((int) (255 * (1 - interpolator.getInterpolation(percent))));
                float interpolation = interpolator.getInterpolation((System.currentTimeMillis() - wave.startTime) * 1.0f / duration);
                canvas.drawCircle(getWidth() / 2, getHeight() / 2,
                        (maxRadius - initialRadius) * interpolation + initialRadius
                        , paint);
            } else {
                // Removing through the iterator avoids a ConcurrentModificationException during
                // the loop.
                it.remove();
            }
        }

        if (waves.size() > 0) {

            // Keeps redrawing about every 10 ms until all ripples have expired.
            postInvalidateDelayed(10);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (!maxRadiusSet) {
            // For example, 400 by 300 with the default rate 0.85 gives 0.85 * 300 / 2 = 127.5.
            maxRadius = maxRadiusRate * Math.min(w, h) / 2;
        }

    }

    public void setColor(int color) {
        this.paint.setColor(color);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInitialRadius(float radius) {
        this.initialRadius = radius;

    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        // null falls back to linear.
        if (interpolator == null) {
            this.interpolator = new LinearInterpolator();
        }
    }

    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
        this.maxRadiusSet = true;
    }

    /**
     * Used only at the next size change, and only if setMaxRadius has not been called.
     */
    public void setMaxRadiusRate(float maxRadiusRate) {
        this.maxRadiusRate = maxRadiusRate;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setStyle(Paint.Style style) {
        this.paint.setStyle(style);
    }
}
