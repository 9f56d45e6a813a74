/*
 * Holds plain public fields that are read directly, and every one starts empty.
 */
package com.renrovo.colors;

/**
 * The custom colours of the player, each written "0xRRGGBB"; an empty or invalid one keeps the
 * default colour.
 */
public class ColorsSettings {
	/**
	 * Because each field starts empty rather than null, an unset field never needs a null check.
	 */
	public String base1 = "";
	public String base2 = "";
	public String base3 = "";
	public String bg = "";
	public String headerBg = "";
	public String headerFg = "";
	public String menuButtonBg = "";
	/**
	 * Each Selected variant is the colour of the same element in its selected state.
	 */
	public String menuButtonBgSelected = "";
	public String menuButtonFg = "";
	public String menuButtonFgSelected = "";
	/**
	 * The controlbar fields cover the bar, its buttons, its live button and its timeline parts.
	 */
	public String controlbarBg = "";
	public String controlbarFg = "";
	public String controlbarButtonBg = "";
	public String controlbarButtonBgSelected = "";
	public String controlbarButtonFg = "";
	public String controlbarButtonFgSelected = "";
	public String controlbarLiveButtonBg = "";
	public String controlbarLiveButtonBgSelected = "";
	public String controlbarLiveButtonFg = "";
	public String controlbarLiveButtonFgSelected = "";
	public String controlbarProgresBarBg = "";
	public String controlbarTimelineBg = "";
	public String controlbarScrubberBg = "";
	public String controlbarTimelineFg = "";
	public String controlbarZoomFrameBg = "";
	public String overlayHightlightFg = "";
}
