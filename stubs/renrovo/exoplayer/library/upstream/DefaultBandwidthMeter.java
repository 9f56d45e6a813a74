// Stand-in for the ExoPlayer 1 fork renrovo.exoplayer (a media renderer, not served by any registry): called members only.
package renrovo.exoplayer.library.upstream;

public class DefaultBandwidthMeter {
	public interface EventListener {
		void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);
	}
}
