// Stand-in for the support mediarouter library's route chooser dialog (a cast device list): a plain
// dialog; the MediaRouter stand-in finds no cast device to list.
package android.support.v7.app;

import android.content.Context;

public class MediaRouteChooserDialog extends AppCompatDialog {
    public MediaRouteChooserDialog(Context context) {
        super(context);
        setTitle("Cast");
    }
}
