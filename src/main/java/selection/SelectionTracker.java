/*
 * Tracks item selection for an item adapter. Either a click or a long click toggles an item:
 * longClickMode chooses which one, and selectionEnabled gates both. saveState and restoreState
 * carry the selection across a Bundle as an array of item identifiers. Selection lives on the
 * items through setSelected, and the tracker finds selected items by traversing the adapter. The
 * selection methods dereference the adapter stored by attach, so attach must run first. The
 * data-change callbacks do nothing.
 */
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

public final class SelectionTracker implements AdapterExtension {
    public ItemAdapter adapter;
    /**
     * When false, toggling an item that is already selected does nothing, so a tap cannot deselect
     * it.
     */
    public boolean allowSelectSub;
    /**
     * True lets only long clicks toggle selection; false lets only plain clicks toggle it.
     */
    public boolean longClickMode;
    /**
     * While true, toggling keeps the other selected items instead of clearing them first.
     */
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
    public final void onLongClick(View view, int position, Item item) {
        if (this.longClickMode && this.selectionEnabled) {
            toggleSelection(view, item, position);
        }
    }

    @Override
    public final void onItemMoved(int fromPosition, int toPosition) {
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
        this.adapter = itemAdapter;
        return null;
    }

    @Override
    public final void onClick(View view, int position, Item item) {
        if (this.longClickMode || !this.selectionEnabled) {
            return;
        }
        toggleSelection(view, item, position);
    }

    @Override
    public final void restoreState(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Each stored identifier starts a full traversal from position 0, and an identifier that
        // matches no item changes nothing.
        long[] identifiers = bundle.getLongArray("bundle_selections_selection");
        if (identifiers != null) {
            for (long identifier : identifiers) {
                this.adapter.traverse(new SelectionMatcher(this, identifier), 0, true);
            }
        }
    }

    @Override
    public final void saveState(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Collects through the adapter's own selectionTracker into an ArraySet, which drops
        // duplicate items. The array follows the set's iteration order. For example, selected
        // items with ids 4 and 9 give a two-element array holding 4 and 9.
        SelectionTracker selectionTracker = this.adapter.selectionTracker;
        selectionTracker.getClass();
        Set arraySet = new ArraySet();
        ItemAdapter itemAdapter = selectionTracker.adapter;
        SelectedItemCollector collector = new SelectedItemCollector();
        collector.extension = selectionTracker;
        collector.selected = arraySet;
        int index = 0;
        itemAdapter.traverse(collector, 0, false);
        long[] identifiers = new long[arraySet.size()];
        Iterator it = arraySet.iterator();
        while (it.hasNext()) {
            identifiers[index] = ((Item) it.next()).getIdentifier();
            index++;
        }
        bundle.putLongArray("bundle_selections_selection", identifiers);
    }

    public final void deselectAll() {
        // Each item is deselected without its own change notification, so one full data-set
        // refresh follows the traversal.
        this.adapter.traverse(new SwitchDelegate(this, 0), 0, false);
        this.adapter.notifyDataSetChanged();
    }

    public final void deselectItem(Item item, int position) {
        item.setSelected(false);
        // A negative position, which deselectAll passes as -1, skips the per-item notification.
        if (position >= 0) {
            this.adapter.notifyItemChanged(position);
        }
    }

    public final void selectItem(Item item, int position, boolean fromUser, boolean notify) {
        // Selectability is checked only when notify is true, so with notify false an unselectable
        // item still gets selected. notifyItemChanged runs in both cases.
        if (notify && !item.isSelectable()) {
            return;
        }
        item.setSelected(true);
        this.adapter.notifyItemChanged(position);
        SelectionListener selectionListener = this.adapter.selectionListener;
        // The listener is called only for user-driven selections, and only if the adapter has a
        // listener.
        if (selectionListener == null || !fromUser) {
            return;
        }
        selectionListener.onSelectionChanged(item, position);
    }

    public final void toggleSelection(View view, Item item, int position) {
        if (!item.isSelectable()) {
            return;
        }
        // With allowSelectSub false, an item that is already selected returns here, so the code
        // below only deselects when allowSelectSub is true.
        if (item.isSelected() && !this.allowSelectSub) {
            return;
        }
        boolean selected = item.isSelected();
        // Without a view, selection is cleared first unless restoring, then the item at position is
        // flipped through adapter lookups.
        if (view == null) {
            if (!this.restoring) {
                deselectAll();
            }
            if (selected) {
                Item selectedItem = this.adapter.getItem(position);
                if (selectedItem != null) {
                    deselectItem(selectedItem, position);
                    return;
                }
                return;
            }
            // Selecting looks the item up through getRelativeInfo, while deselecting above uses
            // getItem. The item is selected with fromUser and notify both false, so the listener
            // is not called.
            Item relativeItem = this.adapter.getRelativeInfo(position).item;
            if (relativeItem != null) {
                selectItem(relativeItem, position, false, false);
                return;
            }
            return;
        }
        // Collects every selected item, removes the toggled one from the set, and passes the rest
        // to a SwitchTask traversal.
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
        // The item and its view are flipped directly, and this path sends no adapter notification
        // and makes no listener call.
        boolean nowSelected = !selected;
        item.setSelected(nowSelected);
        view.setSelected(nowSelected);
    }
}
