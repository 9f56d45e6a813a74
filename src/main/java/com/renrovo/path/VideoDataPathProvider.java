/*
 * Converts a VideoData object into V.* entries for the path composer and keeps the composer's
 * stored entries current with the latest video. After injection it registers itself for the
 * VideoData class, so VideoData passed to compose() is expanded here. start() subscribes to the
 * video data stream and pushes each new item into the composer's stored entries; dispose() ends
 * that subscription.
 */
package com.renrovo.path;

import android.util.Log;

import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.core.interfaces.IVideoDatasProvider;

import java.util.HashMap;
import java.util.Map;

public class VideoDataPathProvider implements IPathEntryProvider, IDisposable {

    @IInjector.Inject
    private IPathComposer composer;

    @IInjector.Inject
    private IVideoDatasProvider videoDatas;
    /**
     * Null until start() runs and again after dispose(), so repeated dispose() calls do nothing.
     */
    IDisposable videoDataSubscription;

    private void setValueForKey(Map<String, String> m, String k, String v)
    {
        m.put(k, v);
    }

	@Override
	public Map<String, String> entriesFor(Object data) {

		Map<String, String> m = new HashMap<String, String>();
		VideoData vd = (VideoData)data;

        setValueForKey(m, "V.AssetId", vd.AssetID);
        setValueForKey(m, "V.ID", vd.videoid);
        setValueForKey(m, "V.Title", vd.title);
        // assetState is a primitive int, so it always yields text; the other fields may be null
        // and are then dropped by the composer.
        setValueForKey(m, "V.AssetState",Integer.toString(vd.assetState));
        setValueForKey(m, "V.Area", vd.area);
        setValueForKey(m, "V.Section",vd.section);
        setValueForKey(m, "V.Kind", vd.kind);
        setValueForKey(m, "V.EventId", vd.eventID);
        setValueForKey(m, "V.Tournament", vd.tournament);

        setValueForKey(m, "V.Category1", vd.category1);
        setValueForKey(m, "V.Category2", vd.category2);
        setValueForKey(m, "V.Category3", vd.category3);
        setValueForKey(m, "V.Category4", vd.category4);
        setValueForKey(m, "V.Category5", vd.category5);
        setValueForKey(m, "V.Category6", vd.category6);
        setValueForKey(m, "V.Category7", vd.category7);
        setValueForKey(m, "V.Category8", vd.category8);
        setValueForKey(m, "V.Category9", vd.category9);
        setValueForKey(m, "V.Category10", vd.category10);

		return m;
	}

	@IInjector.InjectCompleted
	protected void created() {

        composer.registerProvider(VideoData.class, this);

    }

    public void start()
    {
        videoDataSubscription = this.videoDatas.subscribe(new Observer<VideoData>() {
            @Override
            public void onNext(VideoData videoData) {

                Log.e("PATH COMPOSER", "set Entry for data: " + videoData.videoid);
                // Writes into the composer's long-lived entries, so later compose() calls see this
                // video's values without a VideoData argument; keys that are null in a newer video
                // keep their older values.
                composer.setEntriesForData(videoData);
            }
        });
    }

    @Override
    public void dispose() {
        if(videoDataSubscription != null) {
            videoDataSubscription.dispose();
            videoDataSubscription = null;
        }
    }
}
