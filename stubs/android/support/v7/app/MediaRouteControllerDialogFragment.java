// Stand-in for the support mediarouter library's route controller dialog (a device's controls): a
// plain dialog fragment.
package android.support.v7.app;

import android.support.v4.app.DialogFragment;

public class MediaRouteControllerDialogFragment extends DialogFragment {
}
