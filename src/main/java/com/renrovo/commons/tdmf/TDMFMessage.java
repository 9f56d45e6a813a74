package com.renrovo.commons.tdmf;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * Models a deserialized TDMF message.
 */
public class TDMFMessage implements Serializable {
	private static final long serialVersionUID = -8250782965591274501L;
	
	/**
	 * The default, empty TDMF message.
	 */
	public static final TDMFMessage empty = new TDMFMessage();
	
	/** The list of sections of this TDMF message */
	public Section[] Sections = new Section[0];
	/** The build date for the message */
	public DateTime BuildDate = DateTime.now();
	/** The version of the message */
	public String Version = "1.0.0";
	/** The unique ID for this message. */
	public String ID = "";
	
	/**
	 * Retrieves the section with the specified ID.
	 * 
	 * <p>Returns an empty section if no section with the specified ID can be found.
	 * 
	 * @param id The ID of the section to look for.
	 * @return The requested section if found, an empty section otherwise.
	 */
	public Section getSection(String id) {
		// Linear scan, so with duplicate IDs the first matching section wins.
		for (Section section : Sections) {
			if (section.ID.equals(id)) {
				return section;
			}
		}
		// A missing ID returns the shared Section.empty instead of null, so callers can read the
		// result without a null check.
		return Section.empty;
	}
}
