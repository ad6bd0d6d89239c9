/*
 * Stand-in for BaseRecyclerViewAdapterHelper (BRVAH) 2.9.x (com.chad.library), which is not served by
 * the Maven registry used here (only 3.x/4.x, with another API). Written from this app's call sites
 * only; it holds just the members the app calls or overrides.
 */
package com.chad.library.adapter.base.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for expandable items: keeps the expanded flag and a mutable list of sub items.
 * getLevel() is left to subclasses.
 */
public abstract class AbstractExpandableItem<T> implements IExpandable<T> {

    private boolean expanded = false;

    /** Never null: starts empty, so callers may read it before any sub item is added. */
    private final List<T> subItems = new ArrayList<>();

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** The live list of sub items (mutations are seen by the adapter on the next expand). */
    @Override
    public List<T> getSubItems() {
        return subItems;
    }

    public boolean hasSubItem() {
        return !subItems.isEmpty();
    }

    public void addSubItem(T subItem) {
        subItems.add(subItem);
    }
}
