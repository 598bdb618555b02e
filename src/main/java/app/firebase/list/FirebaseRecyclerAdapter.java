/*
 * Keeps a RecyclerView in step with the children of a Firebase location and renders them as chat
 * rows. The constructor builds a FirebaseChildListener on the reference, which holds the ordered
 * snapshots, and connects an AdapterChangeListener back to this adapter, so each child event
 * updates the list first and then the view. Item counts and ids read that snapshot list, getItem
 * turns a snapshot into the model type, and binding reads neighbouring items to choose each row's
 * grouping and whether it shows a date.
 */
package app.firebase.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ServerValue;
import com.firebase.client.ValueEventListener;
import com.lansazo.neoxfarma.Beans.Model.Chat;
import com.lansazo.neoxfarma.Beans.Model.ChatHolder;
import com.lansazo.neoxfarma.R;

import app.api.ClientSession;
import app.campaign.ui.ChatFragment;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import app.utils.Utils;
import org.joda.time.DateTime;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>  {
    public Class<T> modelClass;
    public int layoutId;
    public Class<VH> holderClass;
    public FirebaseChildListener childListener;
    /**
     * AdapterChangeListener scrolls this view after every insert, so it has to be set before items
     * arrive.
     */
    public RecyclerView recyclerView;


    public FirebaseRecyclerAdapter(
            Class<T> modelClass,
            int modelLayout,
            Class<VH> holderClass,
            Firebase ref, final Activity activity, RecyclerView recyclerView) {
        this.modelClass = modelClass;
        this.layoutId = modelLayout;
        this.holderClass = holderClass;
        this.childListener = new FirebaseChildListener(ref);
        this.childListener.changeListener = new AdapterChangeListener(this);
        this.recyclerView = recyclerView;
        // One-time read of the location: if it holds no value at all, a greeting is pushed as a
        // new message under the current client's messages in a separate database root, with the
        // help text, the app name as author and a server-side timestamp.
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() == null) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("message", activity.getString(R.string.chat_help));
                    map.put("author", activity.getString(R.string.app_name));
                    map.put("serverTime", ServerValue.TIMESTAMP);
                    new Firebase("https://chat-database.example/").child("chats")
                            .child(ClientSession.getInstance().getClientValue("codi_client")).child("messages").push().setValue(map);
                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        });

    }

    @Override
    public int getItemCount() {
        return childListener.snapshots.size();
    }

    @Override
    public long getItemId(int position) {
        // Derived from the snapshot key, so an item keeps its id when it moves; different keys can
        // still share a hash.
        return childListener.snapshots.get(position).getKey().hashCode();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        T value = getItem(position);

        // Binding requires this adapter to be a ChatFragment.ChatAdapter, the holder a ChatHolder
        // and T a Chat; any other types fail on these casts.
        ChatFragment.ChatAdapter chatAdapter = ((ChatFragment.ChatAdapter)this);
        ChatHolder chatHolder = (ChatHolder)holder;
        Chat model = (Chat)value;



        boolean isMe = model.getAuthor().equals(ClientSession.getInstance().getClientValue("codi_client"));
        chatHolder.setIsMe(isMe);

        String actual = chatAdapter.getItem(position).getAuthor();
        // Row type marks the message's place in a run of consecutive messages by one author: 0
        // starts a run, 1 is inside it, 2 ends it, and 3 stands alone. Authors A, A, A, B give 0,
        // 1, 2, 3.
        int rowType = 0;
        if (position == 0) {
            if ((position + 1) < chatAdapter.getItemCount()) {
                String next = chatAdapter.getItem(position + 1).getAuthor();
                if (actual == null || ! next.equals(actual)) {
                    rowType = 3;
                }
            }
            else {
                rowType = 3;
            }
        }
        else {
            String before = chatAdapter.getItem(position - 1).getAuthor();
            if (before != null) {
                if (before.equals(actual)) {
                    if ((position + 1) < chatAdapter.getItemCount() && chatAdapter.getItem(position + 1).getAuthor().equals(actual)) {
                        rowType = 1;
                    }
                    else {
                        rowType = 2;
                    }
                }
                else {
                    if ((position + 1) < chatAdapter.getItemCount() && chatAdapter.getItem(position + 1).getAuthor().equals(actual)) {
                        // none
                    }
                    else {
                        rowType = 3;
                    }
                }
            }
            else {
                // A previous message with no author always makes this row stand alone.
                rowType = 3;
            }
        }
        chatHolder.setRowType(rowType);

        chatHolder.setText(model.getMessage());

        if (!isMe) {
            chatHolder.setName(model.getAuthor());
        }

        Chat current = chatAdapter.getItem(position);
        boolean showDate = false;
        if (position == 0) {
            showDate = true;
        }
        else {
            Chat previous = chatAdapter.getItem(position - 1);
            // Days are compared as yyyyMMdd strings in the default time zone, so a date label
            // appears on the first row and wherever the calendar day differs from the previous
            // message.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            showDate = !(sdf.format(new Date(current.getServerTime()))).equals(sdf.format(previous.getServerTime()));
        }
        if (showDate) {
            long epoch = model.getServerTime();
            DateTime chronology = new DateTime(epoch);
            // Joda months run from 1 to 12 and the helper is passed the month minus one, so a
            // message on 3 March yields "3 " followed by the name returned for index 2.
            String date = chronology.getDayOfMonth() + " " + Utils.getShortMonthName(chatAdapter.outer.getActivity(), (chronology.getMonthOfYear() - 1));
            chatHolder.setDate(date);
        }

        DateTime dt = new DateTime(model.getServerTime());
        // Minutes below 10 get a leading zero, so 5 is written as ":05". The part before
        // the colon is not padded.
        String time = dt.getMinuteOfHour() < 10 ? String.valueOf(dt.getHourOfDay()) + ":0" + String.valueOf(dt.getMinuteOfHour()) : String.valueOf(dt.getHourOfDay()) + ":" + String.valueOf(dt.getMinuteOfHour());
        chatHolder.setTime(time);
    }

    public T getItem(int position) {
        // get the snapshot of the current item and parse it to the defined type T
        return childListener.snapshots.get(position).getValue(modelClass);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

        try {
            // Create new instances of the corresponding viewHolder class
            // and make sure its constructor is public
            Constructor<VH> constructor = holderClass.getConstructor(View.class);
            return constructor.newInstance(view);
        } catch (NoSuchMethodException e) {
            // Each reflection failure is rethrown unchecked, including an exception thrown inside
            // the holder's constructor, so a holder class without a public View constructor fails
            // when the first row is created.
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
