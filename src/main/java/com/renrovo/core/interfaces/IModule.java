package com.renrovo.core.interfaces;

/**
 * A part of the player: it binds its services, then starts in steps.
 */
public interface IModule {
	void preInit();
	void init();
	void initUI();
	void dispose();
}
