/*
 * Stand-in for the Parse SDK's ParseQuery (see Parse.java). Queries run for real on the in-process
 * store: equality, $gte, $lte, $exists, $or and order ("key" ascending, "-key" descending). Without
 * a connection a find ends in CONNECTION_FAILED.
 */
package com.parse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ParseQuery<T extends ParseObject> {
    public final State.Builder<T> builder;

    public ParseQuery(String className) {
        this(new State.Builder<T>(className));
    }

    public ParseQuery(State.Builder<T> builder) {
        this.builder = builder;
    }

    public static <T extends ParseObject> ParseQuery<T> getQuery(String className) {
        return new ParseQuery<>(className);
    }

    public ParseQuery<T> whereEqualTo(String key, Object value) {
        builder.where.put(key, value);
        return this;
    }

    public ParseQuery<T> include(String key) {
        builder.includes.add(key);
        return this;
    }

    @SuppressWarnings("unchecked")
    List<T> find() {
        List<T> results = new ArrayList<>();
        for (ParseObject object : Parse.all(builder.className)) {
            if (matches(builder.where, object)) results.add((T) object);
        }
        for (int i = builder.order.size() - 1; i >= 0; i--) {
            final String order = builder.order.get(i);
            final boolean descending = order.startsWith("-");
            final String key = descending ? order.substring(1) : order;
            Collections.sort(results, new Comparator<T>() {
                @Override
                public int compare(T a, T b) {
                    int c = compareValues(a.get(key), b.get(key));
                    return descending ? -c : c;
                }
            });
        }
        return results;
    }

    public void findInBackground(final FindCallback<T> callback) {
        final ParseException offline = Parse.offline();
        final List<T> results = offline == null ? find() : null;
        Parse.post(new Runnable() {
            @Override
            public void run() {
                callback.done(results, offline);
            }
        });
    }

    public void getFirstInBackground(final GetCallback<T> callback) {
        final List<T> results = find();
        Parse.post(new Runnable() {
            @Override
            public void run() {
                if (results.isEmpty()) {
                    callback.done(null, new ParseException(ParseException.OBJECT_NOT_FOUND, "no results found for query"));
                } else {
                    callback.done(results.get(0), null);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    static boolean matches(Map<String, Object> where, ParseObject object) {
        for (Map.Entry<String, Object> entry : where.entrySet()) {
            Object expected = entry.getValue();
            Object actual = object.get(entry.getKey());
            if (entry.getKey().equals("$or")) {
                boolean any = false;
                for (Object alternative : (List<Object>) expected) {
                    any |= matches((Map<String, Object>) alternative, object);
                }
                if (!any) return false;
            } else if (expected instanceof KeyConstraints) {
                for (Map.Entry<String, Object> condition : ((KeyConstraints) expected).entrySet()) {
                    Object value = condition.getValue();
                    switch (condition.getKey()) {
                        case "$exists":
                            if ((actual != null) != (Boolean) value) return false;
                            break;
                        case "$gte":
                            if (actual == null || compareValues(actual, value) < 0) return false;
                            break;
                        case "$lte":
                            if (actual == null || compareValues(actual, value) > 0) return false;
                            break;
                        default:
                            throw new IllegalArgumentException("unsupported operator " + condition.getKey());
                    }
                }
            } else if (!sameValue(expected, actual)) {
                return false;
            }
        }
        return true;
    }

    static boolean sameValue(Object expected, Object actual) {
        if (expected instanceof ParseObject && actual instanceof ParseObject) {
            return String.valueOf(((ParseObject) expected).objectId).equals(((ParseObject) actual).objectId);
        }
        return expected == null ? actual == null : expected.equals(actual);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compareValues(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : 1) : -1;
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }

    /** The conditions on one key, by operator. */
    public static class KeyConstraints extends HashMap<String, Object> {
    }

    public static class State {
        public static class Builder<T extends ParseObject> {
            public final String className;
            public final Map<String, Object> where = new HashMap<>();
            public int limit = -1;
            public int skip = 0;
            public final List<String> order = new ArrayList<>();
            public final Set<String> includes = new HashSet<>();
            public Set<String> selectedKeys;

            public Builder(String className) {
                this.className = className;
            }

            public Builder<T> addConditionInternal(String key, String operator, Object value) {
                Object existing = where.get(key);
                KeyConstraints constraints = existing instanceof KeyConstraints ? (KeyConstraints) existing : new KeyConstraints();
                constraints.put(operator, value);
                where.put(key, constraints);
                return this;
            }
        }
    }
}
