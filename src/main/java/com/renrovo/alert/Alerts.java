package com.renrovo.alert;

import org.joda.time.DateTime;

/**
 * One entry of the alerts document: its id, time, type and body. Only entries of type "alert"
 * get their body read.
 */
public class Alerts {

	/**
	 * What an alert shows and does: its texts, game time and event, the video it opens and where,
	 * and how long it stays valid.
	 */
	public static class AlertBody {
		public String Type = "";
		public String Text;
		public String Detail = "";
		public String GameTime = "";
		public String EventId = "";
		public String VideoId = "";
		public String SeekTime = "";
		public String Validity = "";
	}

	public String Id;
	public DateTime TimeCode;
	public String Type = "";
	public String RefBody = "";
	public final AlertBody Body = new AlertBody();
}
