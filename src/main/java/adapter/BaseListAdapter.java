/*
 * Holds a mixed list of items and picks each row's binder by the item's class. Register fills two
 * parallel lists, so a class and its binder share an index. That index is the view type that
 * RecyclerView passes back to create and bind the row.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.widget.holder.CachedViewHolder;

/**
 * BaseListView's adapter: each item's class picks the row binder registered for it.
 */
public class BaseListAdapter extends RecyclerView.Adapter<CachedViewHolder> {
    public List<Object> items = new ArrayList<>();
    /**
     * Parallel to binders; the two grow together only through register, which keeps their indexes
     * aligned.
     */
    private final List<Class<?>> types = new ArrayList<>();
    private final List<RowBinder<?>> binders = new ArrayList<>();

    public <T> void register(Class<T> type, RowBinder<T> binder) {
        types.add(type);
        binders.add(binder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Exact-class lookup: each item's own class must be registered, since a subclass or an
        // unknown class gives -1, which binders.get cannot take; with duplicate registrations the
        // first one wins.
        return types.indexOf(items.get(position).getClass());
    }

    @Override
    public CachedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CachedViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(binders.get(viewType).getLayoutId(), parent, false));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(CachedViewHolder holder, int position) {
        ((RowBinder<Object>) binders.get(holder.getItemViewType())).bind(holder, items.get(position));
    }

    /** Makes and fills the rows of one item class. */
    public abstract static class RowBinder<T> {
        public abstract int getLayoutId();

        public abstract void bind(CachedViewHolder holder, T item);
    }
}
