/*
 * Renders named fields, in the order they were put, as one "{name=value, ...}" text for logs.
 */
package com.talnero.ift.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class FieldMap {
    public static class FieldMapBuilder {
        private final Map<String, Object> fields = new LinkedHashMap<>();

        public FieldMapBuilder put(String name, Object value) {
            this.fields.put(name, value);
            return this;
        }

        public String build() {
            return this.fields.toString();
        }
    }
}
