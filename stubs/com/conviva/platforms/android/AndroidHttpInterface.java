// Stand-in for the Conviva SDK's AndroidHttpInterface: the Android http service of a
// SystemInterface.
package com.conviva.platforms.android;

import com.conviva.api.system.IHttpInterface;

public class AndroidHttpInterface implements IHttpInterface {
}
