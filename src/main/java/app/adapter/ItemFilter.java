/*
 * Android Filter that switches an AdapterBase between its current items and a saved unfiltered
 * copy. performFiltering saves a copy of the holder's items the first time it runs with a
 * non-empty constraint. For a non-empty constraint it returns the holder's current items; for an
 * empty or null one it returns the saved copy and drops it. publishResults hands the returned list
 * to owner.setItems with notify set to false.
 */
package app.adapter;

import android.widget.Filter;

import core.AdapterExtension;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import itemlist.FavoriteItem;
import itemlist.ItemList;

public final class ItemFilter extends Filter {
    public AdapterBase owner;
    public ArrayList originalItems;
    public CharSequence lastConstraint;


    @Override
    public final Filter.FilterResults performFiltering(CharSequence charSequence) {
        Filter.FilterResults filterResults = new Filter.FilterResults();
        // With no saved copy and no constraint, values stays null, so publishResults leaves the
        // items untouched.
        if (this.originalItems == null && (charSequence == null || charSequence.length() == 0)) {
            return filterResults;
        }
        ItemList holder = this.owner.itemHolder;
        AdapterBase owner = this.owner;
        for (AdapterExtension extension : (Collection<AdapterExtension>) owner.notifier.extensions.values()) {
            extension.onFiltering();
        }
        this.lastConstraint = charSequence;
        List list = this.originalItems;
        FavoriteItem favoriteItem = (FavoriteItem) holder;
        // keep a copy of the unfiltered items so they can be restored later
        if (list == null) {
            this.originalItems = new ArrayList(favoriteItem.items);
        }
        if (charSequence != null && charSequence.length() != 0) {
            ArrayList arrayList = new ArrayList();
            List list2 = ((FavoriteItem) holder).items;
            filterResults.values = list2;
            filterResults.count = list2.size();
        } else {
            List list3 = this.originalItems;
            filterResults.values = list3;
            filterResults.count = list3.size();
            // Dropped so that the next non-empty constraint takes a fresh copy of whatever the
            // items are then.
            this.originalItems = null;
        }
        return filterResults;
    }

    @Override
    public final void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
        Object obj = filterResults.values;
        if (obj != null) {
            this.owner.setItems((List) obj, false);
        }
    }
}
