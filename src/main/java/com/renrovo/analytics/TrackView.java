/*
 * Holds a tracked view's type, path, title and virtual flag, alongside the event-argument and
 * path-composer maps it inherits from its base class, and renders them as a multi-line debug
 * string. The string shows the type, each non-empty inherited map as a bracketed block, and the
 * virtual flag.
 */
package com.renrovo.analytics;

import java.io.Serializable;
import java.util.Map;

public abstract class TrackView extends BaseAnalyticsObject implements Serializable {

	private static final long serialVersionUID = -3984750784353483401L;
	
	private final String type;
	private final boolean virtual;
	
	private final String title;
	private final String path;

	/**
	 * The parameter order is type, path, title, then the virtual flag, which differs from the
	 * field order, so callers must pass the path before the title.
	 */
	public TrackView(String viewType, String viewPath, String viewTitle, boolean isVirtual) {
        this.type = viewType;
        this.virtual = isVirtual;
        this.title = viewTitle;
        this.path = viewPath;
    }

    public final String getType() {
        return type;
    }
    
    public final boolean isVirtual() {
    	return this.virtual;
    }
    
    @Override
    public String toString() {
    	
    	StringBuilder builder = new StringBuilder();
    	
    	builder.append("VIEW type[");
    	builder.append(this.type);
    	builder.append("]");
    	
    	// A block header is written only when the map has at least one entry, so an empty map adds
    	// nothing. For example, type "page" with one argument a=b and no composer entries gives
    	// "VIEW type[page]event arguments: [\n\ta = b]\nvirtual: false".
    	boolean firstEvent = true;
    	for(Map.Entry<String, String> entry : this.eventArguments.entrySet()) {
    		if (firstEvent) {
    			builder.append("event arguments: [");
    			builder.append('\n');
    			firstEvent = false;
    		} else {
    			builder.append('\n');
    		}
    		builder.append('\t');
    		builder.append(entry.getKey());
    		builder.append(" = ");
    		builder.append(entry.getValue());
    	}
    	// The closing bracket and newline are added only when the loop above opened a block.
    	if (!firstEvent) {
    		builder.append("]");
    		builder.append('\n');
    	}

    	boolean firstComposer = true;
    	for(Map.Entry<String, String> entry : this.pathComposer.entrySet()) {
    		if (firstComposer) {
    			builder.append("path composer: [");
    			builder.append('\n');
    			firstComposer = false;
    		} else {
    			builder.append('\n');
    		}
    		builder.append('\t');
    		builder.append(entry.getKey());
    		builder.append(" = ");
    		builder.append(entry.getValue());
    	}
    	if (!firstComposer) {
    		builder.append("]");
    		builder.append('\n');
    	}

    	// The virtual flag always comes last, with no trailing newline.
    	builder.append("virtual: ").append(this.isVirtual());
    	
    	return builder.toString();
    }
}
