package com.Velsafen.tools;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;

import com.Velsafen.tools.widget.RoundIndicatorView;

/**
 * Noise meter: reads the microphone on a worker thread and, about once a second, shows the level
 * of the latest buffer in dB on the gauge.
 */
public class Tool_audio_Activity extends Activity {
    public static final int SAMPLE_RATE = 44100;
    /**
     * Root view of the screen; RoundIndicatorView recolours it on every animation frame.
     */
    public static View v;
    public RoundIndicatorView indicator;
    public AudioRecord record;
    public Thread thread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        v = getLayoutInflater().inflate(R.layout.activity_tool_audio, null);
        setContentView(v);
        indicator = findViewById(R.id.indicator);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The permission dialog pauses this screen, so onResume comes again once it is granted.
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        } else {
            startRecord();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Record stays null while permission is still being asked for, so there is nothing to
        // stop.
        if (record == null) {
            return;
        }
        // Interrupt then join, so the worker is out of record.read before the record is stopped
        // and released.
        thread.interrupt();
        try {
            thread.join();
        } catch (InterruptedException e) {
        }
        record.stop();
        record.release();
        // Null makes a second onPause without a new startRecord return early.
        record = null;
    }

    public void startRecord() {
        final int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        record.startRecording();
        thread = new Thread() {
            @Override
            public void run() {
                short[] buffer = new short[size];
                // onPause interrupts the thread: the sleep, or the loop's check, ends it.
                while (!isInterrupted()) {
                    // A negative error count from read skips the sum loop in level and shows 0.
                    final int level = level(buffer, record.read(buffer, 0, size));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            indicator.setCurrentNumAnim(level);
                        }
                    });
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // Catching the interrupt clears the flag, so the loop's check would not
                        // see it; return instead.
                        return;
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * 10*log10 of the mean square of the first count samples, rounded; 0 when they are all zero
     * or none were read.
     */
    public static int level(short[] buffer, int count) {
        long sum = 0;
        for (int i = 0; i < count; i++) {
            // Each square fits in an int: 32768 * 32768 = 1073741824 is below 2^31.
            sum += buffer[i] * buffer[i];
        }
        if (sum == 0) {
            return 0;
        }
        // A mean square of 5e7 gives 10 * 7.699 = 76.99, shown as 77.
        return (int) Math.round(10 * Math.log10(sum * 1.0 / count));
    }
}
