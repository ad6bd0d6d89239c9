/*
 * Stand-in for BaseRecyclerViewAdapterHelper (BRVAH) 2.9.x (com.chad.library), which is not served by
 * the Maven registry used here (only 3.x/4.x, with another API). Written from this app's call sites
 * only; it holds just the members the app calls or overrides (plus the few hooks its own subclasses
 * in this package need).
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * A RecyclerView adapter over a mutable data list, binding each item through {@link #convert}.
 *
 * <p>Adapter positions are laid out as: [header layout] [empty view, or the data items]
 * [footer layout] [load-more footer]. The header layout (a vertical LinearLayout holding every header
 * view) and the footer layout occupy one position each while they hold at least one view. The empty
 * view replaces the data items while the data list is empty (header and footer stay). The load-more
 * footer is shown only while a load-more listener is set, load-more is enabled and there is data.
 *
 * <p>Every position passed to the app (listeners, getItem, remove, addData(int, ..), expand,
 * collapse, getViewByPosition, SpanSizeLookup) is a data position, i.e. an index into
 * {@link #getData()}.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    // View types of the adapter's own rows. Chosen far away from the small app item types.
    static final int HEADER_VIEW = 0x10000111;
    static final int LOADING_VIEW = 0x10000222;
    static final int FOOTER_VIEW = 0x10000333;
    static final int EMPTY_VIEW = 0x10000555;
    /** Tag of the placeholder row made for an item type without layout/provider: not bound. */
    static final Object UNBOUND_ROW_TAG = new Object();

    /** The context of the RecyclerView this adapter is attached to (set on attach / view creation). */
    protected Context mContext;
    protected int mLayoutResId;
    /** The data list. setNewData keeps the list passed in (no copy). */
    protected List<T> mData;

    private RecyclerView mRecyclerView;
    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private FrameLayout mEmptyLayout;
    private int mEmptyWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int mEmptyHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private SpanSizeLookup mSpanSizeLookup;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    private final LoadMoreView mLoadMoreView = new SimpleLoadMoreView();
    /** Switched by setEnableLoadMore / disableLoadMoreIfNotFullPage / setOnLoadMoreListener. */
    private boolean mLoadMoreEnable = false;
    /** False after loadMoreEnd: no further page is requested until the data is replaced. */
    private boolean mNextLoadEnable = false;
    /** loadMoreEnd(true): the footer is removed instead of showing "no more data". */
    private boolean mLoadMoreEndGone = false;

    private Class<?> mHolderClass;

    // ---------------------------------------------------------------- constructors

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mData = data == null ? new ArrayList<>() : data;
        if (layoutResId != 0) {
            this.mLayoutResId = layoutResId;
        }
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    // ---------------------------------------------------------------- binding

    /** Binds one data item to its row. */
    protected abstract void convert(K helper, T item);

    /**
     * Creates the holder for an item view. By default instantiates the adapter's K type argument
     * reflectively through its (View) constructor (for a non-static inner class, through
     * (Outer, View) with the adapter's enclosing instance). Override to build project holders directly.
     */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        Class<?> holderClass = resolveHolderClass();
        if (holderClass == BaseViewHolder.class) {
            return (K) new BaseViewHolder(view);
        }
        return (K) instantiateHolder(holderClass, view);
    }

    /** Data view type for a data position (0 unless a subclass maps items to types). */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    /** Creates the holder of a data row of the given type (by default inflates the item layout). */
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(inflateItemView(mLayoutResId, parent));
    }

    protected View inflateItemView(int layoutResId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    @Override
    public int getItemCount() {
        int body = getEmptyViewCount() == 1 ? 1 : mData.size();
        return getHeaderLayoutCount() + body + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int header = getHeaderLayoutCount();
        if (position < header) {
            return HEADER_VIEW;
        }
        int p = position - header;
        boolean empty = getEmptyViewCount() == 1;
        int body = empty ? 1 : mData.size();
        if (p < body) {
            return empty ? EMPTY_VIEW : getDefItemViewType(p);
        }
        p -= body;
        if (p < getFooterLayoutCount()) {
            return FOOTER_VIEW;
        }
        return LOADING_VIEW;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (parent instanceof RecyclerView) {
            if (mRecyclerView == null) {
                mRecyclerView = (RecyclerView) parent;
            }
            installSpanSizeLookup(((RecyclerView) parent).getLayoutManager());
        }
        K holder;
        switch (viewType) {
            case LOADING_VIEW: {
                View view = mLoadMoreView.createView(parent);
                holder = createSpecialHolder(view);
                view.setOnClickListener(v -> {
                    if (mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
                        // retry: the rebind of the footer requests the page again
                        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
                        notifyItemChanged(getLoadMoreViewPosition());
                    }
                });
                break;
            }
            case HEADER_VIEW:
            case FOOTER_VIEW:
                holder = createSpecialHolder(newSlot(parent.getContext(), ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            case EMPTY_VIEW:
                holder = createSpecialHolder(newSlot(parent.getContext(), mEmptyWidth, mEmptyHeight));
                break;
            default:
                holder = onCreateDefViewHolder(parent, viewType);
                bindItemClickListener(holder);
                break;
        }
        holder.attachToAdapter(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        switch (holder.getItemViewType()) {
            case LOADING_VIEW:
                autoLoadMore();
                mLoadMoreView.convert(holder);
                break;
            case HEADER_VIEW:
                putInSlot(holder.itemView, mHeaderLayout, false);
                break;
            case EMPTY_VIEW:
                putInSlot(holder.itemView, mEmptyLayout, true);
                break;
            case FOOTER_VIEW:
                putInSlot(holder.itemView, mFooterLayout, false);
                break;
            default:
                if (holder.itemView.getTag() != UNBOUND_ROW_TAG) {
                    convert(holder, getItem(position - getHeaderLayoutCount()));
                }
                break;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        if (mContext == null) {
            mContext = recyclerView.getContext();
        }
        installSpanSizeLookup(recyclerView.getLayoutManager());
    }

    /** Sets this adapter on the RecyclerView and remembers it (needed by getViewByPosition etc.). */
    public void bindToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mContext = recyclerView.getContext();
        recyclerView.setAdapter(this);
    }

    /** The RecyclerView this adapter is bound or attached to, or null. */
    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    // ---------------------------------------------------------------- data

    /** The live data list (mutations must be followed by the matching notify call). */
    public List<T> getData() {
        return mData;
    }

    /** The item at a data position, or null when the position is out of range. */
    public T getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    /**
     * Replaces the data with the given list itself (null means a new empty list) and re-arms
     * load-more (a previous loadMoreEnd no longer applies). Whether load-more is enabled is kept.
     */
    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<>() : data;
        resetLoadMoreState();
        notifyDataSetChanged();
    }

    /** Copies the given items into the current data list, replacing its content. */
    public void replaceData(Collection<? extends T> data) {
        if (data != mData) {
            List<T> copy = new ArrayList<>(data);
            mutate(list -> {
                list.clear();
                list.addAll(copy);
            });
        }
        resetLoadMoreState();
        notifyDataSetChanged();
    }

    /**
     * Appends one item and announces the insertion one place past it; callers that announce the
     * new item's own position as well (ChooseSubjectActivity2's add button, ahead of its footer)
     * then leave the list consistent.
     */
    public void addData(T data) {
        boolean wasEmpty = mData.isEmpty();
        mutate(list -> list.add(data));
        notifyDataInserted(mData.size(), 1, wasEmpty);
    }

    public void addData(int position, T data) {
        boolean wasEmpty = mData.isEmpty();
        mutate(list -> list.add(position, data));
        notifyDataInserted(position, 1, wasEmpty);
    }

    public void addData(Collection<? extends T> newData) {
        boolean wasEmpty = mData.isEmpty();
        int start = mData.size();
        List<T> copy = new ArrayList<>(newData);
        mutate(list -> list.addAll(copy));
        notifyDataInserted(start, copy.size(), wasEmpty);
    }

    public void addData(int position, Collection<? extends T> newData) {
        boolean wasEmpty = mData.isEmpty();
        List<T> copy = new ArrayList<>(newData);
        mutate(list -> list.addAll(position, copy));
        notifyDataInserted(position, copy.size(), wasEmpty);
    }

    /** Removes the item at a data position. */
    public void remove(int position) {
        mutate(list -> list.remove(position));
        if (mData.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        int internal = position + getHeaderLayoutCount();
        notifyItemRemoved(internal);
        // rows after it have moved: rebind them so positions captured in convert stay right
        notifyItemRangeChanged(internal, mData.size() - position);
    }

    /** The view with the given id in the row currently bound to a data position, or null. */
    public View getViewByPosition(int position, int viewId) {
        if (mRecyclerView == null || position < 0) {
            return null;
        }
        RecyclerView.ViewHolder holder =
                mRecyclerView.findViewHolderForLayoutPosition(position + getHeaderLayoutCount());
        if (!(holder instanceof BaseViewHolder)) {
            return null;
        }
        return ((BaseViewHolder) holder).getView(viewId);
    }

    private void notifyDataInserted(int dataPosition, int count, boolean wasEmpty) {
        if (wasEmpty && count > 0 && (hasEmptyView() || getLoadMoreViewCount() == 1)) {
            // the empty view goes away and/or the load-more footer appears: structure changed
            notifyDataSetChanged();
            return;
        }
        if (count > 0) {
            notifyItemRangeInserted(dataPosition + getHeaderLayoutCount(), count);
        }
    }

    /** Applies a change to mData; an immutable list given to setNewData is copied first. */
    private void mutate(Consumer<List<T>> change) {
        try {
            change.accept(mData);
        } catch (UnsupportedOperationException e) {
            mData = new ArrayList<>(mData);
            change.accept(mData);
        }
    }

    // ---------------------------------------------------------------- expandable items

    /**
     * Expands the IExpandable item at a data position: its sub items (and the visible descendants of
     * sub items that are themselves expanded) are inserted right after it.
     *
     * @return the number of rows inserted
     */
    @SuppressWarnings("unchecked")
    public int expand(int position) {
        T item = getItem(position);
        if (!(item instanceof IExpandable)) {
            return 0;
        }
        IExpandable<?> expandable = (IExpandable<?>) item;
        if (expandable.isExpanded()) {
            return 0;
        }
        List<T> rows = new ArrayList<>();
        collectVisibleDescendants(expandable, rows);
        expandable.setExpanded(true);
        int header = getHeaderLayoutCount();
        notifyItemChanged(position + header);
        if (!rows.isEmpty()) {
            mutate(list -> list.addAll(position + 1, rows));
            notifyItemRangeInserted(position + 1 + header, rows.size());
        }
        return rows.size();
    }

    /**
     * Collapses the IExpandable item at a data position, removing the rows its expand put after it.
     *
     * @return the number of rows removed
     */
    public int collapse(int position) {
        T item = getItem(position);
        if (!(item instanceof IExpandable)) {
            return 0;
        }
        IExpandable<?> expandable = (IExpandable<?>) item;
        if (!expandable.isExpanded()) {
            return 0;
        }
        List<T> rows = new ArrayList<>();
        collectVisibleDescendants(expandable, rows);
        int removed = 0;
        for (T row : rows) {
            int index = position + 1;
            if (index < mData.size() && mData.get(index) == row) {
                mutate(list -> list.remove(index));
                removed++;
            } else {
                break;
            }
        }
        expandable.setExpanded(false);
        int header = getHeaderLayoutCount();
        notifyItemChanged(position + header);
        if (removed > 0) {
            notifyItemRangeRemoved(position + 1 + header, removed);
        }
        return removed;
    }

    @SuppressWarnings("unchecked")
    private void collectVisibleDescendants(IExpandable<?> parent, List<T> out) {
        List<?> subItems = parent.getSubItems();
        if (subItems == null) {
            return;
        }
        for (Object sub : subItems) {
            out.add((T) sub);
            if (sub instanceof IExpandable && ((IExpandable<?>) sub).isExpanded()) {
                collectVisibleDescendants((IExpandable<?>) sub, out);
            }
        }
    }

    // ---------------------------------------------------------------- header / footer / empty

    /** The layout holding the header views (null until a header is set). */
    public LinearLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    /** 1 while the header layout holds at least one view, else 0. */
    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    private int getFooterLayoutCount() {
        return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
    }

    /** Puts the view as the first header, replacing the current first header if there is one. */
    public void setHeaderView(View header) {
        detachFromParent(header);
        if (getHeaderLayoutCount() == 0) {
            if (mHeaderLayout == null) {
                mHeaderLayout = newContainer(header.getContext());
            }
            mHeaderLayout.addView(header);
            notifyItemInserted(0);
        } else {
            mHeaderLayout.removeViewAt(0);
            mHeaderLayout.addView(header, 0);
        }
    }

    /** Appends a view to the header layout and returns its index there. */
    public int addHeaderView(View header) {
        detachFromParent(header);
        if (mHeaderLayout == null) {
            mHeaderLayout = newContainer(header.getContext());
        }
        mHeaderLayout.addView(header);
        if (mHeaderLayout.getChildCount() == 1) {
            notifyItemInserted(0);
        }
        return mHeaderLayout.getChildCount() - 1;
    }

    public void removeHeaderView(View header) {
        if (getHeaderLayoutCount() == 0) {
            return;
        }
        mHeaderLayout.removeView(header);
        if (mHeaderLayout.getChildCount() == 0) {
            notifyItemRemoved(0);
        }
    }

    /** Appends a view to the footer layout (shown after the data, before the load-more footer). */
    public void addFooterView(View footer) {
        detachFromParent(footer);
        if (mFooterLayout == null) {
            mFooterLayout = newContainer(footer.getContext());
        }
        mFooterLayout.addView(footer);
        if (mFooterLayout.getChildCount() == 1) {
            int body = getEmptyViewCount() == 1 ? 1 : mData.size();
            notifyItemInserted(getHeaderLayoutCount() + body);
        }
    }

    /** Shows the view in place of the data while the data list is empty. */
    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
        }
        // the empty row takes the size the empty view asks for (the whole list by default)
        ViewGroup.LayoutParams own = emptyView.getLayoutParams();
        mEmptyWidth = own != null ? own.width : ViewGroup.LayoutParams.MATCH_PARENT;
        mEmptyHeight = own != null ? own.height : ViewGroup.LayoutParams.MATCH_PARENT;
        detachFromParent(emptyView);
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(emptyView);
        if (mData.isEmpty()) {
            notifyDataSetChanged();
        }
    }

    /**
     * Inflates the layout (with the given parent for its layout params) as the empty view. A layout
     * id of 0 (no layout) clears the empty view instead.
     */
    public void setEmptyView(int layoutResId, ViewGroup viewGroup) {
        if (layoutResId == 0) {
            if (mEmptyLayout != null && mEmptyLayout.getChildCount() > 0) {
                mEmptyLayout.removeAllViews();
                if (mData.isEmpty()) {
                    notifyDataSetChanged();
                }
            }
            return;
        }
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false);
        setEmptyView(view);
    }

    private boolean hasEmptyView() {
        return mEmptyLayout != null && mEmptyLayout.getChildCount() > 0;
    }

    private int getEmptyViewCount() {
        return hasEmptyView() && mData.isEmpty() ? 1 : 0;
    }

    /**
     * The header, footer and empty layouts are single shared views; each row showing one of them is
     * an own FrameLayout "slot" the shared layout is moved into when the row is bound (so a second
     * holder for the same row, e.g. during a change animation, never steals a RecyclerView child).
     */
    private static FrameLayout newSlot(Context context, int width, int height) {
        FrameLayout slot = new FrameLayout(context);
        slot.setLayoutParams(new RecyclerView.LayoutParams(width, height));
        return slot;
    }

    private static void putInSlot(View slot, View content, boolean matchHeight) {
        if (content == null || !(slot instanceof FrameLayout) || content.getParent() == slot) {
            return;
        }
        detachFromParent(content);
        ((FrameLayout) slot).addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                matchHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static LinearLayout newContainer(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private static <V extends View> V detachFromParent(V view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        return view;
    }

    // ---------------------------------------------------------------- listeners

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    private void bindItemClickListener(K holder) {
        View itemView = holder.itemView;
        if (itemView.hasOnClickListeners()) {
            return; // the holder set its own listener
        }
        itemView.setOnClickListener(v -> {
            OnItemClickListener listener = mOnItemClickListener;
            if (listener == null) {
                return;
            }
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            listener.onItemClick(this, v, position - getHeaderLayoutCount());
        });
    }

    // ---------------------------------------------------------------- grid span sizes

    /** Span size per data position for a GridLayoutManager; own rows always take a full row. */
    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup;
    }

    public SpanSizeLookup getSpanSizeLookup() {
        return mSpanSizeLookup;
    }

    private void installSpanSizeLookup(RecyclerView.LayoutManager manager) {
        if (!(manager instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager grid = (GridLayoutManager) manager;
        GridLayoutManager.SpanSizeLookup previous = grid.getSpanSizeLookup();
        if (previous instanceof QuickSpanSizeLookup) {
            if (((QuickSpanSizeLookup) previous).adapter == this) {
                return;
            }
            previous = ((QuickSpanSizeLookup) previous).previous; // left by another adapter
        }
        grid.setSpanSizeLookup(new QuickSpanSizeLookup(this, grid, previous));
    }

    private static boolean isOwnViewType(int type) {
        return type == HEADER_VIEW || type == LOADING_VIEW || type == FOOTER_VIEW || type == EMPTY_VIEW;
    }

    private static final class QuickSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        private final BaseQuickAdapter<?, ?> adapter;
        private final GridLayoutManager grid;
        private final GridLayoutManager.SpanSizeLookup previous;

        QuickSpanSizeLookup(BaseQuickAdapter<?, ?> adapter, GridLayoutManager grid,
                            GridLayoutManager.SpanSizeLookup previous) {
            this.adapter = adapter;
            this.grid = grid;
            this.previous = previous;
        }

        @Override
        public int getSpanSize(int position) {
            if (position >= adapter.getItemCount()) {
                return 1;
            }
            if (isOwnViewType(adapter.getItemViewType(position))) {
                return grid.getSpanCount();
            }
            if (adapter.mSpanSizeLookup != null) {
                return adapter.mSpanSizeLookup.getSpanSize(grid, position - adapter.getHeaderLayoutCount());
            }
            return previous != null ? previous.getSpanSize(position) : 1;
        }
    }

    // ---------------------------------------------------------------- load more

    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener) {
        changeLoadMore(() -> {
            mRequestLoadMoreListener = requestLoadMoreListener;
            mLoadMoreEnable = true;
            mNextLoadEnable = true;
            mLoadMoreEndGone = false;
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        });
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener,
                                      RecyclerView recyclerView) {
        if (recyclerView != null) {
            mRecyclerView = recyclerView;
        }
        setOnLoadMoreListener(requestLoadMoreListener);
    }

    public void setEnableLoadMore(boolean enable) {
        changeLoadMore(() -> mLoadMoreEnable = enable);
    }

    public boolean isLoadMoreEnable() {
        return mLoadMoreEnable;
    }

    /** True between a load-more request and loadMoreComplete/End/Fail. */
    public boolean isLoading() {
        return mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_LOADING;
    }

    /** The page has been loaded; the next one is requested when the footer shows again. */
    public void loadMoreComplete() {
        changeLoadMore(() -> {
            mNextLoadEnable = true;
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        });
    }

    /** No more pages: the footer shows "no more data". */
    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** No more pages: the footer shows "no more data", or disappears when gone is true. */
    public void loadMoreEnd(boolean gone) {
        changeLoadMore(() -> {
            mNextLoadEnable = false;
            mLoadMoreEndGone = gone;
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_END);
        });
    }

    /** The page failed: the footer shows a retry text; tapping it requests the page again. */
    public void loadMoreFail() {
        changeLoadMore(() -> mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_FAIL));
    }

    /**
     * Turns load-more off now, then, once the RecyclerView has laid out, back on if the rows fill
     * the screen (so a short first page never asks for a second one).
     */
    public void disableLoadMoreIfNotFullPage(RecyclerView recyclerView) {
        setEnableLoadMore(false);
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        recyclerView.post(new FullPageCheck(recyclerView));
    }

    private final class FullPageCheck implements Runnable {
        private final RecyclerView recyclerView;
        private int attempts = 0;

        FullPageCheck(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public void run() {
            if ((recyclerView.isLayoutRequested() || recyclerView.hasPendingAdapterUpdates())
                    && attempts++ < 10) {
                recyclerView.postDelayed(this, 16);
                return;
            }
            if (isFullPage(recyclerView.getLayoutManager())) {
                setEnableLoadMore(true);
            }
        }
    }

    private boolean isFullPage(RecyclerView.LayoutManager manager) {
        int count = getItemCount();
        if (count == 0 || manager == null) {
            return false;
        }
        int first;
        int last;
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager linear = (LinearLayoutManager) manager;
            first = linear.findFirstCompletelyVisibleItemPosition();
            last = linear.findLastCompletelyVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggered = (StaggeredGridLayoutManager) manager;
            first = min(staggered.findFirstCompletelyVisibleItemPositions(null));
            last = max(staggered.findLastCompletelyVisibleItemPositions(null));
        } else {
            return true;
        }
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) {
            // nothing is completely visible: a row is taller than the list
            return manager.getChildCount() > 0;
        }
        boolean everythingVisible = first == 0 && last >= count - 1;
        return !everythingVisible;
    }

    private static int min(int[] values) {
        int result = RecyclerView.NO_POSITION;
        for (int v : values) {
            if (v != RecyclerView.NO_POSITION && (result == RecyclerView.NO_POSITION || v < result)) {
                result = v;
            }
        }
        return result;
    }

    private static int max(int[] values) {
        int result = RecyclerView.NO_POSITION;
        for (int v : values) {
            if (v > result) {
                result = v;
            }
        }
        return result;
    }

    private int getLoadMoreViewCount() {
        if (mRequestLoadMoreListener == null || !mLoadMoreEnable) {
            return 0;
        }
        if (!mNextLoadEnable && mLoadMoreEndGone) {
            return 0;
        }
        return mData.isEmpty() ? 0 : 1;
    }

    private int getLoadMoreViewPosition() {
        int body = getEmptyViewCount() == 1 ? 1 : mData.size();
        return getHeaderLayoutCount() + body + getFooterLayoutCount();
    }

    /** Runs a load-more state change and tells the RecyclerView how the footer row changed. */
    private void changeLoadMore(Runnable change) {
        int before = getLoadMoreViewCount();
        int position = getLoadMoreViewPosition();
        change.run();
        int after = getLoadMoreViewCount();
        if (before == 1 && after == 0) {
            notifyItemRemoved(position);
        } else if (before == 0 && after == 1) {
            notifyItemInserted(position);
        } else if (after == 1) {
            notifyItemChanged(position);
        }
    }

    private void resetLoadMoreState() {
        if (mRequestLoadMoreListener != null) {
            mNextLoadEnable = true;
        }
        mLoadMoreEndGone = false;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
    }

    /** Called when the load-more footer is bound: requests the next page once. */
    private void autoLoadMore() {
        if (getLoadMoreViewCount() == 0 || !mNextLoadEnable) {
            return;
        }
        if (mLoadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_DEFAULT) {
            return;
        }
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
        RequestLoadMoreListener listener = mRequestLoadMoreListener;
        Runnable request = () -> {
            // skip if the data was replaced or load-more switched off in the meantime
            if (mRequestLoadMoreListener == listener && mLoadMoreEnable
                    && mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_LOADING) {
                listener.onLoadMoreRequested();
            }
        };
        if (mRecyclerView != null) {
            // not during the RecyclerView's layout pass, so the listener may change the data
            mRecyclerView.post(request);
        } else {
            request.run();
        }
    }

    // ---------------------------------------------------------------- holder creation

    @SuppressWarnings("unchecked")
    private K createSpecialHolder(View view) {
        try {
            K holder = createBaseViewHolder(view);
            if (holder != null) {
                return holder;
            }
        } catch (RuntimeException ignored) {
            // a project holder that looks up its item views cannot wrap the adapter's own rows
        }
        return (K) new BaseViewHolder(view);
    }

    /** The class of the K type argument as given by the concrete adapter subclass. */
    private Class<?> resolveHolderClass() {
        if (mHolderClass != null) {
            return mHolderClass;
        }
        Map<TypeVariable<?>, Type> bindings = new HashMap<>();
        Class<?> type = getClass();
        while (type != null && type != BaseQuickAdapter.class) {
            Type superType = type.getGenericSuperclass();
            Map<TypeVariable<?>, Type> next = new HashMap<>();
            Class<?> raw;
            if (superType instanceof ParameterizedType) {
                ParameterizedType parameterized = (ParameterizedType) superType;
                raw = (Class<?>) parameterized.getRawType();
                TypeVariable<?>[] variables = raw.getTypeParameters();
                Type[] arguments = parameterized.getActualTypeArguments();
                for (int i = 0; i < variables.length && i < arguments.length; i++) {
                    Type argument = arguments[i];
                    if (argument instanceof TypeVariable && bindings.containsKey(argument)) {
                        argument = bindings.get(argument);
                    }
                    next.put(variables[i], argument);
                }
            } else {
                raw = (Class<?>) superType;
            }
            bindings = next;
            type = raw;
        }
        Type holderType = bindings.get(BaseQuickAdapter.class.getTypeParameters()[1]);
        Class<?> holderClass = toClass(holderType);
        if (holderClass == null || !BaseViewHolder.class.isAssignableFrom(holderClass)) {
            holderClass = BaseViewHolder.class;
        }
        mHolderClass = holderClass;
        return holderClass;
    }

    private static Class<?> toClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return toClass(((ParameterizedType) type).getRawType());
        }
        if (type instanceof TypeVariable) {
            Type[] bounds = ((TypeVariable<?>) type).getBounds();
            return bounds.length > 0 ? toClass(bounds[0]) : null;
        }
        if (type instanceof WildcardType) {
            Type[] bounds = ((WildcardType) type).getUpperBounds();
            return bounds.length > 0 ? toClass(bounds[0]) : null;
        }
        return null;
    }

    private Object instantiateHolder(Class<?> holderClass, View view) {
        try {
            if (holderClass.isMemberClass() && !Modifier.isStatic(holderClass.getModifiers())) {
                // inner class: (Outer, View). The outer instance is the adapter's enclosing object when
                // the adapter keeps a reference to it; otherwise null is passed (fine for holders that
                // only look up their views).
                Class<?> outerClass = holderClass.getEnclosingClass();
                Object outer = findEnclosingInstance(outerClass);
                Constructor<?> constructor = holderClass.getDeclaredConstructor(outerClass, View.class);
                constructor.setAccessible(true);
                return constructor.newInstance(outer, view);
            }
            Constructor<?> constructor = holderClass.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            return constructor.newInstance(view);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + holderClass.getName()
                    + " through a (View) constructor; override createBaseViewHolder", e);
        }
    }

    /** This adapter or an object reachable through enclosing-instance fields (this$0...). */
    private Object findEnclosingInstance(Class<?> outerClass) {
        Object current = this;
        for (int depth = 0; depth < 4 && current != null; depth++) {
            if (outerClass.isInstance(current)) {
                return current;
            }
            current = enclosingInstanceOf(current);
        }
        return null;
    }

    private static Object enclosingInstanceOf(Object object) {
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().startsWith("this$") && !Modifier.isStatic(field.getModifiers())) {
                    try {
                        field.setAccessible(true);
                        Object value = field.get(object);
                        if (value != null) {
                            return value;
                        }
                    } catch (ReflectiveOperationException | RuntimeException ignored) {
                        // keep looking
                    }
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- listener interfaces

    /** Item row click; position is the data position. */
    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    /** Click on a child view registered with BaseViewHolder.addOnClickListener; data position. */
    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    /** Asked when the load-more footer comes into view. */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /** Span size of the item at a data position when a GridLayoutManager is used. */
    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }
}
