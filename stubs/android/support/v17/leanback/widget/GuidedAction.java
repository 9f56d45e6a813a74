// Stand-in for leanback's android.support.v17.leanback.widget.GuidedAction (not served): one action
// of a guided step, with its id, title and description.
package android.support.v17.leanback.widget;

import android.content.Context;

public class GuidedAction {
    private long id;
    private CharSequence title;
    private CharSequence description;

    public long getId() { return id; }

    public CharSequence getTitle() { return title; }

    public CharSequence getDescription() { return description; }

    public static class Builder {
        private final GuidedAction action = new GuidedAction();

        public Builder(Context context) { }

        public Builder id(long id) { action.id = id; return this; }

        public Builder title(CharSequence title) { action.title = title; return this; }

        public Builder description(CharSequence description) { action.description = description; return this; }

        public GuidedAction build() { return action; }
    }
}
