package com.renrovo.core.interfaces;


/**
 * This device's address as the services see it.
 */
public interface IIpProvider {
	String ip();
	String ipFromService(String ipServiceUrl);
	void setIpServiceUrl(String serviceUrl);
}
