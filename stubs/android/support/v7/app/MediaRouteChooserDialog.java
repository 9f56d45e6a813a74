// Stand-in for the support mediarouter library's route chooser dialog (a cast device list): a plain
// dialog that lists the MediaRouter stand-in's cast routes by name; tapping one selects it.
package android.support.v7.app;

import android.content.Context;
import android.support.v7.media.MediaRouter;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MediaRouteChooserDialog extends AppCompatDialog {
    public MediaRouteChooserDialog(Context context) {
        super(context);
        setTitle("Cast");
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        final MediaRouter router = MediaRouter.getInstance(context);
        for (final MediaRouter.RouteInfo route : router.getRoutes()) {
            if (!route.supportsControlCategory(com.google.android.gms.cast.CastMediaControlIntent.CATEGORY_CAST)) continue;
            TextView item = new TextView(context);
            item.setText(route.getName());
            item.setPadding(32, 24, 32, 24);
            item.setOnClickListener(v -> {
                router.selectRoute(route);
                dismiss();
            });
            list.addView(item);
        }
        setContentView(list);
    }
}
