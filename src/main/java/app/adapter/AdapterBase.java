/*
 * Keeps a list of item objects in a FavoriteItem holder and sends range notifications to the
 * holder's callbackHolder when items are added or replaced. addItems and setItems both run the
 * items through a preparer first (changeListener, or ItemPreparer.DEFAULT when unset), store them,
 * and then call registerModels so each item type lands in the notifier's type registry. When a
 * notifier is set, reported positions are shifted by notifier.getPositionOffset(anchorPosition).
 * ItemFilter reads itemHolder and writes filtered lists back through setItems, which needs
 * notifier to be non-null because it uses it unchecked.
 */
package app.adapter;

import android.util.SparseArray;

import app.init.AppBootstrap;

import core.AdLoadListener;
import core.AdapterExtension;
import core.CallbackHolder;
import core.ExpandableItem;
import core.ItemContainer;
import core.ItemInterceptor;
import core.ItemPreparer;
import core.ProcessItemsBlock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import itemlist.DefaultItemPreparer;
import itemlist.FavoriteItem;
import itemlist.ItemList;
import selection.SwitchDelegate;

public abstract class AdapterBase implements ProcessItemsBlock, ItemContainer {
    public final ItemInterceptor cacheStore;
    public final ItemFilter filter;
    /**
     * Optional; while it is null, addItems reports positions from zero and registerModels does
     * nothing.
     */
    public CallbackHolder notifier;
    /**
     * A null value falls back to ItemPreparer.DEFAULT; whichever preparer is used is cast to
     * DefaultItemPreparer, so any other implementation fails with ClassCastException.
     */
    public ItemPreparer changeListener;
    public final ItemList itemHolder;
    public int anchorPosition;
    /**
     * Set to true in the only constructor, so the preparer step in addItems and setItems always
     * runs.
     */
    public final boolean notifyOnChange;

    /**
     * The holder starts with a fresh empty list, and the filter gets a back-reference to this
     * adapter so it can call setItems.
     */
    public AdapterBase() {
        AppBootstrap appBootstrap = ItemInterceptor.DEFAULT;

        ArrayList<AdLoadListener> items = new ArrayList<>();
        FavoriteItem itemHolder = new FavoriteItem();
        itemHolder.items = items;

        this.anchorPosition = -1;
        this.notifyOnChange = true;

        ItemFilter itemFilter = new ItemFilter();
        itemFilter.owner = this;
        this.filter = itemFilter;
        this.cacheStore = appBootstrap;
        this.itemHolder = itemHolder;
    }

    /**
     * Appends after the current items. For example, with an offset of 2, 4 existing items and 3
     * non-null new ones, notifyRangeInserted(6, 3) is sent.
     */
    public final void addItems(List list) {
        ItemList holder = this.itemHolder;
        List list2 = list;
        List nonNullItems = filterNulls(list2);
        if (this.notifyOnChange) {
            ItemPreparer preparer = this.changeListener;
            if (preparer == null) {
                preparer = ItemPreparer.DEFAULT;
            }
            ((DefaultItemPreparer) preparer).prepare(nonNullItems);
        }
        if (this.notifier != null) {
            int offset = this.notifier.getPositionOffset(this.anchorPosition);
            FavoriteItem favoriteItem = (FavoriteItem) holder;
            int size = favoriteItem.items.size();
            favoriteItem.items.addAll(nonNullItems);
            CallbackHolder callbackHolder = favoriteItem.callbackHolder;
            if (callbackHolder != null) {
                callbackHolder.notifyRangeInserted(offset + size, nonNullItems.size());
            }
        } else {
            FavoriteItem favoriteItem2 = (FavoriteItem) holder;
            int size2 = favoriteItem2.items.size();
            favoriteItem2.items.addAll(nonNullItems);
            CallbackHolder callbackHolder2 = favoriteItem2.callbackHolder;
            if (callbackHolder2 != null) {
                callbackHolder2.notifyRangeInserted(size2, nonNullItems.size());
            }
        }

        registerModels(nonNullItems);
    }

    /**
     * Keeps the input order. Empty input gives an empty list, and the result is sized to the input
     * before any nulls are dropped.
     */
    public final ArrayList filterNulls(List list) {
        ArrayList arrayList = new ArrayList(list.size());
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ((AppBootstrap) this.cacheStore).getClass();
            AdLoadListener item = (AdLoadListener) it.next();
            if (item != null) {
                arrayList.add(item);
            }
        }
        return arrayList;
    }

    // registers each item type once, together with the sub items of expandable ones
    public final void registerModels(Iterable iterable) {
        // Nothing is registered while the notifier is missing, so items added before it is set
        // stay unrecorded.
        if (iterable != null && this.notifier != null) {
            Iterator it = iterable.iterator();
            while (it.hasNext()) {
                AdLoadListener service = (AdLoadListener) it.next();
                CallbackHolder callbackHolder = this.notifier;
                if (callbackHolder.typeRegistry == null) {
                    callbackHolder.typeRegistry = new SwitchDelegate(1);
                }
                SwitchDelegate switchDelegate = callbackHolder.typeRegistry;
                // The first item seen for a type becomes the stored entry. Later items of the same
                // type are skipped, along with their sub items.
                if (((SparseArray) switchDelegate.target).indexOfKey(service.getType()) < 0) {
                    ((SparseArray) switchDelegate.target).put(service.getType(), service);
                    if (service instanceof ExpandableItem) {
                        callbackHolder.registerTypes((List) ((ExpandableItem) service).getSubItems());
                    }
                }
            }
        }
    }

    /**
     * Replaces all items. When notify is true and a filter constraint is active, the filter is
     * reset first; ItemFilter passes false so that its own results do not trigger a reset.
     */
    public final void setItems(List list, boolean notify) {
        if (this.notifyOnChange) {
            ItemPreparer preparer = this.changeListener;
            if (preparer == null) {
                preparer = ItemPreparer.DEFAULT;
            }
            ((DefaultItemPreparer) preparer).prepare(list);
        }

        if (notify && this.filter.lastConstraint != null) {
            // With a null constraint this clears lastConstraint and drops the saved unfiltered
            // copy, so the new list becomes the baseline.
            this.filter.performFiltering(null);
        }

        Iterator it = this.notifier.extensions.values().iterator();
        while (it.hasNext()) {
            ((AdapterExtension) it.next()).onItemsSet();
        }
        registerModels(list);

        int offset = this.notifier.getPositionOffset(this.anchorPosition);
        ItemList holder = this.itemHolder;
        int size = list.size();
        FavoriteItem favoriteItem = (FavoriteItem) holder;
        int size2 = favoriteItem.items.size();
        // When the caller passes the holder's own list, clearing it would also empty the source,
        // so the copy is skipped.
        if (list != favoriteItem.items) {
            if (!favoriteItem.items.isEmpty()) {
                favoriteItem.items.clear();
            }
            favoriteItem.items.addAll(list);
        }

        // notify only the ranges that changed, were added or were removed
        CallbackHolder callbackHolder = favoriteItem.callbackHolder;
        if (callbackHolder != null) {
            // For example, going from 3 items to 5 changes 3 at offset and inserts 2 at offset+3. Going from
            // 5 to 3 changes 3 at offset and removes 2 at offset+3. Going to 0 removes all the old items.
            if (size > size2) {
                // When the old list was empty, only the insertion is reported.
                if (size2 > 0) {
                    callbackHolder.notifyRangeChanged(offset, size2);
                }
                callbackHolder.notifyRangeInserted(offset + size2, size - size2);
            } else if (size > 0) {
                callbackHolder.notifyRangeChanged(offset, size);
                if (size < size2) {
                    callbackHolder.notifyRangeRemoved(offset + size, size2 - size);
                }
            } else if (size == 0) {
                // Also covers an empty-to-empty change, which reports a removal of zero items.
                callbackHolder.notifyRangeRemoved(offset, size2);
            } else {
                callbackHolder.notifyDataChanged();
            }
        }
    }
}
