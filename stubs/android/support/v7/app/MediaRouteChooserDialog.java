// Stand-in for the support mediarouter library's route chooser dialog (a cast device list): a plain
// dialog that lists by name the MediaRouter stand-in's routes its button's selector matches; tapping
// one selects it.
package android.support.v7.app;

import android.content.Context;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class MediaRouteChooserDialog extends AppCompatDialog {
    private final LinearLayout list;

    public MediaRouteChooserDialog(Context context) {
        super(context);
        setTitle("Cast");
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        setContentView(list);
        setRouteSelector(null);
    }

    /** Lists the routes that control one of the selector's categories (without a selector, every cast route). */
    public void setRouteSelector(MediaRouteSelector selector) {
        list.removeAllViews();
        List<String> categories = selector == null ? Collections.singletonList(com.google.android.gms.cast.CastMediaControlIntent.CATEGORY_CAST)
                : selector.getControlCategories();
        final MediaRouter router = MediaRouter.getInstance(getContext());
        for (final MediaRouter.RouteInfo route : router.getRoutes()) {
            boolean matches = false;
            for (String category : categories)
                matches |= route.supportsControlCategory(category);
            if (!matches) continue;
            TextView item = new TextView(getContext());
            item.setText(route.getName());
            item.setPadding(32, 24, 32, 24);
            item.setOnClickListener(v -> {
                router.selectRoute(route);
                dismiss();
            });
            list.addView(item);
        }
    }
}
