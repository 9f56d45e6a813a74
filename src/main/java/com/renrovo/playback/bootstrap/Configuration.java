/*
 * Holds parsed settings as two insertion-ordered maps keyed by section tag name: one maps a
 * section to a single name/value map, the other maps it to a list of such maps for sections built
 * from repeated items. The three static instances serve as sentinel results that callers can tell
 * apart by identity. While they stay unmodified, equals compares map contents, so they are equal
 * to each other and to any fresh instance. toString prints only the single-map sections.
 */
package com.renrovo.playback.bootstrap;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Configuration implements Serializable {
	
	/**
	 * Returned by the parser when no settings element is found and by the provider when the
	 * download fails.
	 */
	public static Configuration empty = new Configuration();
	public static Configuration signature_invalid = new Configuration();
	public static Configuration decryption_invalid = new Configuration();
	
	public Configuration() {
		configurationMap = new LinkedHashMap<String, Map<String, String>>();
		configurationMapList = new LinkedHashMap<String, List<Map<String,String>>>();
	}
	
	/**
	 * The parser fills both maps with parameter names lower-cased, so lookups by the interpreters
	 * use lower-case keys.
	 */
	public Map<String, Map<String, String>> configurationMap = null;		//	<section,	<parameter name,	parameter value>>
	public Map<String, List<Map<String, String>>> configurationMapList = null;	//	<section,	list <<parameter name,	parameter value>>>

	
	@Override
	public boolean equals(Object aThat) {
		if (this == aThat) return true;
	    if ( !(aThat instanceof Configuration) ) return false;
	    Configuration that = (Configuration)aThat;
	    
	    // custom comparison
	    if(!this.configurationMap.equals(that.configurationMap)) return false;
	    if(!this.configurationMapList.equals(that.configurationMapList)) return false;
	    
	    return true;
	}
	
	@Override
	public int hashCode() {
		// Built from both maps so that instances equal under equals give equal hash codes.
		return configurationMap.hashCode() * 31 + configurationMapList.hashCode();
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		Iterator<Map.Entry<String, Map<String, String>>> iterator = configurationMap.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry<String, Map<String, String>> h = iterator.next();
		    // Example: section alerts holding pollinginterval=60 prints a line "alerts:" followed
		    // by a tab-indented line "pollinginterval: 60".
		    sb.append(h.getKey()).append(':').append('\n');
		    for(Map.Entry<String, String> i:h.getValue().entrySet()){
		    	sb.append('\t').append(i.getKey()).append(':').append(' ').append(i.getValue()).append('\n');
		    }
		    // blank line between sections
		    if(iterator.hasNext()){
		    	sb.append('\n');
		    }
		}
		return sb.toString();
	}
}
