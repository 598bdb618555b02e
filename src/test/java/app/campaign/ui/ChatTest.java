/*
 * Tests ChatFragment against the chat data in Firebase. It covers the help row shown in an empty
 * chat, row types, ownership and date headers as messages arrive, the list that stops being fed
 * once the view is recreated, and the conversation summary written on each send. The helpers open
 * row 8 and wait for an expected row count, send by typing into etMessage and clicking the frame
 * view, and fetch a row's holder after scrolling it into view. The chat path uses the client code
 * 2000000000012.
 */
package app.campaign.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.lansazo.neoxfarma.Activities.MainActivity;
import com.lansazo.neoxfarma.Activities.MainActivityTest;
import com.lansazo.neoxfarma.Beans.Global;
import com.lansazo.neoxfarma.Beans.Model.ChatHolder;
import com.lansazo.neoxfarma.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.AppTestCase;

public class ChatTest extends AppTestCase {

    static ChatFragment chat(int rows) {
        MainActivity main = MainActivityTest.startMain(new Intent());
        ChatFragment chat = (ChatFragment) MainActivityTest.showRow(main, 8);
        // Waits for both the adapter and the row count, because messages load asynchronously from
        // Firebase.
        waitFor(() -> chat.messagesList.getAdapter() != null && chat.adapter.getItemCount() == rows);
        return chat;
    }

    static void send(ChatFragment chat, String text) {
        ((EditText) chat.getView().findViewById(R.id.etMessage)).setText(text);
        chat.getView().findViewById(R.id.frame).performClick();
    }

    static ChatHolder row(ChatFragment chat, int position) {
        // Scrolls first, because findViewHolderForAdapterPosition returns null for a row that has
        // not been laid out.
        chat.messagesList.scrollToPosition(position);
        waitFor(() -> chat.messagesList.findViewHolderForAdapterPosition(position) != null);
        return (ChatHolder) chat.messagesList.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void emptyChatGetsTheHelpMessageFirst() {
        // An empty chat has a single row: the help message, which is not marked as the user's.
        ChatFragment chat = chat(1);
        assertEquals(Global.getInstance().getString(R.string.chat_help), row(chat, 0).textView.getText().toString());
        assertFalse(row(chat, 0).isMe);
        // Empty text is not sent; the write_sth toast is shown instead.
        send(chat, "");
        assertEquals(Global.getInstance().getString(R.string.write_sth), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messagesInOrderWithRunsDatesAndTimes() throws Exception {
        // Row 1 has no date only when the first two messages fall on one day.
        clearOfTheHoursEnd();
        ChatFragment chat = chat(1);
        send(chat, "Hola");
        send(chat, "Tinc una consulta");
        Map<String, Object> answer = new HashMap<>();
        answer.put("message", "Digues");
        answer.put("author", "Farmàcia");
        // The reply is dated 5 January 2099 at 9:05, so its row shows its own date "5 gen." and
        // the time "9:05".
        answer.put("serverTime", new GregorianCalendar(2099, 0, 5, 9, 5).getTimeInMillis());
        // Writes straight to the messages path that the fragment listens to, the way the
        // pharmacy's side would.
        new Firebase("https://chat-db.example/chats/2000000000012/messages").push().setValue(answer);
        waitFor(() -> chat.adapter.getItemCount() == 4);
        // These are the expected rowType values by position: the help row, the two sent messages,
        // then the reply. mine marks the user's rows.
        int[] types = {3, 0, 2, 3};
        boolean[] mine = {false, true, true, false};
        for (int i = 0; i < 4; i++) {
            assertEquals(types[i], row(chat, i).rowType);
            assertEquals(mine[i], row(chat, i).isMe);
        }
        assertEquals("Tinc una consulta", row(chat, 2).textView.getText().toString());
        assertEquals(View.VISIBLE, row(chat, 0).dateView.getVisibility());
        assertEquals(View.GONE, row(chat, 1).dateView.getVisibility());
        assertEquals("5 gen.", row(chat, 3).dateView.getText().toString());
        assertEquals("9:05", row(chat, 3).timeView.getText().toString());
        assertEquals("Farmàcia", row(chat, 3).nameView.getText().toString());
    }

    @Test
    public void aRecreatedViewLeavesTheOldListNoLongerFed() {
        ChatFragment chat = chat(1);
        ChatFragment.ChatAdapter old = (ChatFragment.ChatAdapter) chat.adapter;
        // Detaching and then attaching with commitNow recreates the fragment's view synchronously.
        chat.getFragmentManager().beginTransaction().detach(chat).commitNow();
        chat.getFragmentManager().beginTransaction().attach(chat).commitNow();
        send(chat, "Hola");
        waitFor(() -> chat.adapter.getItemCount() == 2);
        // The old adapter still holds only the help row, so nothing fed it the new message.
        assertEquals(1, old.getItemCount());
    }

    @Test
    public void sendUpdatesTheConversationSummary() {
        ChatFragment chat = chat(1);
        send(chat, "Bon dia");
        List<Object> values = new ArrayList<>();
        new Firebase("https://chat-db.example/").child("converses/2000000000012").addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) { values.add(snapshot.getValue()); }
            public void onCancelled(FirebaseError error) { }
        });
        // Waits both for the summary read and for the sent row to appear.
        waitFor(() -> values.size() == 1 && chat.adapter.getItemCount() == 2);
        Map<?, ?> summary = (Map<?, ?>) values.get(0);
        assertEquals("Bon dia", summary.get("lastMessage"));
        assertEquals(Boolean.FALSE, summary.get("read"));
        assertEquals("2000000000012", summary.get("lastUser"));
        // lastMessageKey is the key of snapshot 1, the message just sent.
        assertEquals(chat.adapter.childListener.snapshots.get(1).getKey(), summary.get("lastMessageKey"));
        assertTrue(summary.get("updated") instanceof Long);
    }
}
