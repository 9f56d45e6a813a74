/*
 * Loads the multicam video list for the configured video and turns it into the view models of the
 * multicam screen. When injection completes, created() reads the multicam settings, registers the
 * error and maximize overlay action items, composes the list URL and starts the download on a
 * one-thread executor. It then blocks on that result to build videoReferences. Videos are kept
 * only if one of their sources has a supported format; each is mapped to a MulticamAssociation and
 * the list is reordered by kind. getViewModel() builds the aggregate view model lazily from that
 * list, so created() must have run first.
 */
package com.renrovo.multicam;

import android.content.Context;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.colors.IColorsManager;
import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.HttpTextProvider;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.core.ActionItem;
import com.renrovo.core.OverlayOpenerActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.multicam.interfaces.IModuleMulticamViewModelLocator;
import com.renrovo.path.IPathComposer;
import com.renrovo.path.PathEntry;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.MulticamSettings;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ModuleMulticamViewModelLocator implements IModuleMulticamViewModelLocator,
		IDisposable
{

	/**
	 * Built in created() and used by doDownloadAsync to turn the downloaded text into a VideoMrss.
	 */
	private IParser<VideoMrss> parser;

	/**
	 * Pending download result; once it is non-null, beginDownload returns without starting another
	 * download.
	 */
	private Future<VideoMrss> videoMrss;

	/**
	 * Placeholder keys that pathComposer fills with config.videoRef and config.videoRefVersion
	 * when it builds the list URL.
	 */
	private static final String cam_videoRef = "cam.videoRef";
	private static final String cam_videoRefVersion = "cam.videoRefVersion";

	@IInjector.Inject
	private Context context;
	@IInjector.Inject
	private ModuleMulticamConfig config;
	@IInjector.Inject
	private IPathComposer pathComposer;
	@IInjector.Inject
	private ISettingsProvider settings;
	@IInjector.Inject
	private IActionItemStore store;
	@IInjector.Inject
	private IOverlayManager overlayManager;
	@IInjector.Inject
	private IAnalyticsEventTracker eventTracker;
	@IInjector.Inject
	private IVocabulary vocabulary;
	@IInjector.Inject
	private IColorsManager colorsManager;
	@IInjector.Inject
	private IProductLogger logger;

	@IInjector.Inject
	private ModuleDivaConfig divaConfig;

	/**
	 * Pulled in created(); supplies the list and thumbnail paths, the field icon flag and the 360
	 * switch used by reorderMulticamAndRelated.
	 */
	private MulticamSettings setting;
	private AggregateMulticamViewModel viewModel;
	private MulticamListViewModel multicamListViewModel;
	private MulticamViewModel multicamViewModel;
	private MulticamTitleViewModel multicamTitleViewModel;
	private MulticamErrorViewModel multicamErrorViewModel;
	private String mrssVideoListPath;
	private String thumbnailsUrl;

	/**
	 * Runs the error overlay from the error view model when the list is empty; actionItemField
	 * opens the field overlay and goes to the title view model.
	 */
	private ActionItem actionItem;
	private ActionItem actionItemField;
	private boolean disposed;
	/**
	 * Starts empty, so if the download throws or is interrupted no references are added and
	 * createViewModel builds the error view model.
	 */
	private List<MulticamAssociation> videoReferences = new ArrayList<MulticamAssociation>();

	private void beginDownload(final String url)
	{
		if (videoMrss != null)
			return;

		// Each download gets its own one-thread pool; shutdown right after submit still lets the
		// queued task finish, then frees the thread.
		ExecutorService es = Executors.newFixedThreadPool(1);
		videoMrss = es.submit(new Callable<VideoMrss>()
		{
			@Override
			public VideoMrss call() throws Exception
			{
				if (url.equals("")) {
					return VideoMrss.empty;
				}
				return doDownloadAsync(url);
			}
		});
		es.shutdown();
	}

	private void createViewModel()
	{
		// Built once; later calls get the cached aggregate until dispose clears it.
		if (viewModel != null)
			return;

		viewModel = new AggregateMulticamViewModel();
		viewModel.setColors(colorsManager.getColorViewModel());

		if (videoReferences.size() > 0)
		{
			if (config.listEnabled)
			{
				multicamListViewModel = new MulticamListViewModel(videoReferences, config.commandOpenAutomagically, config.commandOpenVideo, config.subject, eventTracker, logger, vocabulary);
				viewModel.setMulticamList(multicamListViewModel);
			}

			// The third argument is true only on a phone (not divaConfig.tablet) when the list is
			// disabled.
			multicamTitleViewModel = new MulticamTitleViewModel(config.subject, videoReferences, !divaConfig.tablet && !config.listEnabled, config.commandOpenAutomagically, actionItemField, eventTracker, setting.enabledFieldIcon);
			viewModel.setMulticamTitle(multicamTitleViewModel);

			multicamViewModel = new MulticamViewModel(context, store, videoReferences, config.maximizeActionName, setting.fieldFeedPath,
					setting.pngEntryTarget, config.subject, config.subjectBack, config.commandOpenVideo, eventTracker, pathComposer, logger);
			viewModel.setMulticam(multicamViewModel);
		}
		else
		{
			// Building the error view model runs actionItem at once, so created() must have looked
			// it up from the store first.
			multicamErrorViewModel = new MulticamErrorViewModel(context, vocabulary, actionItem);
			viewModel.setMulticamError(multicamErrorViewModel);
		}
	}

	private VideoMrss doDownloadAsync(String url)
	{
		VideoMrss result = null;

		if (url.equals("")) {
			return VideoMrss.empty;
		}

		HttpTextProvider provider = new HttpTextProvider();
		Exceptional<String> ex = provider.getContent(url);
		// A failed fetch is logged and yields VideoMrss.empty rather than null, so created() can
		// still read its videos.
		if (!ex.hasValue())
		{
			logger.deliverLog(LoggingLevel.STANDARD, "Multicam: error accessing the URL '" + url + "', parameter: 'videoListURL', configuration section 'multicam'", "error", "multicam");
			return VideoMrss.empty;
		}

		String content = ex.value();
		result = parser.parse(content);
		return  result;
	}

	@IInjector.InjectCompleted
	@SuppressWarnings("UnusedDeclaration")
	protected void created()
	{
		setting = settings.pull(MulticamSettings.class);
		parser = new MulticamVideoMrssParser(logger);

		// Both overlay openers are put before they are read back, so actionItem and
		// actionItemField are the store's entries for these names.
		store.put(new OverlayOpenerActionItem("multicam.error", "", "multicam.error.overlay", "", overlayManager));
		store.put(new OverlayOpenerActionItem(config.maximizeActionName, "", "multicam.overlay.field", "", overlayManager));
		actionItem = store.get("multicam.error");
		actionItemField = store.get(config.maximizeActionName);

		mrssVideoListPath = pathComposer.compose(setting.mrssVideoListPath, 
			PathEntry.of(cam_videoRef, config.videoRef), 
			PathEntry.of(cam_videoRefVersion, config.videoRefVersion));
		beginDownload(mrssVideoListPath);

		try {
			// get() blocks the injecting thread until the download and parse finish.
			videoReferences = Iterables.monoFrom(videoMrss.get().videos).where(new Predicate<VideoData>() {
				@Override
				public Boolean invoke(final VideoData obj)
				{
					// A video is kept if any configured format matches any of its source formats,
					// ignoring case; with formats ["HLS"] a source of "hls" keeps it.
					List<String> supportFormats = Iterables.monoFrom(config.videoFormatSupported).where(new Predicate<String>() {
						@Override
						public Boolean invoke(String f)
						{
							for(VideoData.VideoSource source : obj.videosources.videosources) {
								if (f.equalsIgnoreCase(source.format)) {
									return true;
								}
							}
							return false;
						}
					}).toList();
					if (supportFormats.size() > 0) { 
						return true;
					}
					return false;
				}}).select(new Func<VideoData, MulticamAssociation>() {

				@Override
				public MulticamAssociation invoke(VideoData videoData) {
					// An empty thumbnail URL falls back to the settings thumbnail path filled with
					// the cam id.
					if (videoData.thumbnailurl.equals("")) 
						thumbnailsUrl = pathComposer.compose(setting.pathThumbnails, PathEntry.of("cam.id", videoData.camId));
					else 
						thumbnailsUrl = pathComposer.compose(videoData.thumbnailurl);
					
					String title;
					// An empty title is replaced by the vocabulary word for the cam id; when the
					// cam id is empty too, the title stays empty.
					if (videoData.title.equals("")) 
					{
						if (videoData.camId.equals("")) 
							title = videoData.title;
						else 
							title = vocabulary.getWord(videoData.camId);						
					}
					else 
						title = videoData.title; 
					
					String label;
					// A non-empty cam id marks a camera and an empty one a related video; each
					// kind gets a separate label for 360 videos.
					if (!videoData.camId.equals("")) 
					{ // is cam
						if (videoData.is360) 
							label = vocabulary.getWord("diva_label_multicam_360");
						else 
							label = vocabulary.getWord("diva_label_multicam");
					}
					else 
					{ // is related
						if (videoData.is360) 
							label = vocabulary.getWord("diva_label_related_360");
						else 
							label = vocabulary.getWord("diva_label_related");
					}
							
					return new MulticamAssociation(
						videoData.camId, 
						videoData.videoid, 
						title,
						label,
						videoData.description, 
						thumbnailsUrl, 
						config.multicamType,
						videoData);
				}}).toList();

			videoReferences = reorderMulticamAndRelated(videoReferences);

		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits entries into four buckets in input order, then joins them. Example: [A cam, B related
	 * 360, C cam 360, D related] gives [C, B, A, D] with 360 cameras enabled and [A, D] without,
	 * so 360 entries are dropped when the switch is off.
	 */
	private List<MulticamAssociation> reorderMulticamAndRelated(List<MulticamAssociation> listOriginal) 
	{
		List<MulticamAssociation> multicam = new ArrayList<MulticamAssociation>();
		List<MulticamAssociation> related = new ArrayList<MulticamAssociation>();
		List<MulticamAssociation> multicam360 = new ArrayList<MulticamAssociation>();
		List<MulticamAssociation> related360 = new ArrayList<MulticamAssociation>();

		List<MulticamAssociation> listReaorder = new ArrayList<MulticamAssociation>();
		for(MulticamAssociation multicamData : listOriginal){ 
			if(!multicamData.camId.equals("")) 
			{ // is cam
				if (multicamData.videoData.is360) 
					multicam360.add(multicamData);
				else 
					multicam.add(multicamData);
			}
			else 
			{ // is related
				if (multicamData.videoData.is360) 
					related360.add(multicamData);
				else 
					related.add(multicamData);	
			}
		}
		if (setting.enable360Cameras == true) {
			listReaorder.addAll(multicam360);
			listReaorder.addAll(related360);
		}
		listReaorder.addAll(multicam);
		listReaorder.addAll(related);
		return listReaorder;
	}

	@Override
	public void dispose()
	{
		// Clears the aggregate, so a later getViewModel call builds a new one.
		if (viewModel != null) {
			viewModel.dispose();
			viewModel = null;
		}
		disposed = true;
	}

	@Override
	public AggregateMulticamViewModel getViewModel() {
		// Builds the aggregate on first use from the references that created() prepared.
		createViewModel();
		return viewModel;
	}

}
