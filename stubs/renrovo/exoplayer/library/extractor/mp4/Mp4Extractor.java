// Stand-in for the ExoPlayer 1 fork renrovo.exoplayer (a media renderer, not served by any registry): called members only.
package renrovo.exoplayer.library.extractor.mp4;

/**
 * Reads MP4 files.
 */
public class Mp4Extractor {
	public Mp4Extractor() {
	}
}
