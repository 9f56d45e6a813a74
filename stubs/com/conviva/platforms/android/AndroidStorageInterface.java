// Stand-in for the Conviva SDK's AndroidStorageInterface: the Android storage service of a
// SystemInterface.
package com.conviva.platforms.android;

import android.content.Context;
import com.conviva.api.system.IStorageInterface;

public class AndroidStorageInterface implements IStorageInterface {
    private final Context context;

    public AndroidStorageInterface(Context context) {
        this.context = context;
    }
}
