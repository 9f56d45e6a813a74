// Stand-in for the Android data binding runtime (android.databinding, not served by any registry): called members only.
package android.databinding.adapters;

import android.graphics.drawable.ColorDrawable;

/** Converts a bound colour to the drawable an attribute takes. */
public class Converters {
    public static ColorDrawable convertColorToDrawable(int color) {
        return new ColorDrawable(color);
    }
}
