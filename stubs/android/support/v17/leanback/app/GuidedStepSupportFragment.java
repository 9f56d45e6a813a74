// Stand-in for leanback's android.support.v17.leanback.app.GuidedStepSupportFragment (not served): a
// plain fragment that shows the guidance above one button per action; a tap on a button hands its
// action to onGuidedActionClicked.
package android.support.v17.leanback.app;

import android.os.Bundle;
import android.support.v17.leanback.widget.GuidanceStylist;
import android.support.v17.leanback.widget.GuidedAction;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class GuidedStepSupportFragment extends Fragment {
    private final List<GuidedAction> actions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actions.clear();
        onCreateActions(actions, savedInstanceState);
    }

    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) { }

    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance("", "", "", null);
    }

    public void onGuidedActionClicked(GuidedAction action) { }

    public int onProvideTheme() { return -1; }

    public List<GuidedAction> getActions() { return actions; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int theme = onProvideTheme();
        android.content.Context context = theme == -1 ? getContext() : new ContextThemeWrapper(getContext(), theme);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GuidanceStylist.Guidance guidance = onCreateGuidance(savedInstanceState);
        if (guidance.getIconDrawable() != null) {
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(guidance.getIconDrawable());
            root.addView(icon);
        }
        TextView title = new TextView(context);
        title.setText(guidance.getTitle());
        root.addView(title);
        TextView description = new TextView(context);
        description.setText(guidance.getDescription());
        root.addView(description);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (final GuidedAction action : actions) {
            Button button = new Button(context);
            // Each button shows only the action's title; leanback's guided step also shows each
            // action's description and the guidance breadcrumb, both of which this stub ignores.
            button.setText(action.getTitle());
            button.setOnClickListener(v -> onGuidedActionClicked(action));
            list.addView(button);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        root.addView(scroll);
        return root;
    }
}
