package com.renrovo.divaandroidlib.ui.AdditionalInfo;

import android.view.View;

/** A page of the custom overlay's pager: told when it becomes the shown page and when it stops being it. */
public interface Displayable {
    void display(boolean display);

    View getView();
}
