// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): IExpandable, an item whose
// sub items the adapter inserts on expand and removes on collapse.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /** Depth of the item; 0 is the top level. getParentPosition looks for a lower level above. */
    int getLevel();
}
