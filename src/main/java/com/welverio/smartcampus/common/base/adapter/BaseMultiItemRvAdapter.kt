package com.welverio.smartcampus.common.base.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter

/**
 * Base of the app's provider-drawn lists: getViewType picks each row's provider, and subclasses
 * call finishInitialize() once their providers can be registered.
 */
abstract class BaseMultiItemRvAdapter<T, V : BaseViewHolder> : MultipleItemRvAdapter<T, V>()
