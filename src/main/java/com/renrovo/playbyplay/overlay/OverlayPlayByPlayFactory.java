/*
 * Builds play-by-play overlays on top of one lazily created view model fed by the push engine's
 * "pbpAndComType" collection. After injection, the multicam flags are read from settings once. The
 * first createOverlay call maps each DetailedPbp to a PlayByPlay, filters items by mode, throttles
 * the result on the UI thread, and wraps it in the view model that later overlays reuse. dispose
 * releases that view model and stops another one from being built.
 */
package com.renrovo.playbyplay.overlay;

import android.content.Context;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.colors.IColorsManager;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IPushEngineProxy;
import com.renrovo.data.ImageResolver;
import com.renrovo.models.DetailedPbp;
import com.renrovo.models.GenericPbp;
import com.renrovo.models.Pbp;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.playback.interfaces.IMediaPlayerFactory;
import com.renrovo.playback.viewmodels.TransformableCollection;
import com.renrovo.playbyplay.model.PlayByPlay;
import com.renrovo.playbyplay.viewmodels.PlayByPlayViewModel;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.MulticamSettings;
import com.renrovo.settings.PushEngineSettings;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.Instant;

public class OverlayPlayByPlayFactory implements IOverlayManager.IOverlayFactory, IDisposable {
    @IInjector.Inject
    private Context context;

    @IInjector.Inject
    private ISettingsProvider settingProdvider;
    @IInjector.Inject
    private IPushEngineProxy proxy;
    @IInjector.Inject
    private ITimeParser timeParser;

    @IInjector.Inject
    private ImageResolver imageResolver;
    @IInjector.Inject
    private IDivaPlayerControl<Instant> player;
    @IInjector.Inject
    private IAnalyticsEventTracker eventTracker;
    @IInjector.Inject
    private ModuleDivaConfig divaConfig;
    @IInjector.Inject
    private IVocabulary vocabulary;
    @IInjector.Inject
    private IMediaPlayerFactory mediaPlayerFactory;
    @IInjector.Inject
    private IColorsManager colorsManager;

    @IInjector.Inject
    private ModulePlayByPlayConfig config;

    @IInjector.Inject
    private IViewBinder viewBinder;

    /**
     * Set only by dispose, and checked by createViewModel so that no view model is built after
     * disposal.
     */
    private boolean disposed;

    private MulticamSettings multicamSettings;
    private PushEngineSettings pushEngineSettings;
    private boolean multicamEnabled;
    private boolean multicam360Enabled;

    private PlayByPlayViewModel viewModel;

    /**
     * Runs once the injected fields are filled, so MulticamSettings is read a single time and
     * later changes to it do not affect these flags.
     */
    @IInjector.InjectCompleted
    private void created() {
        multicamSettings = settingProdvider.pull(MulticamSettings.class);
        pushEngineSettings = settingProdvider.pull(PushEngineSettings.class);

        multicamEnabled = multicamSettings.enabled;
        multicam360Enabled = multicamSettings.enable360Cameras;
    }

    /**
     * In full mode only items that are list markers pass; outside full mode the right-hand side is
     * true, so every item passes.
     */
    private static Predicate<PlayByPlay> isListMarker(final boolean isFullMode) {
        return new Predicate<PlayByPlay>() {
            @Override
            public Boolean invoke(PlayByPlay item) {
                return item.isListMarker() || !isFullMode;
            }
        };
    }

    /**
     * Video flags need multicam enabled, full mode, and at least one platform whose format the
     * media player factory supports; the 360 flag also needs 360 cameras enabled.
     */
    private static Func<DetailedPbp, PlayByPlay> playByPlayFromTimelineEntry(final ImageResolver resolver,
                                                                             final boolean multicamEnabled,
                                                                             final boolean multicam360Enabled,
                                                                             final ITimeParser timeParser,
                                                                             final IMediaPlayerFactory mediaPlayerFactory,
                                                                             final boolean isFullMode,
                                                                             final IColorsManager colorManager) {
        return new Func<DetailedPbp, PlayByPlay>() {
            @Override
            public PlayByPlay invoke(DetailedPbp input) {
                GenericPbp event = input.body;
                // The lowercased mode is tested for the letters s, m and l, which become the three
                // mode flags of the PlayByPlay; for example, "SL" gives true, false, true.
                String mode = event.Mode.toLowerCase();
                boolean isVideoPlatformsAllowed = false;
                boolean is360VideoPlatformsAllowed = false;
                // Each platform is checked with its P uppercased against the supported formats,
                // and a single match is enough to set the flag. Entries with a null P are skipped,
                // and a null or empty list leaves the flag false.
                if(event.VideoRefPlatforms != null && event.VideoRefPlatforms.size() > 0) {
                    for (GenericPbp.VideoRefPlatforms videoRefPlatform: event.VideoRefPlatforms)
                    {
                        if(videoRefPlatform.P != null && mediaPlayerFactory.getSupportVideoFormat().contains(videoRefPlatform.P.toUpperCase()))
                        {
                            isVideoPlatformsAllowed = true;
                        }
                    }
                }
                if(event.Video360Platforms != null && event.Video360Platforms.size() > 0) {
                    for (GenericPbp.Video360Platforms videoRefPlatform: event.Video360Platforms)
                    {
                        if(videoRefPlatform.P != null && mediaPlayerFactory.getSupportVideoFormat().contains(videoRefPlatform.P.toUpperCase()))
                        {
                            is360VideoPlatformsAllowed = true;
                        }
                    }
                }
                // The parsed offset is passed on as seekOffset and also shifts the entry's
                // TimeCode to give the item's instant.
                int seekOffset = 0;
                try {
                    seekOffset = timeParser.parseTime(event.SeekOffset, true);
                } catch (IllegalArgumentException ignored) {
                    //If unable to parse the field, simply returns 0 as seek offset
                }
                // The image key is the lowercased Type plus "_big", or "_big" alone when Type is
                // null; for example, Type "Goal" gives "goal_big". GameTime is only taken from Pbp
                // events and is otherwise empty.
                return new PlayByPlay(
                        new Instant(input.TimeCode.plus(seekOffset).getMillis()),
                        seekOffset,
                        event instanceof Pbp ? ((Pbp) event).GameTime : "",
                        event.Text,
                        mode.contains("s"),
                        mode.contains("m"),
                        mode.contains("l"),
                        resolver.findImages(event.Type == null ? "_big" : event.Type.toLowerCase() + "_big", false),
                        event.Type,
                        event.Priority,
                        event.VideoRef,
                        event.VideoRefVersion,
                        multicamEnabled && isVideoPlatformsAllowed && isFullMode,
                        multicamEnabled && multicam360Enabled && is360VideoPlatformsAllowed && isFullMode,
                        colorManager.getColorViewModel(),
                        event.Type == null ? "_big" : event.Type.toLowerCase() + "_big"
                );
            }
        };
    }

    /**
     * Returns early when disposed or when a view model already exists, so at most one is built and
     * every overlay shares it.
     */
    private void createViewModel() {
        if (disposed)
            return;

        if (viewModel != null)
            return;

        // Items are mapped first, then filtered, then throttled to 50 milliseconds on the UI
        // thread scheduler, so the filter sees mapped PlayByPlay items.
        TransformableCollection<PlayByPlay> pbps = TransformableCollection.from(proxy.getCollection("pbpAndComType", DetailedPbp.class))
                .select(playByPlayFromTimelineEntry(imageResolver, multicamEnabled, multicam360Enabled, timeParser, mediaPlayerFactory, divaConfig.fullMode, colorsManager))
                .where(isListMarker(divaConfig.fullMode))
                .throttle(true, 50, TimeUnit.MILLISECONDS, UiThreadScheduler.instance);

        // fullMode and multicamEnabled are passed again here, so the view model sees the same
        // values used while mapping the items.
        viewModel = new PlayByPlayViewModel(imageResolver, player, pbps, eventTracker, config.openMulticam, context, vocabulary, divaConfig.fullMode, multicamEnabled);
    }


    @Override
    public IOverlay createOverlay(String name, OverlayConfigBase oc) {
        // The overlay name is not used; every overlay gets the shared view model and the layout
        // from the module config.
        createViewModel();
        return new OverlayPlayByPlay(oc, viewBinder, context, viewModel, config.layoutResId);
    }

    @Override
    public List<Class<?>> supportedConfigs() {
        List<Class<?>> res = new ArrayList<Class<?>>();
        // Only OverlayPlayByPlayConfig is listed, which is the config type ModulePlayByPlay
        // creates its overlay with.
        res.add(OverlayPlayByPlayConfig.class);
        return res;
    }

    @Override
    public void dispose() {
        // The view model is disposed and cleared here, and disposed is set afterwards so that a
        // later createOverlay does not rebuild it.
        if (viewModel != null) {
            viewModel.dispose();
            viewModel = null;
        }
        disposed = true;
    }
}
