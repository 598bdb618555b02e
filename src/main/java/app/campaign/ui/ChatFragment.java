/*
 * Shows a live chat for the current client and lets the user send messages into it. Messages are
 * read from and written to chats/<client code>/messages through a FirebaseRecyclerAdapter. The
 * adapter is built in onCreateView, attached to the list in onStart, and its child listener is
 * detached in onDestroyView. Each send does three writes: it pushes the message, stamps the parent
 * chat node, and updates the summary under converses/<client code>. While the user drags the list,
 * a floating label shows the date of the top visible message and hides again 1.5 seconds after
 * scrolling stops.
 */
package app.campaign.ui;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import android.app.Activity;

import com.firebase.client.Firebase;
import com.firebase.client.ServerValue;
import com.lansazo.neoxfarma.Beans.Global;
import com.lansazo.neoxfarma.Beans.Model.Chat;
import com.lansazo.neoxfarma.Beans.Model.ChatHolder;
import com.lansazo.neoxfarma.R;
import app.api.ClientSession;
import app.firebase.list.FirebaseChildListener;
import app.firebase.list.FirebaseRecyclerAdapter;
import app.ui.spacing.SpacingItemDecoration;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import app.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

public class ChatFragment extends Fragment {
    public EditText messageInput;
    public Firebase messagesRef;
    /**
     * Replaced with a new ChatAdapter on every onCreateView; onDestroyView reads its
     * childListener, so it must be set before the view can be destroyed.
     */
    public FirebaseRecyclerAdapter<Chat, ChatHolder> adapter;
    public LinearLayoutManager layoutManager;
    public TextView dateLabel;
    public RecyclerView messagesList;

    //CUSTOM FONTS
    public Typeface boldFont;
    public Typeface mediumFont;
    public Typeface lightFont;

    /**
     * Shares dateLabel, adapter and layoutManager with the fragment, so it only works after
     * onCreateView has assigned all three.
     */
    public class ChatScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Created when the listener is built in onCreateView, so the hide runnable is posted to
         * that thread's looper, the UI thread.
         */
        public Handler handler = new Handler();
        public Runnable hideDateRunnable = new Runnable() {
            @Override
            public void run() {
                // isShown is false if this label or any ancestor is not visible, so the label is
                // only changed when it is actually on screen.
                if (dateLabel.isShown()) {
                    dateLabel.setVisibility(View.GONE);
                }
            }
        };

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Uses the first visible row, so the label changes as rows scroll past the top.
            // DateTime(long) reads the value as epoch milliseconds in the default time zone.
            long time = adapter.getItem(layoutManager.findFirstVisibleItemPosition()).getServerTime();
            DateTime chronology = new DateTime(time);

            // One is subtracted from the month of the year (1 to 12) before it goes to
            // Utils.getShortMonthName, so a value of 1 is passed as 0.
            dateLabel.setText(chronology.getDayOfMonth() + " " +
                    Utils.getShortMonthName(getActivity(), chronology.getMonthOfYear() - 1));
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // Scrolling has stopped, so the label is hidden 1500 ms later; a new drag
                    // before then cancels this pending hide.
                    handler.postDelayed(hideDateRunnable, 1500);
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    // SETTLING (a fling) has no case, so the label keeps its current visibility
                    // and the hide waits for IDLE.
                    dateLabel.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(hideDateRunnable);
                    break;
            }
        }
    }

    /**
     * The framework recreates fragments through a public no-argument constructor.
     */
    public ChatFragment() {
    }

    /**
     * The chat's list adapter, which reads its fragment through outer.
     */
    public class ChatAdapter extends FirebaseRecyclerAdapter<Chat, ChatHolder> {
        public final ChatFragment outer = ChatFragment.this;

        public ChatAdapter(Class<Chat> modelClass, int modelLayout, Class<ChatHolder> holderClass, Firebase ref, Activity activity, RecyclerView recyclerView) {
            super(modelClass, modelLayout, holderClass, ref, activity, recyclerView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_chat, container, false);

        Firebase chatsRef = new Firebase("https://chat-db.example/").child("chats");
        messagesRef = chatsRef.child(ClientSession.getInstance().getClientValue("codi_client")).child("messages");

        //FONTS
        boldFont = Utils.getTypeface(getActivity(), "fonts/Roboto-Bold.ttf");
        mediumFont = Utils.getTypeface(getActivity(), "fonts/Roboto-Medium.ttf");
        lightFont = Utils.getTypeface(getActivity(), "fonts/Roboto-Light.ttf");

        dateLabel = (TextView) rootView.findViewById(R.id.tv_data);
        dateLabel.setTypeface(mediumFont);

        messageInput = (EditText) rootView.findViewById(R.id.etMessage);

        messagesList = (RecyclerView) rootView.findViewById(R.id.messagesList);

        // Fixed size tells RecyclerView that content changes do not resize the list itself, so it
        // can skip a full layout pass.
        messagesList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        // Content is anchored to the bottom, so a short conversation sits next to the input box
        // and the latest messages are visible first.
        layoutManager.setStackFromEnd(true);
        messagesList.setLayoutManager(layoutManager);
        messagesList.addItemDecoration(new SpacingItemDecoration(Utils.dpToPx(2)));
        messagesList.addOnScrollListener(new ChatScrollListener());
        // Any touch on the list hides the soft keyboard. Returning false leaves the event
        // unconsumed, so the list still scrolls.
        messagesList.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                ((InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        messageInput.getWindowToken(), 0);
                return false;
            }
        });
        // Built here but only attached in onStart.
        adapter = new ChatAdapter(Chat.class, R.layout.row_mensaje,
                ChatHolder.class, messagesRef, getActivity(), messagesList);

        // RecyclerView rejects setHasStableIds once the adapter has observers, so it must come
        // before setAdapter in onStart.
        adapter.setHasStableIds(true);

        FrameLayout sendButton = (FrameLayout) rootView.findViewById(R.id.frame);
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only a zero-length text is rejected; text made only of spaces is sent.
                if (TextUtils.isEmpty(messageInput.getText().toString())) {
                    Toast.makeText(getActivity(), getString(R.string.write_sth), Toast.LENGTH_SHORT).show();
                } else {
                    //subir el mensaje
                    Map<String, Object> update;

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("message", messageInput.getText().toString());
                    map.put("author", ClientSession.getInstance().getClientValue("codi_client"));
                    // The server replaces this placeholder with its own time in milliseconds under
                    // serverTime. The scroll listener later reads that value back for the date
                    // label.
                    map.put("serverTime", ServerValue.TIMESTAMP);
                    // push creates a child with a new, time-ordered key, so messages sort by when
                    // they were pushed.
                    Firebase newMessage = messagesRef.push();
                    newMessage.setValue(map);

                    update = new HashMap<>();
                    update.put("updated", ServerValue.TIMESTAMP);
                    // getParent is chats/<client code>, so this stamps the chat node itself and
                    // not a message.
                    messagesRef.getParent().updateChildren(update);

                    //Actualitzar la conversa amb l'últim missatge
                    Firebase ref_conversa = new Firebase("https://chat-db.example/").child("converses");
                    Firebase conversa = ref_conversa.child(ClientSession.getInstance().getClientValue("codi_client"));

                    update = new HashMap<>();
                    update.put("updated", ServerValue.TIMESTAMP);
                    update.put("lastMessage", messageInput.getText().toString());
                    // The push key is generated locally, so it is available before the write
                    // reaches the server.
                    update.put("lastMessageKey", newMessage.getKey());
                    update.put("read", false);
                    update.put("lastUser", ClientSession.getInstance().getClientValue("codi_client"));
                    conversa.updateChildren(update);

                    // Cleared only after the last write, because the message and the lastMessage
                    // summary both read the input's text.
                    messageInput.getText().clear();
                }
            }
        });

        //FONTS
        TextView left_button = (TextView) rootView.findViewById(R.id.toolbar_left_button);
        left_button.setTypeface(boldFont);

        TextView right_button = (TextView) rootView.findViewById(R.id.toolbar_right_button);
        right_button.setTypeface(boldFont);

        TextView title = (TextView) rootView.findViewById(R.id.toolbar_title);
        title.setTypeface(lightFont);
        title.setText(getString(R.string.lateralTitleXat));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracker t = Global.getInstance().getTracker();
        t.set("&cd", "Servei t\u00e8cnic");
        // Sends a screen view on every resume, not only on the first display.
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // Only warns; the chat still loads, and sends are still attempted without a network.
        if (!Utils.isNetworkAvailable(getActivity()))
            Toast.makeText(getActivity(), getString(R.string.toast_error_network), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The same adapter instance is attached again on each start for as long as this view
        // exists.
        messagesList.setAdapter(adapter);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the adapter's child listener from its query, so Firebase stops delivering rows
        // once the view is gone; a new view builds a new adapter and listener.
        FirebaseChildListener listener = adapter.childListener;
        listener.query.removeEventListener(listener);
    }
}
