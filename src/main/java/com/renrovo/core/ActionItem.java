/*
 * Base class for a named action that can run and be cancelled, exposing its display strings to
 * binding as a ViewModel. Subclasses implement run and cancel and report progress through
 * setRunning. The name, title and analytic tag setters raise a change event named after the
 * property.
 */
package com.renrovo.core;

import com.renrovo.commons.interactive.ViewModel;

public abstract class ActionItem extends ViewModel{
	private String name;	
	private String title; 
	private String analyticTag; 
	private String overTextColor; 
	private String upTextColor; 
	private String upColor; 
	private String overColor; 

	
	public String getName() {
		return name;
	}

    public String getTitle() {
		return title;
	}

	public String getAnalyticTag() {
		// An empty tag falls back to the title, so an item with title "Play" and tag "" reports
		// "play".
		if (analyticTag.equals("")){
			return title.toLowerCase();
		}else{
			return analyticTag.toLowerCase();
		}
	}
	
	/**
	 * The colour getters lowercase the stored value on every read, so the stored string must be
	 * non-null.
	 */
	public String getOverTextColor() {
		return overTextColor.toLowerCase();
	}

	public String getUpTextColor() {
		return upTextColor.toLowerCase();
	}

	public String getUpColor() {
		return upColor.toLowerCase();
	}

	public String getOverColor() {
		return overColor.toLowerCase();
	}

	private boolean iconVisibility;
	private boolean customIconVisible;
	private boolean titleVisible;

	public abstract void run();
	public abstract void cancel();
	
	public ActionItem() {
		// Fills every string with an empty value so the getters can be called without null checks.
		this("", "", "", "", "", "", "");
	}
	
	public ActionItem(String name, String title, String analyticTag, String upTextColor, String overTextColor,
			String upColor, String overColor) {
		super();
		this.name = name;
		this.title = title;
		this.analyticTag = analyticTag;
		this.overTextColor = overTextColor;
		this.upTextColor = upTextColor;
		this.upColor = upColor;
		this.overColor = overColor;
	}
	
	@Override
	public void dispose() {
		super.dispose();
	}

	private boolean running;

	public boolean isRunning() {
		return running;
	}
	
	public void setAnalyticTag(String analyticTag){
		this.analyticTag = analyticTag;
		raisePropertyChanged("AnalyticTag");
	}
	
	public void setName(String name){
		this.name = name;
		raisePropertyChanged("Name");
	}

	public void setTitle(String title){
		this.title = title;
		raisePropertyChanged("Title");
	}	
	
	protected void setRunning(boolean value) {
		// Returning early on an unchanged value keeps listeners from getting a Running event when
		// nothing changed.
		if (this.running == value) { return; }
		this.running = value;
		raisePropertyChanged("Running");
	}
}
