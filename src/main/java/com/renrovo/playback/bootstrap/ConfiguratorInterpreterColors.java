/*
 * Copies colour strings from the customcolours section into the ColorsSettings held by the
 * settings provider, then pushes the settings back. Each field takes the section's value for its
 * lower-cased key when present, and otherwise keeps the value it had when pulled, so a partial
 * section overrides only the colours it lists. Values are stored as given, with no parsing or
 * validation here.
 */
package com.renrovo.playback.bootstrap;

import com.renrovo.colors.ColorsSettings;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.playback.interfaces.IConfiguratorInterpreter;
import com.renrovo.settings.ISettingsProvider;

import java.util.HashMap;
import java.util.Map;

public class ConfiguratorInterpreterColors implements IConfiguratorInterpreter  {

	/**
	 * Replaced on every call by the section map, which may be null; the initial empty map is never
	 * read.
	 */
	private Map<String, String> settingsMapColors = new HashMap<String, String>();
	@IInjector.Inject private ISettingsProvider settingsProvider;
	private ColorsSettings colorsSettings;
	
	@Override
	public void settingsInterpreter(Configuration configuration) {
		// The section key must match the XML tag name as written. Parameter keys below are
		// lower-case because the parser lower-cases names, so a parameter named headerBg is found
		// as headerbg.
		settingsMapColors = configuration.configurationMap.get("customcolours");
		colorsSettings = settingsProvider.pull(ColorsSettings.class);
				
		// When the section is absent, no field changes and the pulled settings are pushed back as
		// they are.
		if(settingsMapColors!=null) {
			// Only null keeps the old value; a parameter present with an empty string still
			// overrides the field with that empty string.
			colorsSettings.base1 = settingsMapColors.get("base1")!=null?settingsMapColors.get("base1"):colorsSettings.base1;
			colorsSettings.base2 = settingsMapColors.get("base2")!=null?settingsMapColors.get("base2"):colorsSettings.base2;
			colorsSettings.base3 = settingsMapColors.get("base3")!=null?settingsMapColors.get("base3"):colorsSettings.base3;
			// Each assignment looks its key up twice, once to test and once to read, which gives
			// the same result on the unchanged map.
			colorsSettings.bg = settingsMapColors.get("bg")!=null?settingsMapColors.get("bg"):colorsSettings.bg;
			// header and menu
			colorsSettings.headerBg = settingsMapColors.get("headerbg")!=null?settingsMapColors.get("headerbg"):colorsSettings.headerBg;
			// Example: a section holding only headerfg changes headerFg and leaves headerBg and
			// every other field as pulled.
			colorsSettings.headerFg = settingsMapColors.get("headerfg")!=null?settingsMapColors.get("headerfg"):colorsSettings.headerFg;
			colorsSettings.menuButtonBg = settingsMapColors.get("menubuttonbg")!=null?settingsMapColors.get("menubuttonbg"):colorsSettings.menuButtonBg;
			colorsSettings.menuButtonBgSelected = settingsMapColors.get("menubuttonbgselected")!=null?settingsMapColors.get("menubuttonbgselected"):colorsSettings.menuButtonBgSelected;
			colorsSettings.menuButtonFg = settingsMapColors.get("menubuttonfg")!=null?settingsMapColors.get("menubuttonfg"):colorsSettings.menuButtonFg;
			colorsSettings.menuButtonFgSelected = settingsMapColors.get("menubuttonfgselected")!=null?settingsMapColors.get("menubuttonfgselected"):colorsSettings.menuButtonFgSelected;
			// controlbar	
			colorsSettings.controlbarBg = settingsMapColors.get("controlbarbg")!=null?settingsMapColors.get("controlbarbg"):colorsSettings.controlbarBg;
			// Keys must match the lower-cased parameter names exactly; no key falls back to a
			// similar one.
			colorsSettings.controlbarFg = settingsMapColors.get("controlbarfg")!=null?settingsMapColors.get("controlbarfg"):colorsSettings.controlbarFg;
			colorsSettings.controlbarButtonBg = settingsMapColors.get("controlbarbuttonbg")!=null?settingsMapColors.get("controlbarbuttonbg"):colorsSettings.controlbarButtonBg;
			colorsSettings.controlbarButtonBgSelected = settingsMapColors.get("controlbarbuttonbgselected")!=null?settingsMapColors.get("controlbarbuttonbgselected"):colorsSettings.controlbarButtonBgSelected;
			colorsSettings.controlbarButtonFg = settingsMapColors.get("controlbarbuttonfg")!=null?settingsMapColors.get("controlbarbuttonfg"):colorsSettings.controlbarButtonFg;
			colorsSettings.controlbarButtonFgSelected = settingsMapColors.get("controlbarbuttonfgselected")!=null?settingsMapColors.get("controlbarbuttonfgselected"):colorsSettings.controlbarButtonFgSelected;
			// controlbar Live
			colorsSettings.controlbarLiveButtonBg = settingsMapColors.get("controlbarlivebuttonbg")!=null?settingsMapColors.get("controlbarlivebuttonbg"):colorsSettings.controlbarLiveButtonBg;
			// Selected variants are separate keys, so setting controlbarlivebuttonbg leaves the
			// selected background as pulled.
			colorsSettings.controlbarLiveButtonBgSelected = settingsMapColors.get("controlbarlivebuttonbgselected")!=null?settingsMapColors.get("controlbarlivebuttonbgselected"):colorsSettings.controlbarLiveButtonBgSelected;
			colorsSettings.controlbarLiveButtonFg = settingsMapColors.get("controlbarlivebuttonfg")!=null?settingsMapColors.get("controlbarlivebuttonfg"):colorsSettings.controlbarLiveButtonFg;
			colorsSettings.controlbarLiveButtonFgSelected = settingsMapColors.get("controlbarlivebuttonfgselected")!=null?settingsMapColors.get("controlbarlivebuttonfgselected"):colorsSettings.controlbarLiveButtonFgSelected;
			// controlbar progressbar/timeline
			colorsSettings.controlbarProgresBarBg = settingsMapColors.get("controlbarprogresbarbg")!=null?settingsMapColors.get("controlbarprogresbarbg"):colorsSettings.controlbarProgresBarBg;
			// Each key maps to exactly one field, so a value for one timeline or scrubber colour
			// never spills into another.
			colorsSettings.controlbarTimelineBg = settingsMapColors.get("controlbartimelinebg")!=null?settingsMapColors.get("controlbartimelinebg"):colorsSettings.controlbarTimelineBg;
			colorsSettings.controlbarScrubberBg = settingsMapColors.get("controlbarscrubberbg")!=null?settingsMapColors.get("controlbarscrubberbg"):colorsSettings.controlbarScrubberBg;
			colorsSettings.controlbarTimelineFg = settingsMapColors.get("controlbartimelinefg")!=null?settingsMapColors.get("controlbartimelinefg"):colorsSettings.controlbarTimelineFg;
			// controlbar zoom frame:
			colorsSettings.controlbarZoomFrameBg = settingsMapColors.get("controlbarzoomframebg")!=null?settingsMapColors.get("controlbarzoomframebg"):colorsSettings.controlbarZoomFrameBg;
			// overlay
			colorsSettings.overlayHightlightFg = settingsMapColors.get("overlayhightlightfg")!=null?settingsMapColors.get("overlayhightlightfg"):colorsSettings.overlayHightlightFg;
		}
		// Pushed even when the section is absent.
		settingsProvider.push(colorsSettings);
	}

}
