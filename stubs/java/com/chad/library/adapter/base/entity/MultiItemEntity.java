/*
 * Stand-in for BaseRecyclerViewAdapterHelper (BRVAH) 2.9.x (com.chad.library), which is not served by
 * the Maven registry used here (only 3.x/4.x, with another API). Written from this app's call sites
 * only; it holds just the members the app calls or overrides.
 */
package com.chad.library.adapter.base.entity;

/**
 * An item that tells a multi-type adapter which view type (and so which layout or provider) it uses.
 * Implemented from Kotlin as {@code override fun getItemType(): Int}.
 */
public interface MultiItemEntity {
    int getItemType();
}
