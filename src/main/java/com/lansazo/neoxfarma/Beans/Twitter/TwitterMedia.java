/*
 * Typed list of TwitterSimpleMedia, so Gson fills it from a JSON array.
 */
package com.lansazo.neoxfarma.Beans.Twitter;

import java.util.ArrayList;

public class TwitterMedia extends ArrayList<TwitterSimpleMedia> {

    public static final long serialVersionUID = 1L;
}
