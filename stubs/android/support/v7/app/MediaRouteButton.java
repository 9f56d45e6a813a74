// Stand-in for the support mediarouter library's MediaRouteButton (a cast device button): a plain
// view that holds its selector and dialog factory; a click shows its factory's route chooser.
package android.support.v7.app;

import android.content.Context;
import android.support.v7.media.MediaRouteSelector;
import android.util.AttributeSet;
import android.view.View;

public class MediaRouteButton extends View {
    private MediaRouteSelector selector;
    private MediaRouteDialogFactory dialogFactory = MediaRouteDialogFactory.getDefault();

    public MediaRouteButton(Context context) {
        this(context, null);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public MediaRouteSelector getRouteSelector() {
        return selector;
    }

    public void setRouteSelector(MediaRouteSelector selector) {
        this.selector = selector;
    }

    public MediaRouteDialogFactory getDialogFactory() {
        return dialogFactory;
    }

    public void setDialogFactory(MediaRouteDialogFactory factory) {
        this.dialogFactory = factory;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        android.content.Context context = getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof android.support.v4.app.FragmentActivity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof android.support.v4.app.FragmentActivity)) return false;
        // Unlike the library's button, which opens the controller dialog when a non-default route
        // is already selected, this stub always opens the chooser, whatever route is selected.
        MediaRouteChooserDialogFragment chooser = dialogFactory.onCreateChooserDialogFragment();
        chooser.setRouteSelector(selector);
        chooser.show(((android.support.v4.app.FragmentActivity) context).getSupportFragmentManager(), "MediaRouteChooserDialogFragment");
        return true;
    }
}
