// Stand-in for the Conviva SDK's AndroidLoggingInterface: the Android logging service of a
// SystemInterface.
package com.conviva.platforms.android;

import com.conviva.api.system.ILoggingInterface;

public class AndroidLoggingInterface implements ILoggingInterface {
}
