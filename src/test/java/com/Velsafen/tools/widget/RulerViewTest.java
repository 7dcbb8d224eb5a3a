/*
 * Draws RulerView into a bitmap and drives it with touch events, checking tick pixels, the tick
 * count from getKedu and the line position from getLineX. Each test starts from draw, which swaps
 * in a BitmapHolder before one drawRuler so the pixels can be read back; touches go through
 * dispatchTouchEvent with y fixed at 1.
 */
package com.Velsafen.tools.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulerViewTest {
    /**
     * The device's part: under Robolectric a SurfaceView's own holder gives no canvas.
     */
    public static class BitmapHolder implements SurfaceHolder {
        public Bitmap bitmap;

        public BitmapHolder(int width, int height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        /**
         * A fresh canvas on the same bitmap each time, so every frame lands in pixels the tests
         * read; unlockCanvasAndPost has nothing to post.
         */
        public Canvas lockCanvas() {
            return new Canvas(bitmap);
        }

        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        public void unlockCanvasAndPost(Canvas canvas) {
        }

        public Rect getSurfaceFrame() {
            return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        public Surface getSurface() {
            return null;
        }

        public void addCallback(Callback callback) {
        }

        public void removeCallback(Callback callback) {
        }

        public boolean isCreating() {
            return false;
        }

        public void setType(int type) {
        }

        public void setFixedSize(int width, int height) {
        }

        public void setSizeFromLayout() {
        }

        public void setFormat(int format) {
        }

        public void setKeepScreenOn(boolean screenOn) {
        }
    }

    public RulerView ruler;
    public BitmapHolder holder;

    @Before
    public void draw() {
        ruler = new RulerView(Robolectric.buildActivity(Activity.class).setup().get());
        // Sized from the ruler's own screenWidth and screenHeight so the drawn area fits the
        // bitmap.
        holder = new BitmapHolder(ruler.screenWidth, ruler.screenHeight);
        ruler.holder = holder;
        ruler.drawRuler();
    }

    public void touch(int action, float x) {
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 1, 0));
    }

    @Test
    public void drawsTicksInThemeColour() {
        // Row 1 at x = margin is expected in the tick colour, and halfway to the next tick the
        // background is expected white.
        assertEquals(0xFF3F51B5, holder.bitmap.getPixel((int) ruler.margin, 1));
        assertEquals(0xFFFFFFFF, holder.bitmap.getPixel((int) (ruler.margin + ruler.tickSpacing / 2), 1));
    }

    @Test
    public void dragFromTheLineCountsTicks() {
        touch(MotionEvent.ACTION_DOWN, ruler.lineX);
        // Moving 25 tick spacings right from where the line is grabbed is expected to count 25
        // ticks once the finger lifts.
        touch(MotionEvent.ACTION_MOVE, ruler.lineX + 25 * ruler.tickSpacing);
        touch(MotionEvent.ACTION_UP, 0);
        assertEquals(25, ruler.getKedu());
    }

    @Test
    public void downFarFromTheLineDoesNotDrag() {
        float lineX = ruler.lineX;
        // One pixel past twice the margin from the line, a down is expected not to grab it, so the
        // later move leaves lineX alone and the count at 0.
        touch(MotionEvent.ACTION_DOWN, lineX + 2 * ruler.margin + 1);
        touch(MotionEvent.ACTION_MOVE, lineX + 2 * ruler.margin + 1 + 25 * ruler.tickSpacing);
        assertEquals(lineX, ruler.getLineX(), 0);
        assertEquals(0, ruler.getKedu());
    }

    @Test
    public void dragPastTheLastTickStopsThere() {
        touch(MotionEvent.ACTION_DOWN, ruler.lineX);
        // Twice the screen width lies past the end, so the line is expected to stop at maxX and
        // the count to be the ticks from margin to maxX, rounded.
        touch(MotionEvent.ACTION_MOVE, 2 * ruler.screenWidth);
        assertEquals(ruler.maxX, ruler.getLineX(), 0);
        assertEquals(Math.round((ruler.maxX - ruler.margin) / ruler.tickSpacing), ruler.getKedu());
    }
}
