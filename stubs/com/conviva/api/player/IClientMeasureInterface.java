// Stand-in for the Conviva SDK's IClientMeasureInterface (a video analytics service, not rebuilt):
// what the player measures for the SDK on request.
package com.conviva.api.player;

public interface IClientMeasureInterface {
    long getPHT();

    int getBufferLength();

    double getSignalStrength();

    int getFrameRate();
}
