package com.renrovo.diva.tagmanager.manager;

/**
 * The "tagmanager-android" tracking entry: setting1 is the container id, setting2 the preview
 * (configuration file) URL.
 */
public class TagManagerSettings {
    public String containerID = "";
    public String previewURL = "";
}
