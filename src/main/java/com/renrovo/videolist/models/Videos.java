/*
 * Wraps a list of video entries so a whole feed can be compared and hashed as one value. Equality
 * delegates to List.equals, which compares the entries in order using Video.equals.
 */
package com.renrovo.videolist.models;

import java.util.ArrayList;
import java.util.List;

public class Videos {
    /**
     * Every reference to Videos.empty gets this one instance and its one mutable ArrayList, so
     * anything added to that list is seen by all of them.
     */
    public static Videos empty = new Videos(new ArrayList<Video>());

    private List<Video> listVideo;

    public Videos(List<Video> listVideo){
        // Stores the caller's list itself, not a copy, so later changes to that list show up here.
        this.listVideo =  listVideo;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (Videos.class != obj.getClass())
            return false;
        Videos other = (Videos) obj;
        if (listVideo == null) {
            if (other.listVideo != null)
                return false;
        } else if (!listVideo.equals(other.listVideo))
            return false;
        return true;
    }

    public List<Video> getListVideo() {
        return listVideo;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // An empty list hashes to 1, which gives 31 * 1 + 1 = 32. A null list gives 31.
        result = prime * result + ((listVideo == null) ? 0 : listVideo.hashCode());
        return result;
    }

    public void setListVideo(List<Video> listVideo) {
        this.listVideo = listVideo;
    }
}
