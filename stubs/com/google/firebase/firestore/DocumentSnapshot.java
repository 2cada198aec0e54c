// Stand-in for Cloud Firestore's DocumentSnapshot (replaces the unavailable firebase-firestore
// library). Works in memory: a copy of a stored document's fields; toObject maps them by name onto
// a class with a no-argument constructor, through its public setters or public fields, as
// Firestore's own mapper does.
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentSnapshot {
    private final DocumentReference reference;
    private final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public String getId() {
        return reference.getId();
    }

    public DocumentReference getReference() {
        return reference;
    }

    public Map<String, Object> getData() {
        return new LinkedHashMap<>(data);
    }

    public Object get(String field) {
        return data.get(field);
    }

    public String getString(String field) {
        Object v = data.get(field);
        if (v != null && !(v instanceof String)) {
            throw new RuntimeException("Field '" + field + "' is not a java.lang.String");
        }
        return (String) v;
    }

    public <T> T toObject(Class<T> valueType) {
        try {
            Constructor<T> ctor = valueType.getDeclaredConstructor();
            ctor.setAccessible(true);
            T bean = ctor.newInstance();
            for (Map.Entry<String, Object> e : data.entrySet()) {
                String name = e.getKey();
                if (name.isEmpty()) continue;
                String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
                boolean done = false;
                // Firestore's mapper honours annotations such as @PropertyName and @Exclude; this
                // stub ignores them, so only the literal field name picks the setter or field.
                for (Method m : valueType.getMethods()) {
                    if (m.getName().equals(setter) && m.getParameterTypes().length == 1
                            && !Modifier.isStatic(m.getModifiers())) {
                        m.invoke(bean, convert(e.getValue(), m.getParameterTypes()[0], name));
                        done = true;
                        break;
                    }
                }
                if (!done) {
                    try {
                        Field f = valueType.getField(name);
                        if (!Modifier.isStatic(f.getModifiers())) {
                            f.set(bean, convert(e.getValue(), f.getType(), name));
                        }
                    } catch (NoSuchFieldException ignored) {
                        // Firestore only warns about a field the class has no property for.
                    }
                }
            }
            return bean;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Class " + valueType.getName()
                    + " does not define a no-argument constructor.", e);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of class " + valueType.getName(), e);
        }
    }

    private static Object convert(Object v, Class<?> type, String name) {
        if (v == null) {
            if (type.isPrimitive()) {
                throw new RuntimeException("Could not deserialize: null for primitive property " + name);
            }
            return null;
        }
        if (type == long.class || type == Long.class) {
            if (v instanceof Number) return ((Number) v).longValue();
        } else if (type == int.class || type == Integer.class) {
            // Firestore throws for a whole number outside int range; here intValue silently keeps
            // only its low 32 bits.
            if (v instanceof Number) return ((Number) v).intValue();
        } else if (type == double.class || type == Double.class) {
            if (v instanceof Number) return ((Number) v).doubleValue();
        } else if (type == float.class || type == Float.class) {
            if (v instanceof Number) return ((Number) v).floatValue();
        } else if (type == boolean.class || type == Boolean.class) {
            if (v instanceof Boolean) return v;
        } else if (type.isInstance(v)) {
            return v;
        }
        throw new RuntimeException("Failed to convert value of type " + v.getClass().getName()
                + " to " + type.getName() + " (found in field '" + name + "')");
    }
}
