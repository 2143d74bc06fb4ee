/*
 * A traversal predicate that matches only the item whose identifier equals selectionId. As a side
 * effect of the match it selects that item through the tracker and then returns true.
 */
package selection;

import adapter.Item;
import adapter.SubAdapter;

import predicate.ItemPredicate;

public final class SelectionMatcher implements ItemPredicate {
    public final long selectionId;
    public final SelectionTracker tracker;
    public final boolean fromUser;
    public final boolean notify;

    public SelectionMatcher(SelectionTracker selectionTracker, long selectionId) {
        this.tracker = selectionTracker;
        this.selectionId = selectionId;
        // These flags are fixed, so selection through this matcher never notifies the selection
        // listener and always leaves unselectable items alone.
        this.fromUser = false;
        this.notify = true;
    }

    @Override
    public final boolean matches(SubAdapter subAdapter, Item item, int position) {
        if (item.getIdentifier() != this.selectionId) {
            return false;
        }
        SelectionTracker selectionTracker = this.tracker;
        boolean fromUser = this.fromUser;
        boolean notify = this.notify;
        selectionTracker.selectItem(item, position, fromUser, notify);
        return true;
    }
}
