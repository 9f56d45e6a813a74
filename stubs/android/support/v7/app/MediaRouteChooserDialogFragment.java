// Stand-in for the support mediarouter library's route chooser dialog (a device list): a plain
// dialog fragment.
package android.support.v7.app;

import android.support.v4.app.DialogFragment;

public class MediaRouteChooserDialogFragment extends DialogFragment {
}
