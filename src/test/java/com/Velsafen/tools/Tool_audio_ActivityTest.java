/*
 * Runs Tool_audio_Activity under Robolectric with Start.feed as the microphone and checks the
 * gauge and background colour across the lifecycle. Each test feeds samples before start builds
 * the activity, showsLevel polls the animated gauge, and the @After pause makes onPause join the
 * worker thread and release the recorder.
 */
package com.Velsafen.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioRecord;

import com.Velsafen.tools.widget.RoundIndicatorView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Tool_audio_ActivityTest {
    public ActivityController<Tool_audio_Activity> controller;

    /**
     * A 440 Hz sine of amplitude 10000: mean square 5e7, about 77 dB.
     */
    public static short[] tone() {
        // One second of samples holds exactly 440 whole cycles, so when Start.feed loops the array
        // the wave joins without a jump and every buffer keeps the same mean square.
        short[] samples = new short[Tool_audio_Activity.SAMPLE_RATE];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) Math.round(10000 * Math.sin(2 * Math.PI * 440 * i / samples.length));
        }
        return samples;
    }

    /**
     * The grant must come before setup, which runs onCreate and onResume: onResume checks the
     * permission and either starts recording or only asks for it.
     */
    public Tool_audio_Activity start(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        }
        controller = Robolectric.buildActivity(Tool_audio_Activity.class).setup();
        return controller.get();
    }

    /**
     * Runs for up to five seconds, until the gauge shows num, and checks that it does and that the
     * screen has num's colour.
     */
    public static void showsLevel(Tool_audio_Activity activity, int num) throws InterruptedException {
        // At most 50 steps of 100 ms, about five seconds, because a reading comes only once a
        // second and the gauge then animates towards it.
        for (int i = 0; i < 50 && activity.indicator.getCurrentNum() != num; i++) {
            Start.run(100);
        }
        assertEquals(num, activity.indicator.getCurrentNum());
        assertEquals(RoundIndicatorView.colorForNum(activity.indicator, num),
                ((ColorDrawable) Tool_audio_Activity.v.getBackground()).getColor());
    }

    @After
    public void pause() {
        controller.pause();
    }

    @Test
    public void toneShowsItsLevel() throws Exception {
        Start.feed(tone());
        showsLevel(start(true), 77);
    }

    @Test
    public void pauseReleasesAndResumeReadsSilenceAsZero() throws Exception {
        Start.feed(tone());
        Tool_audio_Activity activity = start(true);
        showsLevel(activity, 77);
        // Kept before pause because onPause sets the activity's field to null after releasing it.
        AudioRecord record = activity.record;
        controller.pause();
        assertEquals(AudioRecord.STATE_UNINITIALIZED, record.getState());
        // A single zero sample, looped, makes every buffer silent, so level's sum is 0 and it
        // returns 0.
        Start.feed(new short[1]);
        controller.resume();
        showsLevel(activity, 0);
    }

    @Test
    public void asksForMicrophoneAndReadsOnceGranted() throws Exception {
        Start.feed(tone());
        Tool_audio_Activity activity = start(false);
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(activity.record);
        // The permission dialog pauses the screen and resumes it once granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        controller.pause().resume();
        showsLevel(activity, 77);
    }
}
