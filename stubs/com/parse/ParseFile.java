/*
 * Stand-in for the Parse SDK's ParseFile (see Parse.java): a saved file lies in the app's cache
 * folder and its URL is that file's.
 */
package com.parse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ParseFile {
    final String name;
    final String contentType;
    byte[] data;
    String url;

    public ParseFile(String name, byte[] data, String contentType) {
        this.name = name;
        this.data = data;
        this.contentType = contentType;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDataAvailable() {
        return data != null;
    }

    void save() throws ParseException {
        if (url != null) return;
        File file = new File(Parse.cacheDir(), Parse.newId() + "_" + name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            throw new ParseException(ParseException.OTHER_CAUSE, e.getMessage());
        }
        url = file.toURI().toString();
    }

    /**
     * Unlike the Parse SDK, which downloads missing bytes from the URL, this stub posts whatever
     * array it holds, even null, with no error.
     */
    public void getDataInBackground(final ParseCallback2<byte[], ParseException> callback) {
        Parse.post(new Runnable() {
            @Override
            public void run() {
                callback.done(data, null);
            }
        });
    }
}
