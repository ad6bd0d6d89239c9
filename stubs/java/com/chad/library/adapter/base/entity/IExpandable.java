/*
 * Stand-in for BaseRecyclerViewAdapterHelper (BRVAH) 2.9.x (com.chad.library), which is not served by
 * the Maven registry used here (only 3.x/4.x, with another API). Written from this app's call sites
 * only; it holds just the members the app calls or overrides.
 */
package com.chad.library.adapter.base.entity;

import java.util.List;

/**
 * An item whose sub items are inserted after it by BaseQuickAdapter.expand(int) and removed again
 * by BaseQuickAdapter.collapse(int).
 */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /** Nesting level of this item (0 for a top-level group). */
    int getLevel();
}
