package selection;

import android.os.Bundle;
import android.view.View;

import androidx.collection.ArraySet;

import adapter.AdapterExtension;
import adapter.Item;
import adapter.ItemAdapter;

import common.SwitchTask;

import java.util.Iterator;
import java.util.Set;

import listener.SelectionListener;

import support.SelectedItemCollector;

/**
 * Selection extension for an ItemAdapter. longClickMode decides whether clicks or long clicks
 * toggle. Selections are saved and restored by item identifier.
 */
public final class SelectionTracker implements AdapterExtension {
    public ItemAdapter adapter;
    public boolean allowSelectSub;
    public boolean longClickMode;
    public boolean restoring;
    public boolean selectionEnabled;

    @Override
    public final void onDataSetChanged() {
    }

    @Override
    public final void onItemRangeInserted() {
    }

    @Override
    public final void onItemRangeRemoved() {
    }

    @Override
    public final void onLongClick(View view, int i, Item item) {
        // In long-click mode only long clicks toggle, and onClick ignores clicks.
        if (this.longClickMode && this.selectionEnabled) {
            toggleSelection(view, item, i);
        }
    }

    @Override
    public final void onItemMoved(int i, int i2) {
    }

    @Override
    public final void onItemRangeChanged() {
    }

    @Override
    public final void onItemsSet() {
    }

    @Override
    public final void onFilter() {
    }

    @Override
    public final AdapterExtension attach(ItemAdapter itemAdapter) {
        // The adapter must be attached before any other method runs.
        this.adapter = itemAdapter;
        return null;
    }

    @Override
    public final void onClick(View view, int i, Item item) {
        if (this.longClickMode || !this.selectionEnabled) {
            return;
        }
        toggleSelection(view, item, i);
    }

    @Override
    public final void restoreState(Bundle bundle) {
        // A null bundle is ignored on both restore and save.
        if (bundle == null) {
            return;
        }
        long[] longArray = bundle.getLongArray("bundle_selections_selection");
        if (longArray != null) {
            for (long j : longArray) {
                // Each saved identifier is re-selected by one traversal. An identifier with no
                // matching item selects nothing.
                this.adapter.traverse(new SelectionMatcher(this, j), 0, true);
            }
        }
    }

    @Override
    public final void saveState(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Selection is read through the tracker registered on the adapter, not necessarily this
        // instance.
        SelectionTracker selectionTracker = this.adapter.selectionTracker;
        selectionTracker.getClass();
        Set arraySet = new ArraySet();
        ItemAdapter itemAdapter = selectionTracker.adapter;
        SelectedItemCollector collector = new SelectedItemCollector();
        collector.extension = selectionTracker;
        collector.selected = arraySet;
        int i = 0;
        itemAdapter.traverse(collector, 0, false);
        // ArraySet drops duplicate items. Array order follows set iteration, not adapter order.
        long[] jArr = new long[arraySet.size()];
        Iterator it = arraySet.iterator();
        while (it.hasNext()) {
            jArr[i] = ((Item) it.next()).getIdentifier();
            i++;
        }
        bundle.putLongArray("bundle_selections_selection", jArr);
    }

    public final void deselectAll() {
        // Items are cleared without per-item notifications, then one full refresh covers them all.
        this.adapter.traverse(new SwitchDelegate(this, 0), 0, false);
        this.adapter.notifyDataSetChanged();
    }

    public final void deselectItem(Item item, int i) {
        item.setSelected(false);
        // A negative position skips the change notification.
        if (i >= 0) {
            this.adapter.notifyItemChanged(i);
        }
    }

    public final void selectItem(Item item, int i, boolean z, boolean z2) {
        // notify true enforces isSelectable. Passing false selects even non-selectable items.
        if (z2 && !item.isSelectable()) {
            return;
        }
        item.setSelected(true);
        this.adapter.notifyItemChanged(i);
        SelectionListener selectionListener = this.adapter.selectionListener;
        // The listener is called only when fromUser is true.
        if (selectionListener == null || !z) {
            return;
        }
        selectionListener.onSelectionChanged(item, i);
    }

    public final void toggleSelection(View view, Item item, int i) {
        if (!item.isSelectable()) {
            return;
        }
        // Unless allowSelectSub is true, a selected item cannot be toggled off.
        if (item.isSelected() && !this.allowSelectSub) {
            return;
        }
        boolean selected = item.isSelected();
        // Without a view, selection is cleared first unless restoring, then the item at i is
        // flipped through adapter lookups.
        if (view == null) {
            if (!this.restoring) {
                deselectAll();
            }
            if (selected) {
                Item selectedItem = this.adapter.getItem(i);
                if (selectedItem != null) {
                    deselectItem(selectedItem, i);
                    return;
                }
                return;
            }
            Item relativeItem = this.adapter.getRelativeInfo(i).item;
            if (relativeItem != null) {
                // This selection reaches neither the listener nor the selectability check.
                selectItem(relativeItem, i, false, false);
                return;
            }
            return;
        }
        // Unless restoring, every other selected item is collected and passed to a SwitchTask
        // traversal.
        if (!this.restoring) {
            Set arraySet = new ArraySet();
            ItemAdapter itemAdapter = this.adapter;
            SelectedItemCollector collector = new SelectedItemCollector();
            collector.extension = this;
            collector.selected = arraySet;
            itemAdapter.traverse(collector, 0, false);
            arraySet.remove(item);
            this.adapter.traverse(new SwitchTask(this, arraySet, 7, 0), 0, false);
        }
        // Model and view state flip together; no adapter notification is sent here.
        boolean z = !selected;
        item.setSelected(z);
        view.setSelected(z);
    }
}
