/*
 * Holds one chapter's subtitle, title, start instant and colour view model for display, and
 * provides two shared placeholder instances. Equality and hashing use only subtitle, begin and
 * title, so two items built from separate entries compare equal when those three fields match.
 */
package com.renrovo.chapter.data;

import com.renrovo.colors.ColorsViewModel;
import com.renrovo.commons.interactive.ViewModel;

import org.joda.time.Instant;

public class ChapterItem extends ViewModel {

    /**
     * Empty and Invalid come from the same private constructor, with empty strings, a zero instant
     * and null colors, so equals reports them equal. Only a reference check such as == tells them
     * apart.
     */
    public static final ChapterItem Empty = new ChapterItem();
    public static final ChapterItem Invalid = new ChapterItem();

    private String subtitle;
    private String title;
    private Instant begin;
    private ColorsViewModel colors;

    private ChapterItem() {
        title = "";
        subtitle = "";
        begin = new Instant(0);
    }

    public ChapterItem(String subtitle, String title, Instant begin, ColorsViewModel colors) {
        this.subtitle = subtitle;
        this.title = title;
        this.begin = begin;
        this.colors = colors;
    }

    /**
     * A null field matches only null, and the exact-class check means an instance of a subclass is
     * never equal to a ChapterItem.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (ChapterItem.class != obj.getClass())
            return false;
        ChapterItem other = (ChapterItem) obj;
        if (subtitle == null) {
            if (other.subtitle != null)
                return false;
        } else if (!subtitle.equals(other.subtitle))
            return false;
        if (begin == null) {
            if (other.begin != null)
                return false;
        } else if (!begin.equals(other.begin))
            return false;
        if (title == null) {
            if (other.title != null)
                return false;
        } else if (!title.equals(other.title))
            return false;
        return true;
    }

    public Instant getBegin() {
        return begin;
    }

    public ColorsViewModel getColors() {
        return colors;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Uses the same three fields as equals, in the same order; for example, all three null
        // gives 31 * (31 * (31 * 1 + 0) + 0) + 0 = 29791.
        int result = 1;
        result = prime * result + ((subtitle == null) ? 0 : subtitle.hashCode());
        result = prime * result + ((begin == null) ? 0 : begin.hashCode());
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "ActionItem id = " + subtitle + ", title = " + title + ", beginTimeCode = " + begin;
    }

}
