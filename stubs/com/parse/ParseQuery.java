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
import java.util.List;
import java.util.Map;

public class ParseQuery<T extends ParseObject> {
    final String className;
    final Map<String, Object> where = new HashMap<>();
    final List<String> order = new ArrayList<>();

    public ParseQuery(String className) {
        this.className = className;
    }

    public static <T extends ParseObject> ParseQuery<T> getQuery(String className) {
        return new ParseQuery<>(className);
    }

    /** One query that finds what any of the given queries, all on one class, finds. */
    public static <T extends ParseObject> ParseQuery<T> or(List<ParseQuery<T>> queries) {
        if (queries.isEmpty()) {
            throw new IllegalArgumentException("Can't take an or of an empty list of queries");
        }
        List<Object> alternatives = new ArrayList<>();
        for (ParseQuery<T> query : queries) {
            if (!query.className.equals(queries.get(0).className)) {
                throw new IllegalArgumentException("All of the queries in an or query must be on the same class ");
            }
            alternatives.add(query.where);
        }
        ParseQuery<T> orQuery = new ParseQuery<>(queries.get(0).className);
        orQuery.where.put("$or", alternatives);
        return orQuery;
    }

    public ParseQuery<T> whereEqualTo(String key, Object value) {
        where.put(key, value);
        return this;
    }

    public ParseQuery<T> whereGreaterThanOrEqualTo(String key, Object value) {
        return addCondition(key, "$gte", value);
    }

    public ParseQuery<T> whereLessThanOrEqualTo(String key, Object value) {
        return addCondition(key, "$lte", value);
    }

    public ParseQuery<T> whereExists(String key) {
        return addCondition(key, "$exists", Boolean.TRUE);
    }

    public ParseQuery<T> whereDoesNotExist(String key) {
        return addCondition(key, "$exists", Boolean.FALSE);
    }

    ParseQuery<T> addCondition(String key, String operator, Object value) {
        Object existing = where.get(key);
        KeyConstraints constraints = existing instanceof KeyConstraints ? (KeyConstraints) existing : new KeyConstraints();
        constraints.put(operator, value);
        where.put(key, constraints);
        return this;
    }

    public ParseQuery<T> orderByAscending(String key) {
        order.clear();
        order.add(key);
        return this;
    }

    public ParseQuery<T> orderByDescending(String key) {
        return orderByAscending("-" + key);
    }

    /** Related objects are held whole in the store, so there is nothing more to fetch. */
    public ParseQuery<T> include(String key) {
        return this;
    }

    @SuppressWarnings("unchecked")
    List<T> find() {
        List<T> results = new ArrayList<>();
        for (ParseObject object : Parse.all(className)) {
            if (matches(where, object)) results.add((T) object);
        }
        for (int i = order.size() - 1; i >= 0; i--) {
            final String orderKey = order.get(i);
            final boolean descending = orderKey.startsWith("-");
            final String key = descending ? orderKey.substring(1) : orderKey;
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
        // The matching runs synchronously here, on the caller's thread, where the SDK runs it in
        // the background; only the callback is posted.
        final List<T> results = offline == null ? find() : null;
        Parse.post(new Runnable() {
            @Override
            public void run() {
                callback.done(results, offline);
            }
        });
    }

    public void getFirstInBackground(final GetCallback<T> callback) {
        // Unlike findInBackground and the SDK, this never checks Parse.offline(), so it finds
        // results even without a connection and never ends in CONNECTION_FAILED.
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
    static class KeyConstraints extends HashMap<String, Object> {
    }
}
