/*
 * Keeps a copy of the provider's chapter list and the selected chapter, and raises "Items" and
 * "SelectedItem" changes for bound views. Every selection goes through setSelectedItem, whether
 * the provider pushes it or doClickItem makes it. setSelectedItem remembers the request and
 * matches it against the current list. setItems replays the last request, so a selection that
 * arrives before its list, or against an older list, is matched again. A click that changes the
 * selection is also sent back to the provider through selectChapter.
 */
package com.renrovo.chapter.viewmodels;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.chapter.data.ChapterItem;
import com.renrovo.chapter.overlay.IChapterItemsProvider;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChaptersViewModel extends ViewModel {

    /**
     * Always an instance taken from items that equals the request, or null when nothing matches.
     */
    private ChapterItem selectedItem = null;
    /**
     * The last value asked for, kept even when items holds no equal entry.
     */
    private ChapterItem requestedItem = null;

    private IChapterItemsProvider itemsProvider;
    private List<ChapterItem> items = Collections.emptyList();
    private IAnalyticsEventTracker mTracker;

    private IDisposable collectionSubscription;
    private IDisposable itemsSubscription;
    private IDisposable selectedSubscription;

    public ChaptersViewModel(IChapterItemsProvider itemsProvider, IAnalyticsEventTracker tracker) {
        this.itemsProvider = itemsProvider;
        mTracker = tracker;

        itemsSubscription = this.itemsProvider.onChapterItemChanges().subscribe(new Observer<List<ChapterItem>>() {
            @Override
            public void onNext(List<ChapterItem> value) {
                setItems(value);
            }
        });

        selectedSubscription = this.itemsProvider.onSelectedChapterItemChanges().subscribe(new Observer<ChapterItem>() {
            @Override
            public void onNext(ChapterItem value) {
                selectItemFromTime(value);
            }
        });

    }

    private void selectItemFromTime(ChapterItem item) {
        setSelectedItem(item);
    }

    private void selectItemFromUser(ChapterItem item) {
        setSelectedItem(item);
    }

    private void setItems(List<ChapterItem> newItems) {

        // A null list becomes the empty list; anything else is copied, so later changes to the
        // provider's list do not reach items.
        items = newItems == null ? Collections.<ChapterItem> emptyList() : new ArrayList<ChapterItem>(newItems);
        raisePropertyChanged("Items");

        // Re-matches the last requested selection against the new list so selectedItem points at the new
        // list's instance when an equal item is present.
        setSelectedItem(requestedItem);
    }

    private void setSelectedItem(ChapterItem item) {

        requestedItem = item;
        selectedItem = null;

        // The loop does not stop at a match, so with equal duplicates the last one wins: items [A,
        // B, A2] with A2 equal to A and a request for A selects A2.
        for (final ChapterItem i : items) {
            boolean isItemSelected = item != null && (i == item || i.equals(item));
            if (isItemSelected) {
                selectedItem = i;
            }
        }

        // Raised on every call, even when the selection is unchanged or null.
        raisePropertyChanged("SelectedItem");
    }

    @Override
    public void dispose() {

        if (collectionSubscription != null) {
            collectionSubscription.dispose();
            collectionSubscription = null;
        }

        if (itemsSubscription != null) {
            itemsSubscription.dispose();
            itemsSubscription = null;
        }

        if (selectedSubscription != null) {
            selectedSubscription.dispose();
            selectedSubscription = null;
        }
    }

    public void doClickItem(ChapterItem item) {

        if (item == null) {
            return;
        }

        // Clicking the chapter that is already selected raises no change and makes no provider
        // call.
        if (item.equals(selectedItem)) {
            return;
        }

        // The local selection is updated before the provider is told; if the provider then emits
        // the same chapter, setSelectedItem runs again with an equal value.
        selectItemFromUser(item);
        itemsProvider.selectChapter(item);
    }

    public boolean canClickItem(ChapterItem item) {
        return true;
    }

    public List<ChapterItem> getItems() {
        return items;
    }

    public ChapterItem getSelectedItem() {
        return selectedItem;
    }
}
