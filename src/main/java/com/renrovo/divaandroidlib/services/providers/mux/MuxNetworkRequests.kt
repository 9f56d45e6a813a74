package com.renrovo.divaandroidlib.services.providers.mux

import com.mux.stats.sdk.muxstats.INetworkRequest

/** The player's network access for the Mux SDK's beacons. */
class MuxNetworkRequests : INetworkRequest
