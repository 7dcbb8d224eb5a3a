package common.ui.theme;

import android.content.Context;
import android.util.TypedValue;

/**
 * Colours taken from the context's theme.
 */
public class ThemeColors {
    /**
     * The theme's android:colorPrimary.
     */
    public static int getThemeColor(Context context) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, a reference is followed through to its value.
        context.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true);
        return value.data;
    }
}
