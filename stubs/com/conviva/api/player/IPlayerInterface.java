// Stand-in for the Conviva SDK's IPlayerInterface (a video analytics service, not rebuilt).
package com.conviva.api.player;

import com.conviva.api.ConvivaException;

public interface IPlayerInterface {
    void cleanup() throws ConvivaException;
}
