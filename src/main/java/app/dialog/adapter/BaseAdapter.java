/*
 * Generic RecyclerView adapter that keeps its items in a lazily created list and leaves holder
 * creation and binding to subclasses. Before each bind it sets the item's click and long-click
 * callbacks. The two onBindViewHolder overloads route either a full bind or a payload-only partial
 * refresh, and both skip binding while the list is empty. Every mutator changes the list and calls
 * notifyDataSetChanged to redraw everything. A load-more scroll listener can be attached to a
 * RecyclerView and its finish calls are forwarded to it; release drops the list, context and click
 * listener.
 */
package app.dialog.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {

    public static final String TAG = "BaseAdapter";

    public List<T> data;
    public Context context;
    public LayoutInflater inflater;
    public OnItemClickListener itemClickListener;
    public OnItemLongClickListener itemLongClickListener;
    public OnLoadMoreScrollListener loadMoreListener;

    /**
     * The data list stays null until a mutator or getData creates it.
     */
    public BaseAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public BaseAdapter(Context context, List<T> data) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.data = data;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 创建viewHolder
     */
    public abstract V createItemViewHolder(ViewGroup parent, int viewType);

    /**
     * 填充viewHolder中的数据
     */
    public abstract void bindItemViewHolder(V holder, int position);

    /**
     * 局部刷新
     */
    public void bindItemViewHolderWithPayloads(V holder, int position, List<Object> payloads) {

    }

    public void setEmptyView(View emptyView) {

    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the RecyclerView requests no bindings before data
        // is set or after release.
        return data == null ? 0 : data.size();
    }

    @Override
    public void onBindViewHolder(V holder, int position) {
        // When the list is empty, no listeners are set and nothing is bound. Otherwise each bind
        // installs a new listener pair that replaces the earlier one and reports the position
        // passed to this bind.
        if (getData().size() > 0) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position, getItemId(position));
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The long press counts as consumed only when a listener is set; without one,
                    // the view's own handling continues.
                    boolean isLong = false;
                    if (itemLongClickListener != null) {
                        isLong = true;
                        itemLongClickListener.onItemLongClick(v, position, getItemId(position));
                    }
                    return isLong;
                }
            });

            bindItemViewHolder(holder, position);
        }
    }

    @Override
    public V onCreateViewHolder(ViewGroup parent, int viewType) {
        // Takes a context from the parent view when none is held, as after release has cleared it.
        if (context == null) {
            context = parent.getContext();
        }
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(V holder, int position, List<Object> payloads) {
        if (getData().size() > 0) {
            // An empty payload list means a full rebind, which also reattaches the click
            // listeners. Non-empty payloads go to the subclass's partial update and leave the
            // current listeners in place.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                bindItemViewHolderWithPayloads(holder, position, payloads);
            }
        }
    }

    /**
     * Creates and keeps an empty list on first use, so callers and the bind checks never get null.
     */
    public List<T> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void addData(T data) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        this.data.add(data);
        notifyDataSetChanged();
    }

    public void addAllData(List<T> data) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void addFirst(T data) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        // Inserts at index 0, so every existing item moves down one position.
        this.data.add(0, data);
        notifyDataSetChanged();
    }

    public void setNewData(List<T> data) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        // Clears the adapter's own list and copies the new items in, so the caller's list object
        // is not kept. Null or empty input leaves the adapter empty but still triggers a redraw.
        this.data.clear();
        if (data != null && data.size() > 0) {
            this.data.addAll(data);
            notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    public T getItem(int position) {
        // Example: with 3 items, getItem(3) returns null instead of throwing. It also returns null
        // while no list exists.
        if (this.data != null && this.data.size() > position) {
            return this.data.get(position);
        } else {
            return null;
        }
    }

    /**
     * After this, getItemCount reports 0 and the inflater and context are null until
     * onCreateViewHolder sets a context again.
     */
    public void release() {
        inflater = null;
        if (data != null) {
            this.data.clear();
            data = null;
            notifyDataSetChanged();
        }
        context = null;
        this.itemClickListener = null;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setLoadMoreListener(OnLoadMoreScrollListener loadMoreListener, RecyclerView recyclerView) {
        // Passing null removes the listener stored earlier from the RecyclerView before the field
        // is cleared. This is how a listener gets detached.
        if (loadMoreListener == null) {
            //删除Listener
            recyclerView.removeOnScrollListener(this.loadMoreListener);
        }
        this.loadMoreListener = loadMoreListener;
        if (this.loadMoreListener != null) {
            //添加Listener
            recyclerView.addOnScrollListener(loadMoreListener);
        }
    }

    /**
     * The three forwarding calls do nothing without a listener. Each one resets the listener's
     * loading flag, so the next stop at the bottom can request another page.
     */
    public void loadMoreComplete() {
        if (loadMoreListener !=null){
            loadMoreListener.loadMoreComplete();
        }
    }

    public void loadMoreEnd() {
        if (loadMoreListener !=null){
            loadMoreListener.loadMoreEnd();
        }
    }

    public void loadMoreFailed() {
        if (loadMoreListener !=null){
            loadMoreListener.loadMoreFailed();
        }
    }

    public static OnItemLongClickListener getItemLongClickListener(BaseAdapter adapter) {
        return adapter.itemLongClickListener;
    }

    public static OnItemClickListener getItemClickListener(BaseAdapter adapter) {
        return adapter.itemClickListener;
    }

}
