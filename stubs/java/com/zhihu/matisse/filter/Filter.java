// Stand-in for Matisse (zhihu media picker, customised fork), which the Maven registry here does not serve.
// Written only from the app's call sites. The picking UI is the system picker (ACTION_GET_CONTENT).
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

/** Rejects picked items; applied by Matisse.obtainPathResult to the items of the types it constrains. */
public abstract class Filter {
    /** The types this filter looks at; items of other types pass untouched. */
    public abstract Set<MimeType> constraintTypes();

    /** Null when the item may be selected, otherwise the reason it may not. */
    public abstract IncapableCause filter(Context context, Item item);
}
