/*
 * Turns the push engine's chapter collection into a list of chapter items sorted by begin, and
 * tracks which chapter the player is in. It registers itself with the player as the behavior
 * selector and wraps whichever base behavior the injected selector returns, passing the player
 * callbacks on to it. On time updates it picks the current chapter and, when trimmed chapters are
 * on, narrows the player's start and end to that chapter. The list and the current chapter are
 * published through two replay subjects. A user selection becomes pending, the next seek makes it
 * forced, and it stays forced until playback moves past it.
 */
package com.renrovo.chapter.overlay;

import com.renrovo.chapter.data.ChapterItem;
import com.renrovo.colors.IColorsManager;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.pushengine.CollectionEvent;
import com.renrovo.commons.pushengine.IPushCollection;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.ReplaySubject;
import com.renrovo.core.interfaces.IPushEngineProxy;
import com.renrovo.data.GenericTimelineEntry;
import com.renrovo.models.DetailedChapter;
import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.PlayerStatus;
import com.renrovo.playback.interfaces.IDivaPlayerBehavior;
import com.renrovo.playback.interfaces.IDivaPlayerBehaviorSelector;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.playback.interfaces.IDivaPlayerTimeResolver;
import com.renrovo.playback.viewmodels.TransformableCollection;
import com.renrovo.settings.DivaCoreSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.PushEngineSettings;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.Instant;

public class ChaptersHandler implements IChapterItemsProvider, IDivaPlayerBehaviorSelector<Instant>, IDivaPlayerBehavior<Instant>, IDisposable {
    /**
     * Once playback passes a forced chapter's begin by more than this many milliseconds, the
     * forced choice is dropped; a chapter at 600,000 ms stays forced until 610,000 ms.
     */
    private static final long targetSelectedTolerance = 10_000; // 10s
    /**
     * When the first chapter is selected and the position lies more than this far before its
     * begin, the player seeks to the chapter start; with a begin of 60,000 ms, any position below
     * 40,000 ms triggers the seek.
     */
    private static final long seekTolerance = 20_000; // 20s

    @IInjector.Inject
    private ISettingsProvider settingProvider;

    @IInjector.Inject
    private IPushEngineProxy pushEngineProxy;

    @IInjector.Inject
    private ITimeParser timeParser;

    @IInjector.Inject
    private IColorsManager colorManager;

    @IInjector.Inject
    private ModuleChaptersConfig config;

    @IInjector.Inject
    private IDivaPlayerControl<Instant> player;

    @IInjector.Inject
    private IDivaPlayerBehaviorSelector<Instant> baseBehaviorSelector;

    @IInjector.Inject
    private ILogger logger = NullLogger.instance;

    private PushEngineSettings settings;
    private DivaCoreSettings divaCoreSettings;
    /**
     * Each subject replays its latest value, so a subscriber that joins late receives the current
     * chapter and list at once.
     */
    private ISubject<ChapterItem> selectedItemChanges = new ReplaySubject<ChapterItem>(1);
    private ISubject<List<ChapterItem>> chapterItemsChanges = new ReplaySubject<List<ChapterItem>>(1);
    private IPushCollection<ChapterItem> chaptersCollection;
    private IDisposable collectionSubscription;
    private List<ChapterItem> chapterItems;
    private ChapterItem selectedItem;
    /**
     * selectChapter sets forcingChapterItem, which waits for the next seek; onSeekCalled then
     * moves it into forcedChapterItem, which overrides the time-based lookup until
     * forceValidateChapterItemOnTime clears it.
     */
    private ChapterItem forcingChapterItem;
    private ChapterItem forcedChapterItem;

    /**
     * Replaced on each getBehavior call; while it is null, the callbacks do nothing and onCanPlay
     * returns true.
     */
    private IDivaPlayerBehavior<Instant> baseBehavior;
    private int baseExpectedVideoDuration;

    private boolean disposed;

    @IInjector.InjectCompleted
    protected void created() {
		settings = settingProvider.pull(PushEngineSettings.class);
		divaCoreSettings = settingProvider.pull(DivaCoreSettings.class);
		
		final IPushCollection<DetailedChapter> ch = pushEngineProxy.getCollection("chapterType", DetailedChapter.class);
		// Chapters with an empty title are dropped and the rest become ChapterItems. Changes are
		// throttled to 50 ms windows on the UI thread scheduler.
		chaptersCollection = TransformableCollection.from(ch).where(new Predicate<DetailedChapter>() {
			@Override
			public Boolean invoke(DetailedChapter chapter) {
				return !chapter.body.Title.equals("");
			}
		}).select(chapterFromTimelineEntry(colorManager)).throttle(true, 50, TimeUnit.MILLISECONDS, UiThreadScheduler.instance);
        player.setPlayerBehaviorSelector(this);
		// Each event serves only as a signal: the whole collection is copied and sorted by begin
		// again, so that computeCurrentTimeChapter can stop at the first chapter that starts
		// later.
		collectionSubscription = Observables.from(chaptersCollection).subscribe(new Observer<CollectionEvent<ChapterItem>>() {
			@Override
			public void onNext(CollectionEvent<ChapterItem> item) {
				List<ChapterItem> chapters = Iterables.monoFrom(chaptersCollection).toList();
				Collections.sort(chapters, new Comparator<ChapterItem>() {
					public int compare(ChapterItem chapterItem1, ChapterItem chapterItem2) {
						if(chapterItem1 != null && chapterItem2 != null)
							return chapterItem1.getBegin().compareTo(chapterItem2.getBegin());
						else
							return -1;
					}
				});
				setChapterItems( chapters );
			}
		});
		
		try
		{
			// If the setting does not parse, the fallback is 2 * 60 * 60 * 1000 = 7,200,000 ms,
			// which is two hours.
			this.baseExpectedVideoDuration = this.timeParser.parseTime(divaCoreSettings.baseExpectedVideoDuration, false);
		}
		catch(IllegalArgumentException e)
		{
			this.baseExpectedVideoDuration = 2 * 60 * 60 * 1000;
		}
    }

    @Override
    public void dispose() {
        if (disposed) return;
        
        disposed = true;
        
        collectionSubscription.dispose();

        selectedItemChanges.dispose();
        chapterItemsChanges.dispose();
    }

    @Override
    public IDivaPlayerBehavior<Instant> getBehavior(VideoData data) {
        // Each video gets its base behavior from the injected selector, and this handler is
        // returned in its place, so player callbacks pass through the chapter logic before they
        // reach the base behavior.
        baseBehavior = baseBehaviorSelector.getBehavior(data);
        return this;
    }

    @Override
    public boolean onCanPlay(IDivaPlayerControl<Instant> player, IDivaPlayerTimeResolver<Instant> timeResolver) {
        return (baseBehavior == null) || baseBehavior.onCanPlay(player, timeResolver);
    }

    @Override
    public IObservable<List<ChapterItem>> onChapterItemChanges() {
        return chapterItemsChanges;
    }

    @Override
    public void onPlayerBuried(IDivaPlayerControl<Instant> player, IDivaPlayerTimeResolver<Instant> timeResolver) {
        if (baseBehavior == null) return;
        baseBehavior.onPlayerBuried(player, timeResolver);
    }

    @Override
    public void onPlayerReady(IDivaPlayerControl<Instant> player, IDivaPlayerTimeResolver<Instant> timeResolver) {
        if (baseBehavior == null) return;
        baseBehavior.onPlayerReady(player, timeResolver);
    }

    @Override
    public void onPlayerResume(IDivaPlayerControl<Instant> player, DivaPlayerContext<Instant> context,
            PlayerStatus lastStatus, IDivaPlayerTimeResolver<Instant> timeResolver, boolean chromeCasting, Long seekPos) {
        if (baseBehavior == null) return;
        baseBehavior.onPlayerResume(player, context, lastStatus, timeResolver, chromeCasting, seekPos);
    }

    @Override
    public void onPlayerSuspend(IDivaPlayerControl<Instant> player, IDivaPlayerTimeResolver<Instant> timeResolver) {
        if (baseBehavior == null) return;
        baseBehavior.onPlayerSuspend(player, timeResolver);
    }

    @Override
    public IObservable<ChapterItem> onSelectedChapterItemChanges() {
        return selectedItemChanges;
    }

    @Override
    public DivaPlayerContext<Instant> onUpdateTimes(IDivaPlayerControl<Instant> player,
            DivaPlayerContext<Instant> context, IDivaPlayerTimeResolver<Instant> timeResolver) {
        if (baseBehavior == null) return context;

        DivaPlayerContext<Instant> ctx = baseBehavior.onUpdateTimes(player, context, timeResolver);
        Instant chapterStart = ctx.getStartPosition();
        Instant chapterEnd = ctx.getEndPosition();

        // only track chapters while playing or paused
        if (player.getPlayerStatus() != PlayerStatus.Playing && player.getPlayerStatus() != PlayerStatus.Paused) {
            return new DivaPlayerContext<Instant>(chapterStart, ctx.getCurrentPosition(), chapterEnd, ctx.getOriginalVideoStart(), chapterEnd);
        }

        // The forced chapter is checked before the lookup, so a chapter that has been played past
        // by more than the tolerance no longer wins the lookup on this same update.
        forceValidateChapterItemOnTime(ctx.getCurrentPosition());
        setCurrentChapterItem(computeCurrentTimeChapter(ctx.getCurrentPosition()));

        // With no chapters, no current chapter, or trimmedChapters off, the base context is
        // returned unchanged.
        if (chapterItems == null || (chapterItems.size() < 1) || selectedItem == null || !this.divaCoreSettings.trimmedChapters) {
            return ctx;
        }

        // Example with begins at 0, 600,000 and 1,200,000 ms and the middle chapter selected:
        // selIdx is 1, the start becomes 600,000 and the end becomes 1,200,000, the next chapter's
        // begin. If the selected item is not in the list, selIdx is -1, the start keeps its base
        // value and the end becomes the first chapter's begin.
        int selIdx = chapterItems.indexOf(selectedItem);
        if(selIdx >= 0) {
            chapterStart = selectedItem.getBegin();
        }
        if(selIdx < chapterItems.size() - 1) {
            chapterEnd = chapterItems.get(selIdx + 1).getBegin();
            
            if(selIdx == 0)
            {
            	if(ctx.getCurrentPosition().getMillis() < (chapterStart.getMillis() - seekTolerance))
            		player.seek(chapterStart);
            }

            return new DivaPlayerContext<Instant>(chapterStart, ctx.getCurrentPosition(), chapterEnd, ctx.getVideoStartPosition(), chapterEnd, ctx.getOriginalVideoStart(), chapterEnd);
        } else {
        	// Sometimes the selected chapter is just a few minutes, but the expected duration is much longer
        	// So we need to correct the end of the context
        	// The selected chapter goes from the selected point to baseExpectedVideoDuration
            long selectedChapterDuration = chapterEnd.minus(chapterStart.getMillis()).getMillis();
            // For the last chapter the end comes from the base context. For example, a begin of
            // 1,200,000 ms and a base end of 1,500,000 ms give 300,000 ms, which is below the
            // two-hour default, so the end positions all become 1,200,000 + 7,200,000 = 8,400,000
            // ms.
            if(selectedChapterDuration < baseExpectedVideoDuration) {
            	Instant vship = chapterStart.plus(baseExpectedVideoDuration);
                return new DivaPlayerContext<Instant>(chapterStart, ctx.getCurrentPosition(), vship, ctx.getVideoStartPosition(), vship, ctx.getOriginalVideoStart(), vship);
            }

            return new DivaPlayerContext<Instant>(chapterStart, ctx.getCurrentPosition(), ctx.getEndPosition(), ctx.getVideoStartPosition(), ctx.getEndPosition(), ctx.getOriginalVideoStart(), ctx.getExpectedEnd());
        }
    }

    @Override
    public void onVideoEnded(IDivaPlayerControl<Instant> player, IDivaPlayerTimeResolver<Instant> timeResolver) {
        if (baseBehavior == null) return;
        baseBehavior.onVideoEnded(player, timeResolver);
    }

    @Override
    public void selectChapter(ChapterItem item) {
        // Null items are ignored, and so is any selection made while an earlier one still waits
        // for its seek, that is, while forcingChapterItem is set.
        if (item != null && forcingChapterItem == null) {
            forceChapterItem(item);
            // The highlight changes before the seek, so the UI shows the chosen chapter at once
            // instead of waiting for the next time update.
            setCurrentChapterItem(item);
            player.seek(item.getBegin());
        }
    }

    @Override
    public void setDvrType(int dvrType) {
        if (baseBehavior == null) return;
        baseBehavior.setDvrType(dvrType);
    }

    @Override
    public Instant onSeekCalled(IDivaPlayerControl<Instant> player, Instant seekTo,
            IDivaPlayerTimeResolver<Instant> timeResolver) {
        // Without a base behavior, the seek target is returned unchanged and any pending selection
        // stays pending.
        if (baseBehavior == null) return seekTo;

        // Any seek, not only the one started by selectChapter, promotes the pending chapter to
        // forced and frees the pending slot for a new selection.
        forceChapterItemCheckOnSeek();
        return baseBehavior.onSeekCalled(player, seekTo, timeResolver);
    }
    
    private Predicate<GenericTimelineEntry> isChapterEntry = new Predicate<GenericTimelineEntry>() {
        @Override
        public Boolean invoke(GenericTimelineEntry value) {
            return (value != null) && (value.Type != null) && value.Type.equals("chapter");
        }
    };

    private static Func<DetailedChapter, ChapterItem> chapterFromTimelineEntry(final IColorsManager manager) {
        return new Func<DetailedChapter, ChapterItem>() {
            @Override
            public ChapterItem invoke(DetailedChapter tle) {
                // A missing TimeCode gives a begin of 0 ms; the colours are taken from the manager
                // at the moment of conversion.
                return new ChapterItem(tle.body.Subtitle, tle.body.Title, new Instant((tle.TimeCode != null) ? tle.TimeCode.getMillis() : 0), manager.getColorViewModel());
            }
        };
    }

    private Func<CollectionEvent<ChapterItem>, List<ChapterItem>> chapterItemsFromCollectionEvent = new Func<CollectionEvent<ChapterItem>, List<ChapterItem>>() {
        @Override
        public List<ChapterItem> invoke(CollectionEvent<ChapterItem> value) {
            final List<ChapterItem> items = Iterables.monoFrom(chaptersCollection).toList();
            Collections.sort(items, new Comparator<ChapterItem>() {
                @Override
                public int compare(ChapterItem lhs, ChapterItem rhs) {
                    if (lhs != null && rhs != null)
                        return lhs.getBegin().compareTo(rhs.getBegin());
                    else
                        return -1;
                }
            });
            return items;
        }
    };

    private void setChapterItems(List<ChapterItem> chapterItems) {
        this.chapterItems = chapterItems;
        chapterItemsChanges.onNext(chapterItems);
    }

    private void setCurrentChapterItem(ChapterItem item) {
        // This compares references: a rebuilt list whose items are equal but new objects still
        // emits a change, while the same item twice emits nothing.
        if (selectedItem != item) {
            selectedItem = item;
            selectedItemChanges.onNext(selectedItem);
        }
    }

    private ChapterItem computeCurrentTimeChapter(Instant time) {
        if (chapterItems == null || chapterItems.size() < 1) return null;

        if (forcedChapterItem != null) return forcedChapterItem;

        ChapterItem selItem = null;
        // Because the list is sorted, the loop keeps the last chapter whose begin is at or before
        // the time. With begins at 0, 600,000 and 1,200,000 ms, a time of 650,000 gives the second
        // chapter, and so does exactly 600,000, because isAfter is strict.
        for (ChapterItem item : chapterItems) {
            if (item.getBegin().isAfter(time))
                break;

            selItem = item;
        }

        // A time before the first chapter yields null, except with trimmedChapters on, where the
        // first chapter is chosen so the range can still be narrowed to it.
        if(selItem == null && chapterItems.size() > 0 && this.divaCoreSettings.trimmedChapters) {
            selItem = chapterItems.get(0);
        }

        return selItem;
    }

    private void forceChapterItem(ChapterItem item) {
        forcingChapterItem = item;
        // The previous forced chapter is cleared, so until onSeekCalled runs, the lookup follows
        // the playback time.
        forcedChapterItem = null;
    }

    private void forceChapterItemCheckOnSeek() {
        // the player seeked somewhere (could be different of forcedItem.begin or forcedItem...)
        // well, we forced the highlighted item and waiting for the time to progress.
        // the highlighted item will follow the time... even if seeking or re-seeking to forced time
        forcedChapterItem = forcingChapterItem;
        forcingChapterItem = null;
    }

    private void forceValidateChapterItemOnTime(Instant time) {
        if (forcedChapterItem == null) return;

        // the player is going forward after the forcing seek to item.begin
        // ... well if we passed too much from item.begin, clean the "forced" item
        if (time.isAfter(forcedChapterItem.getBegin().plus(targetSelectedTolerance))) {
            forcedChapterItem = null;
            return;
        }
    }

}
