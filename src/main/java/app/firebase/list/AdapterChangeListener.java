/*
 * Turns each list change reported by FirebaseChildListener into the matching RecyclerView
 * notification on one adapter, one item per event because every child event covers a single
 * snapshot.
 */
package app.firebase.list;

public class AdapterChangeListener implements FirebaseChildListener.ChangeListener {
    public final FirebaseRecyclerAdapter adapter;

    public AdapterChangeListener(final FirebaseRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged(ChangeType type, int index, int oldIndex) {
        // forward the change to the adapter's data observers
        switch (type) {
            case Added:
                adapter.notifyItemRangeInserted(index, 1);
                // Besides the single insert, this rebinds every visible row, so rows whose look
                // depends on their neighbours are redrawn, and then it scrolls so the new item is
                // on screen.
                adapter.notifyDataSetChanged();
                adapter.recyclerView.scrollToPosition(index);
                break;
            case Changed:
                adapter.notifyItemRangeChanged(index, 1);
                break;
            case Removed:
                adapter.notifyItemRangeRemoved(index, 1);
                break;
            case Moved:
                adapter.notifyItemMoved(oldIndex, index);
                break;
            default:
                throw new IllegalStateException("Incomplete case statement");
        }
    }
}
