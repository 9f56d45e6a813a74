// Stand-in for the Conviva SDK's AndroidTimeInterface: the Android time service of a
// SystemInterface.
package com.conviva.platforms.android;

import com.conviva.api.system.ITimeInterface;

public class AndroidTimeInterface implements ITimeInterface {
}
