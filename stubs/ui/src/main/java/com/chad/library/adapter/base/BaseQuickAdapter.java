// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by any registry): a RecyclerView adapter over a list with header, footer, empty and load-more rows.
package com.chad.library.adapter.base;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Rows, top to bottom: one header row (all header views stacked), the data rows, one footer row
 * (all footer views stacked) and one load-more row. While the data list is empty and an empty
 * view is set, the empty view is the only row. Positions handed to the click listeners are
 * indexes into {@link #getData()}.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /** Log tag that subclasses use. */
    protected static final String TAG = BaseQuickAdapter.class.getSimpleName();

    // View types of the rows that are not data; far from the small numbers items use.
    private static final int TYPE_HEADER = 0x7ff00001;
    private static final int TYPE_FOOTER = 0x7ff00002;
    private static final int TYPE_EMPTY = 0x7ff00003;
    private static final int TYPE_LOAD_MORE = 0x7ff00004;

    private static final int LOAD_IDLE = 0;     // the next bind of the load-more row asks for more
    private static final int LOAD_LOADING = 1;
    private static final int LOAD_FAILED = 2;
    private static final int LOAD_END = 3;

    protected Context mContext;
    private final int layoutResId;
    private List<T> data;

    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private FrameLayout emptyLayout;
    private View emptyView;

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private int loadState = LOAD_IDLE;

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(@Nullable List<T> data) {
        this(0, data);
    }

    /** Fills one data row. */
    protected abstract void convert(K helper, T item);

    // ---- data ----

    public List<T> getData() {
        return data;
    }

    /** Replaces the list (null means empty) and lets load-more start over. */
    public void setNewData(@Nullable List<T> newData) {
        data = newData == null ? new ArrayList<T>() : newData;
        loadState = LOAD_IDLE;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> more) {
        if (more == null || more.isEmpty()) {
            return;
        }
        boolean wasEmpty = data.isEmpty();
        int start = data.size();
        data.addAll(more);
        if (wasEmpty) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(getHeaderLayoutCount() + start, more.size());
        }
    }

    public void remove(int position) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        data.remove(position);
        if (data.isEmpty()) {
            notifyDataSetChanged();
        } else {
            int row = getHeaderLayoutCount() + position;
            notifyItemRemoved(row);
            notifyItemRangeChanged(row, data.size() - position);
        }
    }

    // ---- header, footer, empty ----

    public void addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = newStack(header.getContext());
        }
        detach(header);
        headerLayout.addView(header);
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        if (footerLayout == null) {
            footerLayout = newStack(footer.getContext());
        }
        detach(footer);
        footerLayout.addView(footer);
        notifyDataSetChanged();
    }

    public int getHeaderLayoutCount() {
        return headerLayout != null && headerLayout.getChildCount() > 0 ? 1 : 0;
    }

    public int getFooterLayoutCount() {
        return footerLayout != null && footerLayout.getChildCount() > 0 ? 1 : 0;
    }

    /** Shows the view instead of all rows while the data list is empty. */
    public void setEmptyView(View view) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(view.getContext());
        }
        detach(view);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int height = lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.height;
        emptyLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height == ViewGroup.LayoutParams.MATCH_PARENT ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyLayout.removeAllViews();
        emptyLayout.addView(view, lp == null
                ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new FrameLayout.LayoutParams(lp));
        emptyView = view;
        notifyDataSetChanged();
    }

    /** 1 while the empty view is shown (an empty view is set and there is no data), else 0. */
    public int getEmptyViewCount() {
        // The empty view always hides the header and footer rows here; the library can keep them
        // shown with setHeaderAndEmpty.
        return emptyView != null && data.isEmpty() ? 1 : 0;
    }

    // ---- listeners ----

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    // ---- load more ----

    /** Adds a load-more row that asks the listener for the next page whenever it comes into view. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        // Load-more then shows whenever data is not empty; there is no setEnableLoadMore here to
        // turn it off, unlike the library.
        loadMoreListener = listener;
        this.recyclerView = recyclerView;
        loadState = LOAD_IDLE;
        notifyDataSetChanged();
    }

    /** The page asked for has been added; the row may ask again. */
    public void loadMoreComplete() {
        setLoadState(LOAD_IDLE);
    }

    /** There are no more pages; the row says so and asks no more. */
    public void loadMoreEnd() {
        // There is no loadMoreEnd(boolean) here, so the end row always stays visible, where the
        // library can hide it.
        setLoadState(LOAD_END);
    }

    /** The page could not be loaded; a tap on the row retries. */
    public void loadMoreFail() {
        setLoadState(LOAD_FAILED);
    }

    private void setLoadState(int state) {
        loadState = state;
        if (getLoadMoreCount() > 0) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    private int getLoadMoreCount() {
        return loadMoreListener != null && !data.isEmpty() ? 1 : 0;
    }

    private void requestMore() {
        loadState = LOAD_LOADING;
        final RequestLoadMoreListener listener = loadMoreListener;
        Runnable ask = new Runnable() {
            @Override
            public void run() {
                if (listener != null && listener == loadMoreListener && loadState == LOAD_LOADING) {
                    listener.onLoadMoreRequested();
                }
            }
        };
        // Not called during the bind itself: the listener usually changes the adapter.
        if (recyclerView != null) {
            recyclerView.post(ask);
        } else {
            ask.run();
        }
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        if (getEmptyViewCount() == 1) {
            return 1;
        }
        return getHeaderLayoutCount() + data.size() + getFooterLayoutCount() + getLoadMoreCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getEmptyViewCount() == 1) {
            return TYPE_EMPTY;
        }
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return TYPE_HEADER;
        }
        int index = position - headers;
        if (index < data.size()) {
            return getDefItemViewType(index);
        }
        index -= data.size();
        if (index < getFooterLayoutCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_LOAD_MORE;
    }

    /** The view type of the data item at this index of {@link #getData()}. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    /** The layout of data rows of this view type; 0 gives an empty row. */
    protected int getLayoutId(int viewType) {
        return layoutResId;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        switch (viewType) {
            case TYPE_HEADER:
                view = headerLayout;
                break;
            case TYPE_FOOTER:
                view = footerLayout;
                break;
            case TYPE_EMPTY:
                view = emptyLayout;
                break;
            case TYPE_LOAD_MORE:
                view = newLoadMoreView(mContext);
                break;
            default:
                int layout = getLayoutId(viewType);
                view = layout != 0
                        ? LayoutInflater.from(mContext).inflate(layout, parent, false)
                        : new FrameLayout(mContext);
                break;
        }
        K holder = createBaseViewHolder(view);
        holder.setAdapter(this);
        return holder;
    }

    /** Wraps a row view; the rows here are always plain BaseViewHolders. */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // The library instead builds the adapter's declared K subclass by reflection.
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final K holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_HEADER:
            case TYPE_FOOTER:
            case TYPE_EMPTY:
                return;
            case TYPE_LOAD_MORE:
                bindLoadMore((TextView) holder.itemView);
                return;
            default:
                if (onItemClickListener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int index = dataIndex(holder);
                            if (index >= 0 && onItemClickListener != null) {
                                onItemClickListener.onItemClick(BaseQuickAdapter.this, v, index);
                            }
                        }
                    });
                }
                if (onItemLongClickListener != null) {
                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            int index = dataIndex(holder);
                            return index >= 0 && onItemLongClickListener != null
                                    && onItemLongClickListener.onItemLongClick(BaseQuickAdapter.this, v, index);
                        }
                    });
                }
                convert(holder, data.get(position - getHeaderLayoutCount()));
        }
    }

    void dispatchChildClick(BaseViewHolder holder, View child) {
        int index = dataIndex(holder);
        if (index >= 0 && onItemChildClickListener != null) {
            onItemChildClickListener.onItemChildClick(this, child, index);
        }
    }

    private int dataIndex(BaseViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return -1;
        }
        int index = position - getHeaderLayoutCount();
        return index < data.size() ? index : -1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (this.recyclerView == null) {
            this.recyclerView = recyclerView;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            // Header, footer, empty and load-more rows take the whole width of a grid.
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup itemSpans = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (type == TYPE_HEADER || type == TYPE_FOOTER || type == TYPE_EMPTY || type == TYPE_LOAD_MORE) {
                        return grid.getSpanCount();
                    }
                    return itemSpans != null ? itemSpans.getSpanSize(position) : 1;
                }
            });
        }
    }

    // ---- helpers ----

    private static LinearLayout newStack(Context context) {
        LinearLayout stack = new LinearLayout(context);
        stack.setOrientation(LinearLayout.VERTICAL);
        stack.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return stack;
    }

    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * A plain TextView with fixed texts takes the place of the library's LoadMoreView layout, and
     * there is no setLoadMoreView here to swap it.
     */
    private TextView newLoadMoreView(Context context) {
        TextView text = new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (14 * density);
        text.setPadding(pad, pad, pad, pad);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setTextColor(Color.GRAY);
        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return text;
    }

    private void bindLoadMore(TextView row) {
        if (loadState == LOAD_IDLE) {
            requestMore();
        }
        switch (loadState) {
            case LOAD_FAILED:
                row.setText("加载失败，点击重试");
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (loadState == LOAD_FAILED) {
                            ((TextView) v).setText("加载中…");
                            v.setOnClickListener(null);
                            v.setClickable(false);
                            requestMore();
                        }
                    }
                });
                break;
            case LOAD_END:
                row.setText("没有更多了");
                row.setOnClickListener(null);
                row.setClickable(false);
                break;
            default:
                row.setText("加载中…");
                row.setOnClickListener(null);
                row.setClickable(false);
                break;
        }
    }
}
