/*
 * Checks WaveView's ripple list: start adds one at once and, at speed 100, one more arrives per
 * 100 ms step until stop, and onDraw removes ripples whose age has reached duration.
 */
package com.Velsafen.tools.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Canvas;

import com.Velsafen.tools.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WaveViewTest {
    /**
     * spawnRunnable is reposted on the looper's clock but compares System.currentTimeMillis(),
     * which Robolectric leaves real: Start.run advances both.
     */
    @Test
    public void spawnsWhileRunningAndNoneAfterStop() throws Exception {
        // Attached, so that postDelayed reaches the looper.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WaveView wave = new WaveView(activity);
        activity.setContentView(wave);
        wave.setSpeed(100);
        wave.start();
        assertEquals(1, wave.waves.size());
        Start.run(100);
        assertEquals(2, wave.waves.size());
        Start.run(100);
        assertEquals(3, wave.waves.size());
        wave.stop();
        // Three more steps after stop are expected to add nothing, so the reposting is expected to
        // end with stop.
        Start.run(300);
        assertEquals(3, wave.waves.size());
    }

    @Test
    public void drawDropsRipplesOlderThanDuration() {
        WaveView wave = new WaveView(RuntimeEnvironment.getApplication());
        WaveView.Ripple old = wave.new Ripple();
        // Moving startTime back by duration makes this ripple at least duration old when onDraw
        // runs, while the second one is new and is expected to stay.
        old.startTime -= wave.duration;
        wave.waves.add(old);
        wave.waves.add(wave.new Ripple());
        wave.onDraw(new Canvas());
        assertEquals(1, wave.waves.size());
    }
}
