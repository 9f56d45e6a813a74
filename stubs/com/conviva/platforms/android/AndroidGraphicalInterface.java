// Stand-in for the Conviva SDK's AndroidGraphicalInterface: the Android graphical service of a
// SystemInterface.
package com.conviva.platforms.android;

import android.content.Context;
import com.conviva.api.system.IGraphicalInterface;

public class AndroidGraphicalInterface implements IGraphicalInterface {
    private final Context context;

    public AndroidGraphicalInterface(Context context) {
        this.context = context;
    }
}
