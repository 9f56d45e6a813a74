// Stand-in for the Android data binding runtime (android.databinding, not served by any registry): called members only.
package android.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

/** The binding adapter of the android:background attribute. */
public class ViewBindingAdapter {
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
