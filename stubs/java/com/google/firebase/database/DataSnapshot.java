// Stand-in for Firebase Realtime Database's DataSnapshot: a node of the local JSON data file; not
// the real SDK.
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class DataSnapshot {
    private final String path;
    private final Object value;

    DataSnapshot(String path, Object value) {
        this.path = path;
        this.value = value == JSONObject.NULL ? null : value;
    }

    /**
     * The last segment of the path, or null for the root.
     */
    public String getKey() {
        if (path.isEmpty()) {
            return null;
        }

        return path.substring(path.lastIndexOf('/') + 1);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(path);
    }

    /**
     * A JSON object is mapped onto a new instance's public fields by name, extra keys ignored; any
     * other value is returned as the type, numbers converted.
     */
    public <T> T getValue(Class<T> type) {
        if (value instanceof JSONObject && !type.isInstance(value)) {
            return toObject((JSONObject) value, type);
        }

        return type.cast(convert(value, type));
    }

    /**
     * Sets only public fields that are neither static nor final; the SDK mapper also uses bean
     * setters.
     */
    private <T> T toObject(JSONObject object, Class<T> type) {
        T instance;
        try {
            instance = type.getConstructor().newInstance();
        } catch (Exception e) {
            throw new DatabaseException("Class " + type.getName()
                    + " does not define a public no-argument constructor", e);
        }

        for (Field field : type.getFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || !object.has(field.getName())) {
                continue;
            }

            Object fieldValue = object.opt(field.getName());
            if (fieldValue == JSONObject.NULL) {
                fieldValue = null;
            }
            if (fieldValue == null && field.getType().isPrimitive()) {
                continue;
            }

            try {
                // A nested JSON object or array that reaches convert throws DatabaseException,
                // where the SDK maps it into the field's class, Map or List.
                field.set(instance, convert(fieldValue, field.getType()));
            } catch (IllegalAccessException e) {
                throw new DatabaseException("Cannot set field " + field.getName(), e);
            }
        }

        return instance;
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null) {
            return null;
        }
        if (type.isInstance(value)) {
            return value;
        }

        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) {
                return number.intValue();
            }
            if (type == long.class || type == Long.class) {
                return number.longValue();
            }
            if (type == double.class || type == Double.class) {
                return number.doubleValue();
            }
        }
        if (value instanceof Boolean && (type == boolean.class || type == Boolean.class)) {
            return value;
        }

        throw new DatabaseException("Failed to convert value of type " + value.getClass().getName()
                + " to " + type.getName());
    }
}
