package com.renrovo.advertising;

import android.content.Context;

import com.renrovo.advertising.AdTemplate.Target;
import com.renrovo.advertising.AdTemplate.Template;
import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.HttpTextProvider;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.path.IPathComposer;
import com.renrovo.settings.AdvertisingSettings;
import com.renrovo.settings.ISettingsProvider;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AdvertisingIdentifierProvider implements IAdvertisingIdentifierProvider {

    /**
     * Roll types are matched against a template's typeKey.
     */
    private static final String TYPE_MIDROLL = "MID";
    private static final String TYPE_POSTROLL = "POS";
    private static final String TYPE_PREROLL = "PRE";
    /**
     * Video kinds are matched against a target's key, and "*" matches any video.
     */
    private static final String VIDEO_ANY = "*";
    private static final String VIDEO_LIVE = "LIVE";
    private static final String VIDEO_VOD = "ONDEMAND";

    public static final AdvertisingIdentifierProvider empty = new AdvertisingIdentifierProvider();

    private Future<AdTemplate> adTemplate;

    @IInjector.Inject
    private Context context;

    @IInjector.Inject
    private ISettingsProvider settings;

    @IInjector.Inject
    private IPathComposer pathComposer;

    @IInjector.Inject
    private IProductLogger logger;

    private AdvertsingIdentifierProviderParser advertisingIdentifierProviderParser;
    private String advertisingUrl;

    /**
     * Runs after injection, so settings, pathComposer and logger are set here. The URL is composed
     * once and not recomputed if settings change.
     */
    @IInjector.InjectCompleted
    protected void created() {
        AdvertisingSettings advertisingSettings = settings.pull(AdvertisingSettings.class);
        advertisingIdentifierProviderParser =
                new AdvertsingIdentifierProviderParser(logger);
        advertisingUrl = pathComposer.compose(advertisingSettings.adTemplatePath);
    }

    private String adID;
    private String adName;
    private String lang;

    /**
     * Starts the download at most once: after the first call the stored future is reused, so the
     * template is fetched and parsed a single time and every roll lookup shares it.
     */
    private void beginDownloadAdvertising() {
        if (adTemplate != null)
            return;

        ExecutorService singleThreadSubmitExecutor = Executors.newFixedThreadPool(1);
        adTemplate = singleThreadSubmitExecutor.submit(new Callable<AdTemplate>() {
            @Override
            public AdTemplate call() {
                return doDownloadAdvertisingAsync();
            }
        });
        singleThreadSubmitExecutor.shutdown();
    }

    private AdTemplate doDownloadAdvertisingAsync() {

        // An empty path skips the network and yields AdTemplate.empty, which has no templates, so
        // every roll lookup returns an empty list.
        if (advertisingUrl.equals(""))
            return AdTemplate.empty;

        String text;

        HttpTextProvider textProvider = new HttpTextProvider();
        Exceptional<String> contentEx = textProvider.getContent(advertisingUrl);

        logger.deliverLog(
                LoggingLevel.DEBUG,
                "Download adTemplatePath \'" + advertisingUrl + "\' (defined in configuration advertisement/adTemplatePath)",
                "error",
                "advertisementidentifierprovider");

        // A failed fetch also yields AdTemplate.empty instead of throwing, so callers only see no
        // adverts.
        if(!contentEx.hasValue()) {
            logger.deliverLog(LoggingLevel.STANDARD, "Error connecting to the AD Template URL '" + advertisingUrl + "' (defined in configuration advertisement/adTemplatePath)", "error", "advertisement");
            return AdTemplate.empty;
        }

        text = contentEx.value();

        AdTemplate adTemplate = advertisingIdentifierProviderParser.parse(text);

        return adTemplate;
    }

    @Override
    public String getID() {
        return adID;
    }

    @Override
    public String getLang() {
        return lang;
    }

    private List<String> getRollsFor(VideoData videoData, String videoType, String rollType)
    {
        beginDownloadAdvertising();

        Template template = null;
        try
        {
            // get() blocks until the download finishes. If the wait is interrupted or the task
            // threw, template stays null and the caller gets an empty list.
            template = Iterables.monoFrom(adTemplate.get().templates)
                    .where(templateForVideoDataAdType(videoType))
                    .where(templateForTypeKey(rollType))
                    .firstOrDefault();
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        catch (ExecutionException e) {
            logger.deliverLog(LoggingLevel.STANDARD, "Error downloading the AD Template '" + advertisingUrl + "': " + e.getCause(), "error", "advertisement");
        }

        if (template == null)
            return Collections.emptyList();

        // ID and name are overwritten on every lookup that finds a template, even when no target
        // then matches, so getID and getName reflect the latest call, not one fixed template.
        setID(template.key);
        setName(template.name);

        // Targets for the video's own state come first and the "*" targets are appended after, so
        // firstOrDefault picks a state-specific target and falls back to the wildcard only if none
        // exists.
        final Target target = Iterables.monoFrom(template.targets)
                .where(targetForVideoData(videoData))
                .concat(Iterables.monoFrom(template.targets).where(targetForAny))
                .firstOrDefault();

        if (target == null)
            return Collections.emptyList();

        // Language is only updated once a target matches, so after a lookup with no target it can
        // still belong to an earlier template.
        setLang(target.language);
        final List<String> elements = Iterables.monoFrom(target.items)
                .select(attributesFromTemplate)
                .toList();

        return elements == null
                ? Collections.<String>emptyList()
                : elements;
    }

    private void setID(String id)
    {
        adID = id;
    }

    private void setLang(String lang)
    {
        this.lang = lang;
    }

    private void setName(String name)
    {
        adName = name;
    }

    /**
     * Maps each item to one string, keeping item order, by composing its attributes through
     * pathComposer.
     */
    private Func<AdTemplate.Item, String> attributesFromTemplate = new Func<AdTemplate.Item, String>()
    {
        @Override
        public String invoke(AdTemplate.Item input) {
            return pathComposer.compose(input.attributes);
        }
    };

    /**
     * Same lookup as getRollsFor with the midroll type, but the template key comes from the caller
     * instead of from videoData.
     */
    @Override
    public List<String> getMidrolls(VideoData videoData, String videoType) {
        beginDownloadAdvertising();
        AdTemplate.Template template = null;
        try
        {
            template =
                    Iterables.monoFrom(adTemplate.get().templates)
                            .where(templateForVideoDataAdType(videoType))
                            .where(templateForTypeKey(TYPE_MIDROLL))
                            .firstOrDefault();
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        catch (ExecutionException e) {
            logger.deliverLog(LoggingLevel.STANDARD, "Error downloading the AD Template '" + advertisingUrl + "': " + e.getCause(), "error", "advertisement");
        }

        if (template == null)
            return Collections.emptyList();

        setID(template.key);
        setName(template.name);

        final Target target = Iterables.monoFrom(template.targets)
                .where(targetForVideoData(videoData))
                .concat(Iterables.monoFrom(template.targets).where(targetForAny))
                .firstOrDefault();

        if (target == null)
            return Collections.emptyList();

        setLang(target.language);

        final List<String> elements = Iterables.monoFrom(target.items)
                .select(attributesFromTemplate)
                .toList();

        return elements == null
                ? Collections.<String>emptyList()
                : elements;
    }

    @Override
    public String getName() {
        return adName;
    }

    @Override
    public List<String> getPostrolls(VideoData videoData) {
        return getRollsFor(videoData, videoData.postroll, TYPE_POSTROLL);
    }

    @Override
    public List<String> getPrerolls(VideoData videoData) {
        return getRollsFor(videoData, videoData.preroll, TYPE_PREROLL);
    }

    /**
     * The live or on-demand state is read once when the predicate is built, not per target.
     */
    private Predicate<Target> targetForVideoData(final VideoData videoData)
    {
        return new Predicate<Target>() {
            // asset state 2 marks a live video
            private String videoState = videoData.assetState == VideoData.LIVE ? VIDEO_LIVE : VIDEO_VOD;
            @Override
            public Boolean invoke(Target input) {
                return input != null &&
                        input.key != null &&
                        input.key.equals(videoState);
            }
        };
    }

    private Predicate<Target> targetForAny = new Predicate<Target>() {
        @Override
        public Boolean invoke(Target input) {
            return input != null &&
                    input.key != null &&
                    input.key.equals(VIDEO_ANY);
        }
    };

    /**
     * All predicates reject null entries and null keys, so malformed entries are skipped rather
     * than throwing.
     */
    private Predicate<Template> templateForTypeKey(final String typeKey)
    {
        return new Predicate<Template>() {
            @Override
            public Boolean invoke(Template input) {
                return input != null &&
                        input.typeKey != null &&
                        input.typeKey.equals(typeKey);
            }
        };
    }

    private Predicate<Template> templateForVideoDataAdType(final String videoDataAdType)
    {
        return new Predicate<Template>() {
            @Override
            public Boolean invoke(Template input) {
                return input != null &&
                        input.key != null &&
                        input.key.equals(videoDataAdType);
            }
        };
    }
}
