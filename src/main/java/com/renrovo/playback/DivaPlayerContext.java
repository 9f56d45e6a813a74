/*
 * Carries the positions of one playback in a caller-chosen type P: the playable window, the
 * current position, the video bounds that seeks are clamped to, the first start and an expected
 * end. It has only getters, so the behaviors' onUpdateTimes builds a new instance whenever a value
 * changes. Equality looks only at the window and the current position.
 */
package com.renrovo.playback;

public class DivaPlayerContext<P> {

    private P startPosition;
    private P position;
    private P endPosition;
    private P videoStartPosition;
    private P videoEndPosition;
    private P originalVideoStart;
    // Expected end of playback, tracked separately from the end position.
    private P expectedEnd;

    public DivaPlayerContext(P startPosition,
                             P position,
                             P endPosition,
                             P videoStartPosition,
                             P videoEndPosition,
                             P originalVideoStart,
                             P expectedEnd) {
        this.startPosition = startPosition;
        this.position = position;
        this.endPosition = endPosition;
        this.videoStartPosition = videoStartPosition;
        this.videoEndPosition = videoEndPosition;
        this.originalVideoStart = originalVideoStart;
        this.expectedEnd = expectedEnd;
	}

	/**
	 * Variant for when the video bounds match the playable window: videoStartPosition and
	 * videoEndPosition are copied from startPosition and endPosition.
	 */
	public DivaPlayerContext(P startPosition,
                             P position,
                             P endPosition,
                             P originalVideoStart,
                             P expectedEnd) {
        this.startPosition = startPosition;
        this.position = position;
        this.endPosition = endPosition;
        this.videoStartPosition = startPosition;
        this.videoEndPosition = endPosition;
        this.originalVideoStart = originalVideoStart;
        this.expectedEnd = expectedEnd;
	}

	@Override
	public boolean equals(Object other) {
		if (other == null) {
			return false;
		}
		// An object of any other class, subclasses included, decides equality itself, so the
		// result follows its equals rather than this one.
		if (!other.getClass().equals(DivaPlayerContext.class)) {
			return other.equals(this);
		}

        // The compared object's startPosition, position and endPosition are dereferenced, so they
        // must be non-null; video bounds, original start and expected end are ignored.
        DivaPlayerContext oa = (DivaPlayerContext)other;
        return oa.startPosition.equals(this.startPosition) &&
               oa.position.equals(this.position) &&
               oa.endPosition.equals(this.endPosition);
	}

	@Override
	public int hashCode() {
		// Hashes exactly the three fields equals compares, so equal contexts share a hash code.
		return java.util.Objects.hash(this.startPosition, this.position, this.endPosition);
	}

    public P getCurrentPosition() {
        return this.position;
    }

    public P getEndPosition() {
        return this.endPosition;
    }

    public P getExpectedEnd() {
        return this.expectedEnd;
    }

    public P getOriginalVideoStart() {
        return this.originalVideoStart;
    }

    public P getStartPosition() {
        return this.startPosition;
    }

    public P getVideoEndPosition() {
        return this.videoEndPosition;
    }

    public P getVideoStartPosition() {
        return this.videoStartPosition;
    }
}
