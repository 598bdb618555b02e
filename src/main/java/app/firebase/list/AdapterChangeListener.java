package app.firebase.list;

/**
 * Passes each list change on to the adapter's data observers, always for a single item.
 */
public class AdapterChangeListener implements FirebaseChildListener.ChangeListener {
    public final FirebaseRecyclerAdapter adapter;

    public AdapterChangeListener(final FirebaseRecyclerAdapter adapter) {
        this.adapter = adapter;
    }
    public void onChanged(ChangeType type, int index, int oldIndex) {
        // forward the change to the adapter's data observers
        switch (type) {
            case Added:
                adapter.a_5.e(index, 1);
                adapter.a_5.b();
                adapter.recyclerView.j0(index);
                break;
            case Changed:
                adapter.a_5.d(index, 1);
                break;
            case Removed:
                adapter.a_5.f(index, 1);
                break;
            case Moved:
                // For Moved, the old position comes first and the new one second.
                adapter.a_5.c(oldIndex, index);
                break;
            default:
                // Cannot be reached while all four ChangeType values have a case.
                throw new IllegalStateException("Incomplete case statement");
        }
    }
}
