/*
 * Counts rapid clicks on any child view and calls the registered listener after ten of them in a
 * row, each within 500 ms of the one before.
 */
package com.renrovo.divaandroidlib.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.divaandroidlib.logging.Logger;

public class EasterEggView extends UIView {
    public EasterEggView(@NonNull Context context) {
        this(context, null);
    }

    public EasterEggView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasterEggView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shared by all children, so clicks on different children add to the same run.
     */
    private int easterEggClick = 0;
    private long easterLastClick = 0;

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Replaces any click listener the child already had. Each click within 500 ms of the
        // previous one extends the run; a longer gap restarts it at 1. With clicks 300 ms apart,
        // the tenth fires the listener and the count returns to 0.
        child.setOnClickListener(v -> {
            long millis = System.currentTimeMillis();
            Logger.debug(millis - easterLastClick);

            if (millis - easterLastClick < 500) {
                easterEggClick += 1;
            } else {
                easterEggClick = 1;
            }
            easterLastClick = millis;

            if (easterEggClick == 10) {
                easterEggClick = 0;
                if (onEasterEggListener != null) {
                    onEasterEggListener.onEasterEgg();
                }
            }
        });
    }

    @Override
    protected void dispose() {
        onEasterEggListener = null;
        // Removes the listeners added in addView so children no longer update the counter.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(null);
        }
        super.dispose();
    }

    public interface OnEasterEggListener {
        void onEasterEgg();
    }

    private OnEasterEggListener onEasterEggListener;

    public void setOnEasterEggListener(OnEasterEggListener onEasterEggListener) {
        this.onEasterEggListener = onEasterEggListener;
    }
}
