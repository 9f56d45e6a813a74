/*
 * Serves push collections by subject name. Each request goes first to registered producers or
 * transformers, then to mergers, then to plain registered collections, and otherwise gets an empty
 * collection. A plain collection sits behind a cached proxy that waits for the first valid asset
 * id from the injected video data and the first downloaded SmartPullConfig. It then builds a
 * SmartPullCollection that polls a sentinel path and fetches full and fragment data. created()
 * must run before any other call because it builds the maps and streams, and the lifecycle
 * listener keeps divaIsActive current for the sentinel pollers.
 */
package com.renrovo.playback.viewmodels;

import android.content.Context;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.HttpTextProvider;
import com.renrovo.commons.common.IContentProvider;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.common.PollDataProvider;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.pushengine.CollectionEvent;
import com.renrovo.commons.pushengine.FragmentParser;
import com.renrovo.commons.pushengine.FragmentRetriever;
import com.renrovo.commons.pushengine.FullParser;
import com.renrovo.commons.pushengine.FullRetriever;
import com.renrovo.commons.pushengine.IPathProvider;
import com.renrovo.commons.pushengine.IPushCollection;
import com.renrovo.commons.pushengine.PathProvider;
import com.renrovo.commons.pushengine.Sentinel;
import com.renrovo.commons.pushengine.SentinelParser;
import com.renrovo.commons.pushengine.SmartPullCollection;
import com.renrovo.commons.pushengine.SmartPullConfig;
import com.renrovo.commons.pushengine.SmartPullConfigParser;
import com.renrovo.commons.reactive.Disposable;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.IObserver;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.commons.reactive.Tuple;
import com.renrovo.core.interfaces.IDataApprover;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IPushCollectionParser;
import com.renrovo.core.interfaces.IPushEngineProxy;
import com.renrovo.failure.DivaFailure;
import com.renrovo.failure.Failure;
import com.renrovo.failure.interfaces.IFailureManager;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.interfaces.IPushCollectionMerged;
import com.renrovo.playback.interfaces.IPushCollectionProducer;
import com.renrovo.playback.interfaces.IPushCollectionTransformer;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.PushEngineSettings;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PushEngineProxy implements IPushEngineProxy {
    @IInjector.Inject
    IProductLogger divaLogger;
    @IInjector.Inject
    private IFailureManager failureManager;
    @IInjector.Inject
    private IObservable<VideoData> videoDatas;
    /**
     * Built in created() from video data that is non-null and neither Empty nor Invalid, mapped to
     * its AssetID and replaying the latest id to each new subscriber.
     */
    IObservable<String> assetIds;
    @IInjector.Inject
    private IDataApprover dataApprover;
    @IInjector.Inject
    private ILifeCycleManager mediator;
    @IInjector.Inject
    private ISettingsProvider settings;

    PushEngineSettings pushEngineSettings;
    /**
     * Stays null until startToDownload runs with a non-empty configUrl. Lazy original collections
     * check it when their asset id arrives and build nothing while it is null.
     */
    IObservable<SmartPullConfig> smartPullConfigs;

    /**
     * Volatile so a change made by the lifecycle listener is seen by whichever thread calls
     * divaIsActive() on the sentinel poll providers.
     */
    volatile boolean divaIsActive;

    @IInjector.Inject(listInjection = true)
    List<IPushCollectionParser> parsers;
    @IInjector.Inject
    IPathComposer pathComposer;

    /**
     * Holds PushCollectionProxy instances for produced collections, keyed by subject plus content
     * class, so each pair gets one proxy.
     */
    private Map<CollectionKey<?>,IPushCollection<?>> producedCollections;
    /**
     * Caches one proxy per remote collection name and content class, so repeated getCollection
     * calls share a single SmartPullCollection.
     */
    private Map<CollectionKey<?>,PushCollectionProxy<?>> baseProxies;
    /**
     * Holds both transformer and producer entries keyed by target subject; a later registration
     * for the same target replaces the earlier one, whatever its kind.
     */
    private Map<String, TransformerEntry<?,?>> transformers;
    private Map<String, TransformerEntry<?,?>> mergers;
    /**
     * Maps a requested subject to the remote collection name and scope given at registration.
     */
    private Map<String, CollectionEntry> collections;

    @IInjector.Inject
    private Context context;
    private boolean disposed;

    private String composeRoot(String root, String location) {
        String basePath = location.substring(0, location.lastIndexOf("/") + 1);
        divaLogger.deliverLog(LoggingLevel.VERBOSE, "basePath for pushEngine: '" + basePath + "'", "warning", "pushengine");

        int schemeIndex = location.indexOf("://");
        // If no slash follows the host, hostIndex is -1 and host becomes the empty string, so a
        // root such as "/x" then resolves to just "x".
        int hostIndex = location.indexOf("/", schemeIndex + 3);
        String host = location.substring(0, hostIndex + 1);
        divaLogger.deliverLog(LoggingLevel.VERBOSE, "host for pushEngine: '" + host + "'", "warning", "pushengine");

        divaLogger.deliverLog(LoggingLevel.VERBOSE, "root for pushEngine: '" + root + "'", "warning", "pushengine");

        String temp = root.trim();
        String trimmedRoot = temp;
        if (trimmedRoot != null && !trimmedRoot.equals("")) {
            if (trimmedRoot.contains("://")) {
                basePath = trimmedRoot;
            } else {
                if (trimmedRoot.startsWith("/")) {
                    basePath = host + trimmedRoot.substring(1);
                } else {
                    basePath = basePath + trimmedRoot;
                }
            }
        }

        // On a URISyntaxException the unnormalised basePath is kept and the error is only logged.
        try {
            URI myUri = new URI(pathComposer.compose(basePath));
            // Rebuilding from scheme, host, port and path drops any user info, query or fragment.
            // Runs of two or more slashes or backslashes in the path collapse to one, so "a//b"
            // becomes "a/b".
            basePath = myUri.getScheme() + "://" + myUri.getHost() + (myUri.getPort() != -1 ? ":" + myUri.getPort() : "") + myUri.getPath().replaceAll("[\\\\/]{2,}", "/");
        } catch (URISyntaxException e) {
            divaLogger.deliverLog(LoggingLevel.VERBOSE, "error: " + e.toString(), "warning", "pushengine");
            e.printStackTrace();
        }
        divaLogger.deliverLog(LoggingLevel.VERBOSE, "result for pushEngine: '" + pathComposer.compose(basePath) + "'", "warning", "pushengine");
        return pathComposer.compose(basePath);
    }
    /**
     * Returns the per-tick step of the config download stream; the tick number is ignored. The
     * content always comes from the configured configUrl, and location serves only as the base for
     * resolving the root. One text provider and one parser are created per returned function and
     * reused on every tick.
     */
    private Func<Long, Exceptional<SmartPullConfig>> downloadConfig(final String location) {
        return new Func<Long, Exceptional<SmartPullConfig>>() {
            private IContentProvider<String> provider = new HttpTextProvider();
            private SmartPullConfigParser parser = new SmartPullConfigParser();

            @Override
            public Exceptional<SmartPullConfig> invoke(Long input) {
                Exceptional<String> content = this.provider.getContent(pathComposer.compose(pushEngineSettings.configUrl));
                // A failed download is reported to the failure manager and passed on as a wrong
                // Exceptional, which the hasValue filter later drops.
                if(!content.hasValue()) {
                    failureManager.sendFailure(new DivaFailure.PushEngineRequestFailed(Failure.Severity.Important, "Failed downloading SmartPullConfig"));
                    return Exceptional.wrong(content.exception());
                }

                SmartPullConfig config = this.parser.parse(content.value());
                // The root is resolved before the validity check, so any non-null parse result
                // gets composeRoot applied.
                if (config != null) {
                    config.root = composeRoot(config.root, location);
                }

                if (config == null || config == SmartPullConfig.Invalid) {
                    failureManager.sendFailure(new DivaFailure.PushEngineInvalidFormat(Failure.Severity.Important, "Failed parsing SmartPullConfig"));
                    return Exceptional.wrong(new Exception("failed parsing SmartPullConfig"));
                }

                return Exceptional.right(config);
            }
        };
    }

    /**
     * Creates the proxy only on the first request for this name and type. The proxy constructor
     * subscribes to the lazy source at once, so the collection is built as soon as an asset id and
     * a config exist, not when a consumer subscribes. The cast holds because the key includes cls.
     */
    @SuppressWarnings("unchecked")
    private <T> PushCollectionProxy<T> getFromPushCollectionProxy(String subject, Class<T> cls, String scope) {
        CollectionKey<T> key = new CollectionKey<T>(subject, cls);
        if (!this.baseProxies.containsKey(key)) {
            IObservable<IPushCollection<T>> lazy = this.getLazyOriginalCollection(subject, cls, scope);
            PushCollectionProxy<T> proxy = new PushCollectionProxy<T>(lazy);
            this.baseProxies.put(key, proxy);
        }

        return (PushCollectionProxy<T>)this.baseProxies.get(key);
    }
    /**
     * Emits at most one collection per subscription, after one asset id and then one config
     * arrive. The asset id value itself is not used. The disposed flag is shared by every
     * subscription to this observable instance.
     */
    private <T> IObservable<IPushCollection<T>> getLazyOriginalCollection(final String subject, final Class<T> type, final String scope) {
        return new IObservable<IPushCollection<T>>() {
            boolean disposed;

            @SuppressWarnings("unchecked")
            final IPushCollection getCollection(String scope, SmartPullConfig config, String subject, Class type) {
                divaLogger.deliverLog(LoggingLevel.VERBOSE, "Retrieving collection: '" + subject + "' with scope: '" + scope + "'", "info", "push engine client");
                String locase = subject.toLowerCase();
                HttpTextProvider provider = new HttpTextProvider();
                IPathProvider pathProvider = new PathProvider(config.root, config.scopes, config.scopeSplitPattern);

                // Takes the first parser whose content class is exactly the requested type; a
                // subclass does not match.
                IPushCollectionParser parser = Iterables.monoFrom(PushEngineProxy.this.parsers).where(PushEngineProxy.this.isParserFor(type)).firstOrDefault();

                // This throws inside the config observer's onNext, so no collection reaches the
                // proxy.
                if (parser == null) throw new RuntimeException("no parser found for type: " + type);

                FullParser<Object> fullParser = new FullParser<Object>(parser);
                FragmentParser<Object> fragmentParser = new FragmentParser<Object>(parser);
                // The full and fragment retrievers share one path provider and one HTTP provider,
                // so they resolve paths from the same root and scopes.
                FullRetriever<Object> fullRetriever = new FullRetriever<Object>(scope, subject, config.paths.containsKey(locase) && config.paths.get(locase) != null ? config.paths.get(locase) : "", pathProvider, provider, fullParser, divaLogger);
                FragmentRetriever<Object> fragmentRetriever = new FragmentRetriever<Object>(scope, subject, config.paths.containsKey(locase) && config.paths.get(locase) != null ? config.paths.get(locase) : "", pathProvider, provider, fragmentParser, divaLogger);
                SentinelParser sentinelParser = new SentinelParser();

                divaLogger.deliverLog(LoggingLevel.DEBUG, "SENTINEL PATH: " + pathProvider.getSentinelPath(config.paths.containsKey(locase) && config.paths.get(locase) != null ? config.paths.get(locase) : "", scope, subject), "info", "pushengine");
                // The poller reads the proxy's lifecycle flag through divaIsActive() and treats a
                // sentinel as running while isActive() is true.
                PollDataProvider<Sentinel> sentinelProvider = new PollDataProvider<Sentinel>(pathProvider.getSentinelPath(config.paths.containsKey(locase) && config.paths.get(locase) != null ? config.paths.get(locase) : "", scope, subject),
                        config.timeouts.containsKey(locase) && config.timeouts.get(locase) != null ? config.timeouts.get(locase).longValue() : pushEngineSettings.pollMilliseconds, TimeUnit.MILLISECONDS,
                        provider, sentinelParser, divaLogger) {
                    @Override
                    public boolean divaIsActive() {
                        return PushEngineProxy.this.divaIsActive;
                    }
                    @Override
                    public boolean isRunning(Sentinel data) {
                        return data.isActive();
                    }
                };

                divaLogger.deliverLog(LoggingLevel.DEBUG, "Creating pull collection for " + scope + " " + subject + " of type " + type.getSimpleName(), "info", "pushengine");
                return new SmartPullCollection<Object>(sentinelProvider, fullRetriever, fragmentRetriever, divaLogger);
            }

            @Override
            public IDisposable subscribe(final IObserver<IPushCollection<T>> observer) {
                Observables
                        .from(assetIds)
                        .take(1)
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onNext(String value) {
                                // smartPullConfigs is read when the asset id arrives, which is
                                // immediate if an id is already replayed. A later startToDownload
                                // therefore does not reach a subscription that has already passed
                                // this point.
                                if (!disposed && smartPullConfigs != null) {
                                    Observables
                                            .from(smartPullConfigs)
                                            .take(1)
                                            .subscribe(new Observer<SmartPullConfig>() {

                                                @Override
                                                public void onNext(SmartPullConfig value) {
                                                    if (disposed)
                                                        return;

                                                    // The scope goes through the path composer before it
                                                    // is used to build paths.
                                                    observer.onNext(getCollection(pathComposer.compose(scope), value, subject, type));
                                                }
                                            });
                                }
                            }
                        });

                // Disposal only sets the shared flag; later configs are then ignored rather than
                // the inner subscriptions being cancelled.
                return new IDisposable() {
                    @Override
                    public void dispose() {
                        disposed = true;
                    }
                };
            }
        };
    }
    /**
     * Calls the producer once for every asset id emitted, not just the first, so each new valid
     * video data swaps a freshly produced collection into the proxy. The replayed latest id makes
     * a new subscriber produce one at once.
     */
    private <T> IObservable<IPushCollection<T>> getLazyProducedCollection(final String subject, final Class<T> type, final IPushCollectionProducer<T> producer) {
        return Observables.from(assetIds).select(this.<T>producedCollection(subject, type, producer));
    }
    /**
     * Caches per subject and content class like getFromPushCollectionProxy, but in
     * producedCollections, and subscribes to asset ids at creation time.
     */
    @SuppressWarnings("unchecked")
    private <T> PushCollectionProxy<T> getProducedPushCollectionProxy(String subject, Class<T> cls, IPushCollectionProducer<T> producer) {
        CollectionKey<T> key = new CollectionKey<T>(subject, cls);
        if (!this.producedCollections.containsKey(key)) {
            IObservable<IPushCollection<T>> lazy = this.getLazyProducedCollection(subject, cls, producer);
            PushCollectionProxy<T> proxy = new PushCollectionProxy<T>(lazy);
            this.producedCollections.put(key, proxy);
        }

        return (PushCollectionProxy<T>)this.producedCollections.get(key);
    }

    /**
     * Lets only successful downloads through after the retry limit is applied.
     */
    private static Predicate<Exceptional<SmartPullConfig>> hasValue = new Predicate<Exceptional<SmartPullConfig>>() {
        @Override
        public Boolean invoke(Exceptional<SmartPullConfig> input) {
            return input.hasValue();
        }
    };
    private static Func<Exceptional<SmartPullConfig>, SmartPullConfig> valueOf = new Func<Exceptional<SmartPullConfig>, SmartPullConfig>() {
        @Override
        public SmartPullConfig invoke(Exceptional<SmartPullConfig> object) {
            return object.value();
        }
    };

    /**
     * Matches by identity of the content class and skips null entries in the injected parser list.
     */
    final Predicate<IPushCollectionParser> isParserFor(final Class<?> cls) {
        return new Predicate<IPushCollectionParser>() {
            @Override
            public Boolean invoke(IPushCollectionParser obj) {
                return obj != null && obj.getContentClass() == cls;
            }
        };
    }
    /**
     * Ignores the asset id, subject and type; only the producer decides the collection.
     */
    private <T> Func<String, IPushCollection<T>> producedCollection(final String subject, final Class<T> type, final IPushCollectionProducer<T> producer) {
        return new Func<String, IPushCollection<T>>() {
            @Override
            public IPushCollection<T> invoke(String input) {
                return producer.produce();
            }
        };
    }
    private static Predicate<Tuple.Pair<VideoData, Boolean>> untilDataApproved = new Predicate<Tuple.Pair<VideoData, Boolean>>() {
        @Override
        public Boolean invoke(Tuple.Pair<VideoData, Boolean> coupleValue) {
            return coupleValue == null ||
                    coupleValue.getFirstValue() == null ||
                    coupleValue.getFirstValue().equals(VideoData.Empty) ||
                    coupleValue.equals(VideoData.Invalid) ||
                    !coupleValue.getSecondValue();
        }
    };
    private static Predicate<Tuple.Pair<VideoData, Boolean>> isDataApproved = new Predicate<Tuple.Pair<VideoData, Boolean>>() {
        @Override
        public Boolean invoke(Tuple.Pair<VideoData, Boolean> coupleValue) {
            return  coupleValue != null &&
                    coupleValue.getFirstValue() != null &&
                    !coupleValue.getFirstValue().equals(VideoData.Empty) &&
                    !coupleValue.equals(VideoData.Invalid);
        }
    };
    /**
     * Used to build assetIds, so video data that is null, Empty or Invalid never triggers
     * collection building.
     */
    private static Predicate<VideoData> isVideoDataValid = new Predicate<VideoData>() {
        @Override
        public Boolean invoke(VideoData videoData) {
            return videoData != null &&
                    !videoData.equals(VideoData.Empty) &&
                    !videoData.equals(VideoData.Invalid);
        }

    };
    private static Func<Tuple.Pair<VideoData, Boolean>, String> assetIdFromData = new Func<Tuple.Pair<VideoData, Boolean>, String>() {
        @Override
        public String invoke(Tuple.Pair<VideoData, Boolean> coupleValue) {
            return coupleValue.getFirstValue().AssetID;
        }
    };
    private static Func<VideoData, String> assetIdFromVideoData = new Func<VideoData, String>() {
        @Override
        public String invoke(VideoData obj) {
            return obj.AssetID;
        }
    };
    /**
     * Each returned predicate keeps its own count and never resets it. With max 3, failures on
     * calls 1 and 2 return true, a failure on call 3 returns false, and any success returns false.
     */
    private static Predicate<Exceptional<SmartPullConfig>> retryUntilHasValue(final int max) {
        return new Predicate<Exceptional<SmartPullConfig>>() {
            private int count;

            @Override
            public Boolean invoke(Exceptional<SmartPullConfig> param) {
                this.count++;
                return !param.hasValue() && count < max;
            }
        };
    }

    /**
     * Runs once injection completes. The flag starts true. Buried and Background clear it,
     * Foreground sets it, and any other state leaves it unchanged. Settings are read here, so
     * startToDownload depends on this having run.
     */
    @SuppressWarnings("unused")
    @IInjector.InjectCompleted
    protected void created() {
        this.divaIsActive = true;
        this.mediator.addListener(new ILifeCycleManager.ILifeCycleListener() {
            @Override
            public void onStatuChanged(final ILifeCycleManager.State oldState, final ILifeCycleManager.State newState) {
                switch (newState) {
                    case Buried:
                        divaIsActive = false;
                        break;
                    case Background:
                        divaIsActive = false;
                        break;
                    case Foreground:
                        divaIsActive = true;
                        break;
                }
            }
        });
        this.producedCollections = new HashMap<CollectionKey<?>, IPushCollection<?>>();
        this.baseProxies = new HashMap<CollectionKey<?>, PushCollectionProxy<?>>();
        this.transformers = new HashMap<String, TransformerEntry<?, ?>>();
        this.mergers = new HashMap<String, TransformerEntry<?, ?>>();
        this.collections = new HashMap<String, CollectionEntry>();

        this.pushEngineSettings = this.settings.pull(PushEngineSettings.class);
        // refCount shares one upstream subscription among all proxies, and replay(1) gives late
        // proxies the latest id.
        this.assetIds = Observables
                .from(videoDatas)
                .where(PushEngineProxy.isVideoDataValid)
                .select(PushEngineProxy.assetIdFromVideoData)
                .replay(1).refCount();
    }
    /**
     * Returns early if already disposed. Disposing each proxy disposes its current base collection
     * and its lazy subscription. The mergers and collections registrations are left in place.
     */
    @Override
    public void dispose() {
        if(this.disposed)
            return;
        this.disposed = true;
        this.transformers.clear();

        for(PushCollectionProxy p : this.baseProxies.values())
            p.dispose();
        this.baseProxies.clear();

        for(IDisposable d : this.producedCollections.values())
            d.dispose();
        this.producedCollections.clear();
    }
    /**
     * Collections whose type the data approver rejects get an empty collection. Transformer
     * results are not cached, so each call transforms a fresh lookup of the source subject, and a
     * chain of transformers resolves recursively.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> IPushCollection<T> getCollection(String subject, Class<T> type) {
        if(!this.dataApprover.checkCollectionAndData(type)) {
            return new PushCollectionEmpty<T>();
        }

        if (this.transformers.containsKey(subject)) {
            @SuppressWarnings("rawtypes") TransformerEntry entry = this.transformers.get(subject);
            // An entry that is not a transformer was registered as a producer and goes to the
            // cached produced proxy.
            if (entry.isTransformer)
                return ((IPushCollectionTransformer) entry.transformerOrProducerOrMerger).transform(getCollection(entry.fromSubject, entry.fromClass));
            else
                return getProducedPushCollectionProxy(subject, type, (IPushCollectionProducer<T>) entry.transformerOrProducerOrMerger);
        }

        if (this.mergers.containsKey(subject)) {
            final TransformerEntry entry = this.mergers.get(subject);
            // Both merge sources are looked up with fromClass.
            if(entry.isMerger)
                return ((IPushCollectionMerged) entry.transformerOrProducerOrMerger).merge(getCollection(entry.fromSubject, entry.fromClass), getCollection(entry.secondFromSubject, entry.fromClass));
            else
                return getProducedPushCollectionProxy(subject, type, (IPushCollectionProducer<T>) entry.transformerOrProducerOrMerger);
        }

        if (this.collections.containsKey(subject)) {
            CollectionEntry entry = this.collections.get(subject);
            // The cache key uses the remote collection name, so subjects registered to the same
            // name and type share one proxy and the scope of whichever subject was requested
            // first.
            return getFromPushCollectionProxy(entry.subject, type, entry.scope);
        }

        return new PushCollectionEmpty<T>();
    }
    /**
     * Re-registering a subject replaces its entry; a proxy already created for the old name keeps
     * running.
     */
    @Override
    public void registerCollection(String subject, String scope, String collection) {
        collections.put(subject, new CollectionEntry(collection, scope));
    }
    @Override
    public <F, T> void registerMerger(IPushCollectionMerged<F,T> iPushCollectionMerged, String fromCollection, String secondFromCollection, String toCollection, Class<F> fromClass, Class<T> toClass) {
        mergers.put(toCollection, new TransformerEntry<F, T>(iPushCollectionMerged, fromCollection, secondFromCollection, toCollection, fromClass, toClass));
    }
    /**
     * Shares the transformers map with registerTransformer, so a producer and a transformer for
     * the same target replace each other.
     */
    @Override
    public <T> void registerProducer(IPushCollectionProducer<T> iPushCollectionProducer, String toCollection, Class<T> toClass) {
        transformers.put(toCollection, new TransformerEntry<T, T>(iPushCollectionProducer, toCollection, toClass));
    }
    @Override
    public <F, T> void registerTransformer(IPushCollectionTransformer<F, T> iPushCollectionTransformer, String fromCollection, String toCollection, Class<F> fromClass, Class<T> toClass) {
        transformers.put(toCollection, new TransformerEntry<F, T>(iPushCollectionTransformer, fromCollection, toCollection, fromClass, toClass));
    }
    /**
     * An empty configUrl leaves smartPullConfigs null, so no plain collection is ever built.
     * Otherwise a tick every 3000 ms downloads the config, the retry predicate allows up to three
     * attempts, failures are filtered out, and the latest success is replayed to late subscribers.
     */
    @Override
    public void startToDownload() {
        if(pushEngineSettings.configUrl.equals(""))
            return;

        this.smartPullConfigs = Observables
                .every(3000L, TimeUnit.MILLISECONDS, ThreadPoolScheduler.instance)
                .select(downloadConfig(pathComposer.compose(pushEngineSettings.configUrl)))
                .takeUntil(PushEngineProxy.retryUntilHasValue(3))
                .where(hasValue)
                .select(valueOf)
                .replay(1).refCount();
    }

    /**
     * Key for the proxy caches. Its hash comes from "subject|class name", for example
     * "scores|java.lang.String", and equality with another key compares only those hashes.
     * Comparing with any other object falls back to identity.
     */
    private static class CollectionKey<T>{
        public final String subject;
        public final Class<T> cls;

        private final int hashcode;

        public CollectionKey(String subject, Class<T> cls){
            this.subject = subject;
            this.cls = cls;

            this.hashcode = (this.subject + "|" + this.cls.getName()).hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if(!(o instanceof CollectionKey<?>))
                return super.equals(o);

            return ((CollectionKey<?>)o).hashcode == this.hashcode;
        }

        @Override
        public int hashCode() {
            return this.hashcode;
        }
    }
    /**
     * Here subject is the remote collection name passed to registerCollection, not the subject it
     * was registered under.
     */
    private static class CollectionEntry
    {
        private final String subject;

        private final String scope;

        public CollectionEntry(String subject, String scope) {
            this.subject = subject;
            this.scope = scope;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof CollectionEntry)) return false;

            CollectionEntry that = (CollectionEntry) o;

            if (scope != null ? !scope.equals(that.scope) : that.scope != null) return false;
            if (subject != null ? !subject.equals(that.subject) : that.subject != null) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = subject != null ? subject.hashCode() : 0;
            result = 31 * result + (scope != null ? scope.hashCode() : 0);
            return result;
        }
    }
    /**
     * Stores a transformer, merger or producer together with its source and target subjects and
     * classes; the two flags tell getCollection how to cast and call it.
     */
    private static class TransformerEntry<F, T> {
        public final String fromSubject;
        public final String secondFromSubject;
        public final String toSubject;
        public final boolean isTransformer;
        public final boolean isMerger;

        public final Object transformerOrProducerOrMerger;
        public final Class<F> fromClass;
        public final Class<T> toClass;

        private final int hashcode;

        public TransformerEntry(Object transformerOrProducerOrMerger, boolean isTransformer, boolean isMerger, String fromSubject, String secondFromSubject, String toSubject, Class<F> fromClass, Class<T> toClass) {
            this.fromSubject = fromSubject;
            this.secondFromSubject = secondFromSubject;
            this.toSubject = toSubject;
            this.transformerOrProducerOrMerger = transformerOrProducerOrMerger;
            this.fromClass = fromClass;
            this.toClass = toClass;
            this.isTransformer = isTransformer;
            this.isMerger = isMerger;

            // Every transformer entry gets the key "T|", so all transformers share one hash and
            // compare equal, while merger and producer entries hash their subjects, class names
            // and implementation class.
            String key = "";
            if(this.isTransformer)
                key = "T|";
            else
                key = "P|" + (this.fromSubject != null ? this.fromSubject : "") + "|" + (this.toSubject != null ? this.toSubject : "") + "|" + (this.transformerOrProducerOrMerger != null ? this.transformerOrProducerOrMerger.getClass().getName() : "") + "|" + (this.fromClass != null ? this.fromClass.getName() : "") + "|" + (this.toClass != null ? this.toClass.getName() : "");

            this.hashcode = key.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if(!(o instanceof TransformerEntry<?, ?>))
                return super.equals(o);

            return ((TransformerEntry<?, ?>)o).hashcode == this.hashcode;
        }

        @Override
        public int hashCode() {
            return this.hashcode;
        }

        /**
         * Transformer entries have no second source, so it is set to "".
         */
        public TransformerEntry(IPushCollectionTransformer<F, T> iPushCollectionTransformer, String fromSubject, String toSubject, Class<F> fromClass, Class<T> toClass) {
            this(iPushCollectionTransformer, true, false, fromSubject, "", toSubject, fromClass, toClass);
        }
        /**
         * registerMerger always uses this constructor, so merger entries have isMerger true and
         * isTransformer false.
         */
        public TransformerEntry(IPushCollectionMerged<F, T> iPushCollectionMerged, String fromSubject, String secondFromSubject, String toSubject, Class<F> fromClass, Class<T> toClass) {
            this(iPushCollectionMerged, false, true, fromSubject, secondFromSubject, toSubject, fromClass, toClass);
        }
        /**
         * Producer entries have no source subject or source class, so fromClass is null.
         */
        public TransformerEntry(IPushCollectionProducer<T> iPushCollectionProducer, String toSubject, Class<T> toClass) {
            this(iPushCollectionProducer, false, false, "", "", toSubject, null, toClass);
        }
    }

    /**
     * Gives consumers one stable collection while the underlying one is replaced. Events from the
     * current base pass through eventProxy, and each swap is announced as a reset followed by an
     * add for every element.
     */
    private static class PushCollectionProxy<T> implements IPushCollection<T> {
        private ISubject<CollectionEvent<T>> eventProxy = new Subject<CollectionEvent<T>>();

        private IPushCollection<T> baseCollection;
        private boolean disposed;

        private IDisposable lazySubscription;
        private IDisposable eventProxySubscription;

        public PushCollectionProxy(IObservable<IPushCollection<T>> lazyCollection) {
            // If the lazy source emits synchronously, updateCollection runs before the constructor
            // returns; eventProxy is already set because field initializers run first.
            this.lazySubscription = lazyCollection.subscribe(new Observer<IPushCollection<T>>() {
                @Override
                public void onNext(IPushCollection<T> value) {
                    updateCollection(value);
                }
            });
        }

        /**
         * Sends one add event per element of the current base; with no base, nothing is sent.
         */
        private void notifyAddAll(Iterable<T> list) {
            if(this.baseCollection == null)
                return;

            for(T value : this.baseCollection)
                this.eventProxy.onNext(CollectionEvent.add(value));
        }
        private void notifyReset() {
            this.eventProxy.onNext(CollectionEvent.<T>reset());
        }
        /**
         * Disposes the previous base before taking the new one, so at most one base collection is
         * live per proxy.
         */
        private void updateCollection(IPushCollection<T> newCollection) {
            if (this.baseCollection != null) {
                this.baseCollection.dispose();
                this.baseCollection = null;
            }

            if (this.eventProxySubscription != null) {
                this.eventProxySubscription.dispose();
                this.eventProxySubscription = null;
            }

            this.baseCollection = newCollection;
            // The order matters. The old base is disposed and unhooked first, then live events are
            // forwarded, and only then do observers get a reset and the full current contents: the
            // new collection may load on its own thread at once, and a change it signals before the
            // snapshot is in the snapshot, so none is lost.
            this.eventProxySubscription = baseCollection.subscribe(this.eventProxy);
            this.notifyReset();
            this.notifyAddAll(this.baseCollection);
        }

        /**
         * Runs only once. The event subject is disposed last, after the base and the lazy source,
         * so subscribers get no more events from either.
         */
        @Override
        public void dispose() {
            if (this.disposed)
                return;
            this.disposed = true;

            if (this.baseCollection != null)
                this.baseCollection.dispose();
            if (this.lazySubscription != null)
                this.lazySubscription.dispose();
            this.eventProxy.dispose();
        }

        /**
         * Before any base arrives, iteration yields nothing.
         */
        @Override
        public Iterator<T> iterator() {
            if(this.baseCollection == null)
                return new Iterables.NullIterator<T>();

            return this.baseCollection.iterator();
        }
        /**
         * A new observer first gets the current state and then live events. Example: with a base
         * holding a and b, it receives reset, add a and add b, then later changes. With no base
         * yet, it gets only live events.
         */
        @Override
        public IDisposable subscribe(IObserver<CollectionEvent<T>> observer) {
            if(this.baseCollection != null) {
                observer.onNext(CollectionEvent.<T>reset());
                for(T element : this.baseCollection)
                    observer.onNext(CollectionEvent.add(element));
            }

            return this.eventProxy.subscribe(observer);
        }
    }
    /**
     * Stands in for unapproved or unknown subjects. It never emits, and its iterator has no
     * elements; next() returns null instead of throwing.
     */
    private static class PushCollectionEmpty<T> implements IPushCollection<T> {
        @Override
        public void dispose() {

        }

        @Override
        public IDisposable subscribe(IObserver<CollectionEvent<T>> observer) {
            return new Disposable();
        }

        @Override
        public Iterator<T> iterator() {
            return  new Iterator<T>(){
                @Override
                public boolean hasNext() {
                    return false;
                }

                @Override
                public T next() {
                    return null;
                }

                @Override
                public void remove() {

                }
            };
        }
    }
}
