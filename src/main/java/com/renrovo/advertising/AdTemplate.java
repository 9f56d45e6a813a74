/*
 * Holds a parsed advertising tree in three levels of lists. Each Template owns its Targets, and
 * each Target owns its Items. Every list starts empty and is filled after construction by adding
 * to it, so an object can exist before its children are known.
 */
package com.renrovo.advertising;

import java.util.ArrayList;
import java.util.List;

/**
 * The advertising template document: templates (by key and type), their targets (by key and
 * language) and the ad items (duration and VAST request attributes) of each target.
 */
public class AdTemplate {
	/**
	 * A shared instance with no templates. Its list field is final but the list itself can still
	 * be changed, so anything added to empty is seen by every user of it.
	 */
	public static final AdTemplate empty = new AdTemplate();

	/**
	 * Built empty. The final modifier fixes only the reference, so callers append templates to
	 * this same list.
	 */
	public final List<Template> templates = new ArrayList<Template>();

	public static class Template {
		public final String name;
		public final String key;
		public final String displayName;
		public final String typeName;
		public final String typeKey;
		public final List<Target> targets = new ArrayList<Target>();

		public Template(String name, String key, String displayName, String typeName, String typeKey) {
			this.name = name;
			this.key = key;
			this.displayName = displayName;
			this.typeName = typeName;
			this.typeKey = typeKey;
		}
	}

	public static class Target {
		public final String name;
		public final String key;
		public final String displayName;
		public final String language;
		public final String culture;
		public final List<Item> items = new ArrayList<Item>();

		public Target(String name, String key, String displayName, String language, String culture) {
			this.name = name;
			this.key = key;
			this.displayName = displayName;
			this.language = language;
			this.culture = culture;
		}
	}

	/**
	 * The leaf of the tree. Both values are kept as raw strings; nothing here parses the duration
	 * or the attributes.
	 */
	public static class Item {
		public final String duration;
		public final String attributes;

		public Item(String duration, String attributes) {
			this.duration = duration;
			this.attributes = attributes;
		}
	}
}
