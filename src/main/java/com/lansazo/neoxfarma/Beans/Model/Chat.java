/*
 * Holds one chat message: author, text and a server time kept as a long, each read through a
 * getter.
 */
package com.lansazo.neoxfarma.Beans.Model;

/**
 * A chat message as stored under chats/<codi_client>/messages.
 */
public class Chat {
    public String author;
    public String message;
    public long serverTime;

    public String getAuthor() {
        return author;
    }

    public String getMessage() {
        return message;
    }

    public long getServerTime() {
        return serverTime;
    }
}
