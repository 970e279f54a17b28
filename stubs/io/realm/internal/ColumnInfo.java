// Stand-in for Realm's ColumnInfo (Realm Java 1.x): the columns of a model class, here its instance
// fields by Java name, with the @PrimaryKey field; reads and copies them by reflection.
package io.realm.internal;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class ColumnInfo {
    private final Map<String, Field> fields = new HashMap<>();
    /** The name of the @PrimaryKey field, or null. */
    public String primaryKey;

    public ColumnInfo(Class<?> modelClass) {
        for (Field field : modelClass.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.put(field.getName(), field);
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    primaryKey = field.getName();
                }
            }
        }
    }

    public Object get(Object row, String fieldName) {
        Field field = fields.get(fieldName);
        if (field == null) {
            throw new IllegalArgumentException("Field '" + fieldName + "' does not exist.");
        }
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void copy(Object from, Object to) {
        try {
            for (Field field : fields.values()) {
                field.set(to, field.get(from));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
