/*
 * Exposes a fixed set of color strings as observable view-model properties, filled once when the
 * object is built. The constructor copies most values straight from the matching ColorsResolver
 * getter. Two values are built with DivaUtil.addAlphaInColor instead, and one comes from a
 * constant. Each setter stores its value and then calls raisePropertyChanged with the public
 * getter's name minus "get", so observers of the base ViewModel hear about every assignment. Only
 * the background, seekbar and white-alpha setters are public; every other property is set only by
 * the constructor.
 */
package com.renrovo.colors;

import android.util.Log;

import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.util.DivaUtil;

public class ColorsViewModel extends ViewModel {

	/**
	 * Read only inside the constructor. The properties are snapshots, so later changes in the
	 * resolver do not reach them unless a public setter is called.
	 */
	private ColorsResolver colorsResolver;
	
	private String bg;
	private String headerBg;
	private String headerFg;
	private String seekbarBg;
	private String menuButtonBg;
	private String menuButtonBgSelected;
	private String menuButtonFg;
	private String menuButtonFgSelected;
	private String overlayHighlightFg;
	private String controlbarBg;
	private String controlbarFg;
	private String alphaWhite;
	private String chromecastColor;
 	private String controlbarButtonBg;
	private String controlbarButtonBgSelected;
	private String controlbarButtonFg;
	private String controlbarButtonFgAlpha;
	private String controlbarButtonFgSelected;
	private String controlbarLiveButtonBg;
	private String controlbarLiveButtonBgSelected;
	private String controlbarLiveButtonFg;
	private String controlbarLiveButtonFgSelected;
	private String controlbarProgresBarBg;
	private String controlbarScrubberBg;
	private String controlbarTimelineBg;
	private String controlbarTimelineFg;
	private String controlbarZoomFrameBg;
	/**
	 * Six hex digits, unlike the eight-digit constant below. It is combined with an alpha string
	 * to build the seekbar color, independent of the resolver.
	 */
	private static final String WHITE = "0xFFFFFF";
	/**
	 * Initial value of the WhiteAlpha property, set first in the constructor.
	 */
	private static final String WHITE_ALPHA_THIRTY = "0x4DFFFFFF";

	/**
	 * The resolver must be non-null, since its getters are called directly; a null argument throws
	 * NullPointerException at the first call after the assignment. The 26 setter calls each raise
	 * one change notification, so construction produces 26 notifications.
	 */
	public ColorsViewModel(ColorsResolver colorsResolver) {
		this.colorsResolver=colorsResolver;
		setWhiteAlpha(WHITE_ALPHA_THIRTY);
		setBg(this.colorsResolver.getBg());
		// The seekbar color ignores the resolver entirely: it is always the result of
		// addAlphaInColor(WHITE, "99"), whatever theme the resolver supplies.
		setSeekbarBg(DivaUtil.addAlphaInColor(WHITE, "99"));
		setHeaderBg(this.colorsResolver.getHeaderBg());
		setHeaderFg(this.colorsResolver.getHeaderFg());
		setMenuButtonBg(this.colorsResolver.getMenuButtonBg());
		setMenuButtonBgSelected(this.colorsResolver.getMenuButtonBgSelected());
		setMenuButtonFg(this.colorsResolver.getMenuButtonFg());
		setMenuButtonFgSelected(this.colorsResolver.getMenuButtonFgSelected());
		setOverlayHighlightFg(this.colorsResolver.getOverlayHighlightFg());
		setControlbarBg(this.colorsResolver.getControlbarBg());
		setControlbarFg(this.colorsResolver.getControlbarFg());
		setControlbarButtonBg(this.colorsResolver.getControlbarButtonBg());
		setControlbarButtonBgSelected(this.colorsResolver.getControlbarButtonBgSelected());
		setControlbarButtonFg(this.colorsResolver.getControlbarButtonFg());
		// Calls getControlbarButtonFg on the resolver a second time rather than reading the field.
		// For example, a resolver value of "0xFFFFFF" leads to addAlphaInColor("0xFFFFFF", "4D").
		setControlbarButtonFgAlpha(DivaUtil.addAlphaInColor(this.colorsResolver.getControlbarButtonFg(),"4D"));
		setControlbarButtonFgSelected(this.colorsResolver.getControlbarButtonFgSelected());
		setControlbarLiveButtonBg(this.colorsResolver.getControlbarLiveButtonBg());
		setControlbarLiveButtonBgSelected(this.colorsResolver.getControlbarLiveButtonBgSelected());
		setControlbarLiveButtonFg(this.colorsResolver.getControlbarLiveButtonFg());
		setControlbarLiveButtonFgSelected(this.colorsResolver.getControlbarLiveButtonFgSelected());
		setControlbarProgresBarBg(this.colorsResolver.getControlbarProgresBarBg());
		setControlbarTimelineBg(this.colorsResolver.getControlbarTimelineBg());
		setControlbarScrubberBg(this.colorsResolver.getControlbarScrubberBg());
		setControlbarTimelineFg(this.colorsResolver.getControlbarTimelineFg());
		setControlbarZoomFrameBg(this.colorsResolver.getControlbarZoomFrameBg());
	}

	/**
	 * Called only from the constructor. The field is assigned before the notification, so anything
	 * that reads getControlbarBg in response sees the new value.
	 */
	private void setControlbarBg(String controlbarBg) {
		this.controlbarBg = controlbarBg;
		raisePropertyChanged("ControlbarBg");
	}

	private void setControlbarButtonBg(String controlbarButtonBg) {
		this.controlbarButtonBg = controlbarButtonBg;
		raisePropertyChanged("ControlbarButtonBg");
	}

	private void setControlbarButtonBgSelected(String controlbarButtonBgSelected) {
		this.controlbarButtonBgSelected = controlbarButtonBgSelected;
		raisePropertyChanged("ControlbarButtonBgSelected");
	}

	private void setControlbarButtonFg(String controlbarButtonFg) {
		this.controlbarButtonFg = controlbarButtonFg;
		raisePropertyChanged("ControlbarButtonFg");
	}

	/**
	 * Also writes the derived string to the Android log under tag "COLOR" before notifying.
	 */
	private void setControlbarButtonFgAlpha(String controlbarButtonFgAlpha) {
		this.controlbarButtonFgAlpha = controlbarButtonFgAlpha;
		Log.e("COLOR","alpha: "+controlbarButtonFgAlpha);
		raisePropertyChanged("ControlbarButtonFgAlpha");
	}

	private void setControlbarButtonFgSelected(String controlbarButtonFgSelected) {
		this.controlbarButtonFgSelected = controlbarButtonFgSelected;
		raisePropertyChanged("ControlbarButtonFgSelected");
	}

	private void setControlbarFg(String controlbarFg) {
		this.controlbarFg = controlbarFg;
		raisePropertyChanged("ControlbarFg");
	}

	private void setControlbarLiveButtonBg(String controlbarLiveButtonBg) {
		this.controlbarLiveButtonBg = controlbarLiveButtonBg;
		raisePropertyChanged("ControlbarLiveButtonBg");
	}

	private void setControlbarLiveButtonBgSelected(	String controlbarLiveButtonBgSelected) {
		this.controlbarLiveButtonBgSelected = controlbarLiveButtonBgSelected;
		raisePropertyChanged("ControlbarLiveButtonBgSelected");
	}

	private void setControlbarLiveButtonFg(String controlbarLiveButtonFg) {
		this.controlbarLiveButtonFg = controlbarLiveButtonFg;
		raisePropertyChanged("ControlbarLiveButtonFg");
	}

	private void setControlbarLiveButtonFgSelected(	String controlbarLiveButtonFgSelected) {
		this.controlbarLiveButtonFgSelected = controlbarLiveButtonFgSelected;
		raisePropertyChanged("ControlbarLiveButtonFgSelected");
	}

	/**
	 * The notification name matches getControlbarProgresBarBg letter for letter, including the
	 * single-s spelling.
	 */
	private void setControlbarProgresBarBg(String controlbarProgresBarBg) {
		this.controlbarProgresBarBg = controlbarProgresBarBg;
		raisePropertyChanged("ControlbarProgresBarBg");
	}

	private void setControlbarScrubberBg(String controlbarScrubberBg) {
		this.controlbarScrubberBg = controlbarScrubberBg;
		raisePropertyChanged("ControlbarScrubberBg");
	}

	private void setControlbarTimelineBg(String controlbarTimelineBg) {
		this.controlbarTimelineBg = controlbarTimelineBg;
		raisePropertyChanged("ControlbarTimelineBg");
	}

	private void setControlbarTimelineFg(String controlbarTimelineFg) {
		this.controlbarTimelineFg = controlbarTimelineFg;
		raisePropertyChanged("ControlbarTimelineFg");
	}

	private void setControlbarZoomFrameBg(String controlbarZoomFrameBg) {
		this.controlbarZoomFrameBg = controlbarZoomFrameBg;
		raisePropertyChanged("ControlbarZoomFrameBg");
	}

	private void setHeaderBg(String headerBg) {
		this.headerBg = headerBg;
		raisePropertyChanged("HeaderBg");
	}

	private void setHeaderFg(String headerFg) {
		this.headerFg = headerFg;
		raisePropertyChanged("HeaderFg");
	}

	private void setMenuButtonBg(String menuButtonBg) {
		this.menuButtonBg = menuButtonBg;
		raisePropertyChanged("MenuButtonBg");
	}

	private void setMenuButtonBgSelected(String menuButtonBgSelected) {
		this.menuButtonBgSelected = menuButtonBgSelected;
		raisePropertyChanged("MenuButtonBgSelected");
	}

	private void setMenuButtonFg(String menuButtonFg) {
		this.menuButtonFg = menuButtonFg;
		raisePropertyChanged("MenuButtonFg");
	}

	private void setMenuButtonFgSelected(String menuButtonFgSelected) {
		this.menuButtonFgSelected = menuButtonFgSelected;
		raisePropertyChanged("MenuButtonFgSelected");
	}

	private void setOverlayHighlightFg(String overlayHighlightFg) {
		this.overlayHighlightFg = overlayHighlightFg;
		raisePropertyChanged("OverlayHighlightFg");
	}
	
	/**
	 * Getters return the stored snapshot and never consult the resolver again; a null from the
	 * resolver is passed through unchanged.
	 */
	public String getBg() {
		return bg;
	}

	public String getControlbarBg() {
		return controlbarBg;
	}

	public String getControlbarButtonBg() {
		return controlbarButtonBg;
	}

	public String getControlbarButtonBgSelected() {
		return controlbarButtonBgSelected;
	}

	public String getControlbarButtonFg() {
		return controlbarButtonFg;
	}

	/**
	 * Returns the alpha-adjusted string built in the constructor, not the plain value from
	 * getControlbarButtonFg.
	 */
	public String getControlbarButtonFgAlpha() {
		return controlbarButtonFgAlpha;
	}

	public String getControlbarButtonFgSelected() {
		return controlbarButtonFgSelected;
	}

	public String getControlbarFg() {
		return controlbarFg;
	}

	public String getControlbarLiveButtonBg() {
		return controlbarLiveButtonBg;
	}

	public String getControlbarLiveButtonBgSelected() {
		return controlbarLiveButtonBgSelected;
	}

	public String getControlbarLiveButtonFg() {
		return controlbarLiveButtonFg;
	}

	public String getControlbarLiveButtonFgSelected() {
		return controlbarLiveButtonFgSelected;
	}

	public String getControlbarProgresBarBg() {
		return controlbarProgresBarBg;
	}

	public String getControlbarScrubberBg() {
		return controlbarScrubberBg;
	}

	public String getControlbarTimelineBg() {
		return controlbarTimelineBg;
	}

	public String getControlbarTimelineFg() {
		return controlbarTimelineFg;
	}

	public String getControlbarZoomFrameBg() {
		return controlbarZoomFrameBg;
	}

	public String getHeaderBg() {
		return headerBg;
	}

	public String getHeaderFg() {
		return headerFg;
	}

	public String getMenuButtonBg() {
		return menuButtonBg;
	}

	public String getMenuButtonBgSelected() {
		return menuButtonBgSelected;
	}

	public String getMenuButtonFg() {
		return menuButtonFg;
	}

	public String getMenuButtonFgSelected() {
		return menuButtonFgSelected;
	}

	public String getOverlayHighlightFg() {
		return overlayHighlightFg;
	}

	/**
	 * Holds the white-based default unless setSeekbarBg has since replaced it.
	 */
	public String getSeekbarBg() {
		return seekbarBg;
	}

	/**
	 * Public, so callers can override the resolver's background after construction; the argument
	 * is stored without any check, null included.
	 */
	public void setBg(String bg) {
		this.bg = bg;
		raisePropertyChanged("Bg");
	}

	/**
	 * Replaces the value derived from WHITE; the new string is stored as given and observers are
	 * told via "SeekbarBg".
	 */
	public void setSeekbarBg(String seekbarBg) {
		this.seekbarBg = seekbarBg;
		raisePropertyChanged("SeekbarBg");
	}
	
	/**
	 * The field is called alphaWhite, but the notification name is "WhiteAlpha", matching
	 * getWhiteAlpha rather than the field.
	 */
	public void setWhiteAlpha(String alphaWhite) {
		this.alphaWhite = alphaWhite;
		raisePropertyChanged("WhiteAlpha");
	}

	/**
	 * Returns WHITE_ALPHA_THIRTY until setWhiteAlpha is called again, then the last string passed
	 * to it.
	 */
	public String getWhiteAlpha() {
			return alphaWhite;
	}

	
}
