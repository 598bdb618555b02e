package com.lansazo.neoxfarma.Beans.Model;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansazo.neoxfarma.R;

/**
 * One chat row (row_mensaje): the day above the first message of a day, then the bubble with the
 * author (others' messages only), the text and the time. Mine sit on the right.
 */
public class ChatHolder extends RecyclerView.ViewHolder {
    public final TextView dateView, nameView, textView, timeView;
    public final LinearLayout bubble;
    public boolean isMe;
    public int rowType;

    public ChatHolder(View itemView) {
        super(itemView);
        dateView = itemView.findViewById(R.id.tv_date);
        bubble = itemView.findViewById(R.id.bubble);
        nameView = itemView.findViewById(R.id.tv_name);
        textView = itemView.findViewById(R.id.tv_message);
        timeView = itemView.findViewById(R.id.tv_time);
    }

    /** Called first for every row: resets what only some rows show. */
    public void setIsMe(boolean isMe) {
        this.isMe = isMe;
        dateView.setVisibility(View.GONE);
        nameView.setVisibility(View.GONE);
        ((LinearLayout) itemView).setGravity(isMe ? Gravity.END : Gravity.START);
        bubble.setBackgroundResource(isMe ? R.color.chat_me : R.color.chat_other);
    }

    /** 0 first of a run of one author, 1 inside it, 2 its last, 3 a message alone. */
    public void setRowType(int rowType) {
        this.rowType = rowType;
        int top = rowType == 0 || rowType == 3 ? 8 : 1;
        itemView.setPadding(itemView.getPaddingLeft(), top, itemView.getPaddingRight(), itemView.getPaddingBottom());
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setName(String name) {
        nameView.setText(name);
        nameView.setVisibility(rowType == 0 || rowType == 3 ? View.VISIBLE : View.GONE);
    }

    public void setDate(String date) {
        dateView.setText(date);
        dateView.setVisibility(View.VISIBLE);
    }

    public void setTime(String time) {
        timeView.setText(time);
    }
}
