/*
 * Checks that RoundIndicatorView reads its scale and angles from layout attributes, and what
 * colorForNum returns at two points of the scale, with views built straight from the application
 * context.
 */
package com.Velsafen.tools.widget;

import static org.junit.Assert.assertEquals;

import android.animation.ArgbEvaluator;
import android.util.AttributeSet;

import com.Velsafen.tools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RoundIndicatorViewTest {
    @Test
    public void layoutAttributesSetScaleAndAngles() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.maxNum, "100")
                .addAttribute(R.attr.startAngle, "150")
                .addAttribute(R.attr.sweepAngle, "240")
                .build();
        RoundIndicatorView view = new RoundIndicatorView(RuntimeEnvironment.getApplication(), attrs);
        assertEquals(100, view.maxNum);
        assertEquals(150, view.startAngle);
        assertEquals(240, view.sweepAngle);
    }

    @Test
    public void colorForNumHasTwoHalves() {
        RoundIndicatorView view = new RoundIndicatorView(RuntimeEnvironment.getApplication());
        // At 30 the expected colour is ArgbEvaluator's midpoint between these two colours; at 120
        // a single fixed colour is expected, with the view left at its default attributes.
        assertEquals(new ArgbEvaluator().evaluate(0.5f, 0xFF00CED1, 0xFFFF8C00),
                RoundIndicatorView.colorForNum(view, 30));
        assertEquals(0xFFFF6347, RoundIndicatorView.colorForNum(view, 120));
    }
}
