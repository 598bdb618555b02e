package app.firebase.list;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.Query;

import java.util.ArrayList;

/**
 * Mirrors the children of a query as an ordered list of snapshots, placing each child after its
 * previousChild key, and reports every change with its list index.
 */
public class FirebaseChildListener implements ChildEventListener {

    public interface ChangeListener {

        public enum ChangeType {
            Added,
            Changed,
            Removed,
            Moved;
        }

        void onChanged(ChangeType type, int index, int oldIndex);
    }

    public Query query;

    public ArrayList<DataSnapshot> snapshots;

    public ChangeListener changeListener;

    public FirebaseChildListener(Query query) {
        this.query = query;
        snapshots = new ArrayList<DataSnapshot>();
        // Registered only after the list exists, so no callback can find it null.
        this.query.addChildEventListener(this);
    }

    /**
     * Linear scan on every event. A missing key throws instead of returning -1, so the callback
     * that asked fails.
     */
    public final int indexOfKey(String key) {
        int index = 0;
        for (DataSnapshot snapshot : snapshots) {
            if (snapshot.getKey().equals(key)) {
                return index;
            }
            index++;
        }
        throw new IllegalArgumentException("Key not found");
    }


    public void notifyChange(ChangeListener.ChangeType type, int index, int oldIndex) {
        // let the changeListener do the change
        if (changeListener != null) {
            changeListener.onChanged(type, index, oldIndex);
        }
    }

    //  ChildEventListener implementation
    @Override
    public void onChildAdded(DataSnapshot snapshot, String previousChild) {
        // get the index of the previous child node
        int index = previousChild != null ? indexOfKey(previousChild) + 1 : 0;

        // add the new snapshot to the list and notify the view-layer
        snapshots.add(index, snapshot);
        // oldIndex is -1 for every change type except Moved.
        notifyChange(ChangeListener.ChangeType.Added, index, -1);
    }

    @Override
    public void onChildChanged(DataSnapshot snapshot, String previousChild) {
        // get the index of the child node that has been updated
        int index = indexOfKey(snapshot.getKey());

        // replace the stored snapshot
        snapshots.set(index, snapshot);

        // notify the view-layer
        notifyChange(ChangeListener.ChangeType.Changed, index, -1);
    }

    @Override
    public void onChildMoved(DataSnapshot snapshot, String previousChild) {
        // get old and new index
        int oldIndex = indexOfKey(snapshot.getKey());
        // The item is removed before previousChild is looked up, so newIndex counts positions
        // without it. For example, moving a after c in [a,b,c] gives [b,c], index of c + 1 = 2,
        // then [b,c,a].
        snapshots.remove(oldIndex);
        int newIndex = previousChild == null ? 0 : indexOfKey(previousChild) + 1;

        // add the child node to the new position and notify the view-layer
        snapshots.add(newIndex, snapshot);
        notifyChange(ChangeListener.ChangeType.Moved, newIndex, oldIndex);
    }

    @Override
    public void onChildRemoved(DataSnapshot snapshot) {
        // get the index of the child node that is going to be removed
        int index = indexOfKey(snapshot.getKey());

        // remove the corresponding snapshot and notify the view-layer
        snapshots.remove(index);
        notifyChange(ChangeListener.ChangeType.Removed, index, -1);
    }

    @Override
    public void onCancelled(FirebaseError error) {}

}
