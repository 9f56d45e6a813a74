/*
 * Stores per-action metadata values, backed by a table of defaults shared by all actions. A lookup
 * prefers the action's own entry, then the default, then an empty-string marker. getAll merges
 * both tables, and action entries win. No locking is done.
 */
package com.renrovo.core;

import com.renrovo.core.interfaces.IActionMetadataRegistry;

import java.util.HashMap;
import java.util.Map;

public class ActionMetadataRegistry implements IActionMetadataRegistry {

	private static final Object empty = "";
	private Map<String,Map<String,Object>> metadatas;
	private Map<String,Object> defaultMetadatas;
	
	public ActionMetadataRegistry() {
		this.metadatas = new HashMap<String,Map<String,Object>>();
		this.defaultMetadatas = new HashMap<String, Object>();
	}
	
	private Object getDefault(String metadataKey){
		if(!this.defaultMetadatas.containsKey(metadataKey)) return ActionMetadataRegistry.empty;
		return this.defaultMetadatas.get(metadataKey);
	}
	
	@Override
	public boolean contains(String actionName) {
		return this.metadatas.containsKey(actionName);
	}

	@Override
	public Object get(String actionName, String metadataKey) {
		Map<String,Object> actionMetadatas = this.metadatas.get(actionName);
		if(actionMetadatas != null && actionMetadatas.containsKey(metadataKey)){
			final Object value = actionMetadatas.get(metadataKey);
			// A key stored with a null value still counts as set: it returns the empty marker and
			// does not fall back to the default.
			return value != null ? value : ActionMetadataRegistry.empty;
		}
		return getDefault(metadataKey);
	}

	@Override
	public Map<String, Object> getAll(String actionName) {
		// Copying the defaults first and then applying putAll lets action values override them; a
		// default colour of red with an action colour of blue yields blue.
		Map<String,Object> reslt = new HashMap<String, Object>(this.defaultMetadatas);		
		Map<String,Object> actionMetadatas =  this.metadatas.get(actionName);
		if(actionMetadatas==null) return reslt;
		reslt.putAll(actionMetadatas);
		return reslt;
	}

	@Override
	public void put(String actionName, String metadataKey, Object value) {
		Map<String,Object> actionMetadatas =  this.metadatas.get(actionName);
		if(actionMetadatas==null){
			// The per-action map is created on the first put, so contains becomes true only after
			// one value has been stored for that action.
			actionMetadatas = new HashMap<String, Object>();
			this.metadatas.put(actionName, actionMetadatas);
		}
		actionMetadatas.put(metadataKey, value);
	}

	@Override
	public void putDefault(String metadataKey, Object value) {
		this.defaultMetadatas.put(metadataKey, value);
	}

}
