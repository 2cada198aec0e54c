// Stand-in for Cloud Firestore's Query (replaces the unavailable firebase-firestore library).
// Works in memory: get() really filters, sorts and cuts the documents held in FirebaseFirestore's
// store, with Firestore's rules: a filter or orderBy skips documents lacking the field, numbers
// compare numerically and strings lexically, inequalities match values of the same kind only,
// ties fall back to the document id.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final String path;
    private final List<Object[]> filters; // {field, op ("==" or ">"), value}
    private final List<Object[]> orders;  // {field, Direction}
    private final long limit;

    Query(String path) {
        this(path, new ArrayList<Object[]>(), new ArrayList<Object[]>(), -1);
    }

    private Query(String path, List<Object[]> filters, List<Object[]> orders, long limit) {
        this.path = path;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        return withFilter(field, "==", value);
    }

    /**
     * Firestore throws for a null value in this filter, since null compares only through
     * whereEqualTo; here the query just matches nothing.
     */
    public Query whereGreaterThan(String field, Object value) {
        return withFilter(field, ">", value);
    }

    public Query orderBy(String field, Direction direction) {
        List<Object[]> o = new ArrayList<>(orders);
        o.add(new Object[] {field, direction});
        return new Query(path, filters, o, limit);
    }

    public Query limit(long limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Invalid Query. Query limit (" + limit + ") is invalid. Limit must be positive.");
        }
        return new Query(path, filters, orders, limit);
    }

    public Task<QuerySnapshot> get() {
        Exception failure = FirebaseFirestore.queryFailure;
        if (failure != null) {
            return Tasks.forException(failure);
        }
        List<QueryDocumentSnapshot> hits = new ArrayList<>();
        synchronized (FirebaseFirestore.STORE) {
            for (Map.Entry<String, Map<String, Object>> doc : FirebaseFirestore.documents(path).entrySet()) {
                if (matches(doc.getValue())) {
                    hits.add(new QueryDocumentSnapshot(new DocumentReference(path, doc.getKey()),
                            new LinkedHashMap<>(doc.getValue())));
                }
            }
        }
        final List<Object[]> sort = new ArrayList<>(orders);
        for (Object[] f : filters) {
            if (f[1].equals(">") && !ordered(f[0])) {
                sort.add(new Object[] {f[0], Direction.ASCENDING});
            }
        }
        Collections.sort(hits, (a, b) -> {
            for (Object[] o : sort) {
                int c = compare(a.getData().get((String) o[0]), b.getData().get((String) o[0]));
                if (c != 0) {
                    return o[1] == Direction.DESCENDING ? -c : c;
                }
            }
            // Firestore breaks ties by document id in the direction of the last orderBy; here ids
            // always ascend.
            return a.getId().compareTo(b.getId());
        });
        if (limit >= 0 && hits.size() > limit) {
            hits = new ArrayList<>(hits.subList(0, (int) limit));
        }
        return Tasks.forResult(new QuerySnapshot(hits));
    }

    private Query withFilter(String field, String op, Object value) {
        List<Object[]> f = new ArrayList<>(filters);
        f.add(new Object[] {field, op, normalize(value)});
        return new Query(path, f, orders, limit);
    }

    private boolean ordered(Object field) {
        for (Object[] o : orders) {
            if (o[0].equals(field)) {
                return true;
            }
        }
        return false;
    }

    private boolean matches(Map<String, Object> data) {
        for (Object[] f : filters) {
            if (!data.containsKey((String) f[0])) {
                return false;
            }
            Object v = data.get((String) f[0]);
            if (f[1].equals("==") ? compare(v, f[2]) != 0
                    : kind(v) != kind(f[2]) || compare(v, f[2]) <= 0) {
                return false;
            }
        }
        for (Object[] o : orders) {
            if (!data.containsKey((String) o[0])) {
                return false;
            }
        }
        return true;
    }

    /** Firestore's order of kinds: null, booleans, numbers, strings, anything else. */
    private static int kind(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof String) return 3;
        return 4;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        int ka = kind(a), kb = kind(b);
        if (ka != kb) return Integer.compare(ka, kb);
        if (ka == 0) return 0;
        if (ka == 2) {
            if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        // Firestore orders other kinds by type and then by value, with timestamps before strings
        // and bytes, references, geopoints, arrays and maps after them; here they all sort after
        // strings, by their text.
        if (ka == 4) return a.equals(b) ? 0 : String.valueOf(a).compareTo(String.valueOf(b));
        return ((Comparable) a).compareTo(b);
    }

    /** Firestore keeps whole numbers as Long and fractions as Double. */
    static Object normalize(Object v) {
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
        if (v instanceof Float) return ((Float) v).doubleValue();
        return v;
    }
}
