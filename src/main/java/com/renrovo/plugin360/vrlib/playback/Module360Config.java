package com.renrovo.plugin360.vrlib.playback;

/**
 * The configuration of the 360 player; the player holds one but reads nothing from it.
 */
public class Module360Config {
}
