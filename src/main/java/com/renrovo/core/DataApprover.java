/*
 * Tracks whether the current video's kind is configured to carry data and publishes that as a
 * Boolean stream. When injection completes, it loads and trims the configured kinds and maps each
 * incoming VideoData to true when the kind is listed or the raw list contains "*". The stream
 * emits only changes, replays the last value to new subscribers, and stays connected through an
 * internal subscriber that caches the latest value for checkCollectionAndData.
 */
package com.renrovo.core;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.IObserver;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.core.interfaces.IDataApprover;
import com.renrovo.data.MidRollEntry;
import com.renrovo.settings.DivaCoreSettings;
import com.renrovo.settings.ISettingsProvider;

import java.util.ArrayList;
import java.util.List;

public class DataApprover implements IDataApprover {
	
    @IInjector.Inject private IObservable<VideoData> videoDatas;
    @IInjector.Inject private IProductLogger divaLogger;
    @IInjector.Inject private ISettingsProvider settingsProvider;
    
	private IObservable<Boolean> source;
	private boolean videoWithData;
	private DivaCoreSettings divaSettings;
	private List<String> kindListCleaned;

	private Func<VideoData, Boolean> hasData = new Predicate<VideoData>() {
		
		@Override
		public Boolean invoke(VideoData data) {
			// The incoming kind is lowercased and trimmed while configured entries are only
			// trimmed, so data kind "Movie " matches a configured "movie".
			return divaSettings.videoKindsWithDataCsv.contains("*") || getKindListCleaned().contains(data.kind.toLowerCase().trim());					
		}
	};
	
	private void cleanKindList(List<String> list){
		// Reads its entries from divaSettings, so this must run after the settings are pulled.
		// Each entry is logged before and after trimming.
		for(String element : divaSettings.getVideoKindsWithData()){
			this.divaLogger.deliverLog(LoggingLevel.DEBUG, "kind dirty: #"+element+"#", "info", "data approver");
			String cleandeElement = element.trim();
			this.divaLogger.deliverLog(LoggingLevel.DEBUG, "kind cleaned: #"+cleandeElement+"#", "info", "data approver");
			kindListCleaned.add(cleandeElement);
		}
		
	}
	
	private List<String> getKindListCleaned(){
		return this.kindListCleaned;
	}
	
    @IInjector.InjectCompleted
    protected void created() {
    	this.kindListCleaned = new ArrayList<String>();
    	this.divaSettings = this.settingsProvider.pull(DivaCoreSettings.class);
    	cleanKindList(divaSettings.getVideoKindsWithData());
    	divaLogger.deliverLog(LoggingLevel.DETAILED, "Settings file: section 'behaviour', value of parameter 'kindWithData': "+getKindListCleaned(), "info", "behaviour");
        source = Observables.from(videoDatas)
            .select(hasData)
            .distinctUntilChanged()
            .replay(1)
            .refCount();

        // This subscription is never disposed, which keeps the shared stream connected and
        // videoWithData current.
        source.subscribe(new Observer<Boolean>() {
            @Override
            public void onNext(Boolean value) {
                if(value)
                	videoWithData = true;
                else
                	videoWithData = false;
            }
        });
    }
    
    @Override
    public IDisposable subscribe(IObserver<Boolean> observer) {
    	return source.subscribe(observer);
    }

	@Override
	public <T> boolean checkCollectionAndData(Class<T> type) {
		// A type that MidRollEntry can be assigned to passes even when the current video carries
		// no data; any other type depends on the cached flag.
		return type.isAssignableFrom(MidRollEntry.class)||videoWithData;
	}

}
