/*
 * Extends a video entry with a behaviour string, the path of the video list it came from, and an
 * ignorDifferentVideoId flag, all changeable through setters. It inherits equals and hashCode from
 * Video, so these three extra fields play no part in equality.
 */
package com.renrovo.videolist.models;

public class Video360 extends Video {

    private String behaviour;
    private String originalVideoListPath;
    /**
     * The constructor does not set this, so it stays false until setIgnorDifferentVideoId is
     * called.
     */
    private boolean ignorDifferentVideoId;

    public Video360(String title, String imageUrl, String videoUrl, String id, String label, String behaviour, String originalVideoListPath){
        super(title, imageUrl, videoUrl, id, label);
        this.behaviour = behaviour;
        this.originalVideoListPath = originalVideoListPath;
    }

    public String getBehaviour() {
        return behaviour;
    }

    public String getOriginalVideoListPath() {
        return originalVideoListPath;
    }

    public boolean isIgnorDifferentVideoId() {
        return ignorDifferentVideoId;
    }

    public void setBehaviour(String behaviour) {
        this.behaviour = behaviour;
    }

    public void setIgnorDifferentVideoId(boolean ignorDifferentVideoId) {
        this.ignorDifferentVideoId = ignorDifferentVideoId;
    }

    public void setOriginalVideoListPath(String originalVideoListPath) {
        this.originalVideoListPath = originalVideoListPath;
    }
}
