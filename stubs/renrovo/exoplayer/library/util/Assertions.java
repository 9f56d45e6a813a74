// Stand-in for the ExoPlayer 1 fork renrovo.exoplayer (a media renderer, not served by any registry): called members only.
package renrovo.exoplayer.library.util;

public final class Assertions {
	private Assertions() {
	}

	public static void checkState(boolean expression) {
		if (!expression)
			throw new IllegalStateException();
	}
}
