// Stand-in for the Conviva SDK's AndroidTimerInterface: the Android timer service of a
// SystemInterface.
package com.conviva.platforms.android;

import com.conviva.api.system.ITimerInterface;

public class AndroidTimerInterface implements ITimerInterface {
}
