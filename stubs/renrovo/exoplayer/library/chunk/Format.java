// Stand-in for the ExoPlayer 1 fork renrovo.exoplayer (a media renderer, not served by any registry): called members only.
package renrovo.exoplayer.library.chunk;

/**
 * The format of a chunk: its id, mime type, size and bitrate.
 */
public class Format {
	public final String id;
	public final String mimeType;
	public final int width;
	public final int height;
	public final int bitrate;

	public Format(String id, String mimeType, int width, int height, int bitrate) {
		this.id = id;
		this.mimeType = mimeType;
		this.width = width;
		this.height = height;
		this.bitrate = bitrate;
	}
}
