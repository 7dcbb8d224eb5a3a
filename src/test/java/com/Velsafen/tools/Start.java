package com.Velsafen.tools;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The app's start with Robolectric as its host; not a test, so the test command skips it:
 * mvn test -Dtest=Start -Dpcm=FILE, FILE being raw 16-bit little-endian mono PCM. The file, looped,
 * is the microphone: AudioRecord's shadow reads it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Makes samples, looped, what every AudioRecord reads.
     */
    public static void feed(short[] samples) {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            int next;

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++) {
                    // next carries on across reads, so each read continues where the last stopped;
                    // an empty array throws ArithmeticException here.
                    audioData[offsetInShorts + i] = samples[next++ % samples.length];
                }
                // Every request is filled in full, so read always returns the size asked for.
                return sizeInShorts;
            }
        });
    }

    /**
     * Lets the worker thread and the main looper, with the animation's clock, run for about ms.
     */
    public static void run(int ms) throws InterruptedException {
        // Steps of 100 ms: 250 runs for 200, below 100 runs nothing.
        for (int i = 0; i < ms / 100; i++) {
            // The real sleep lets the worker loop; idleFor moves the looper's and the animation's
            // clock by as much.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void start() throws Exception {
        byte[] bytes = Files.readAllBytes(Paths.get(System.getProperty("pcm")));
        // An odd trailing byte is dropped.
        short[] samples = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        feed(samples);
        // Granted before setup, so onResume starts recording instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Tool_audio_Activity activity = Robolectric.buildActivity(Tool_audio_Activity.class).setup().get();
        run(4000);
        // The cast holds only while the gauge sets a plain colour as the background.
        int background = ((ColorDrawable) Tool_audio_Activity.v.getBackground()).getColor();
        System.out.println("gauge: " + activity.indicator.getCurrentNum() + " dB, background: #"
                + Integer.toHexString(background));
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Relative to the working directory, which under mvn is the project folder.
        try (FileOutputStream out = new FileOutputStream("target/noise-meter.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/noise-meter.png");
    }
}
