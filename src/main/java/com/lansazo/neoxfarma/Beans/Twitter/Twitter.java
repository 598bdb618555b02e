/*
 * Typed list of Tweet, so Gson can fill it straight from a JSON array.
 */
package com.lansazo.neoxfarma.Beans.Twitter;

import java.util.ArrayList;

public class Twitter extends ArrayList<Tweet> {

    public static final long serialVersionUID = 1L;
}
