package com.renrovo.advertising;

/**
 * The layout shown while an ad loads, and its text view.
 */
public class ModuleAdvertisingConfig {
	public final int loadingLayoutId;
	public final int loadingTextId;

	public ModuleAdvertisingConfig(int loadingLayoutId, int loadingTextId) {
		this.loadingLayoutId = loadingLayoutId;
		this.loadingTextId = loadingTextId;
	}
}
