/*
 * Stand-in for gstreamer-java's org.gstreamer.Structure: a named list of typed fields, as in
 * "video/x-raw-rgb, width=(int)640, height=(int)480". The pointer-based members are only for
 * native probing (Mac) and are not available in the stand-in.
 */
package org.gstreamer;

import com.sun.jna.Pointer;

import java.util.LinkedHashMap;
import java.util.Map;

import org.gstreamer.lowlevel.GValueAPI;

/**
 * Fields are kept in insertion order, and each value is converted once, when fromString reads it.
 * An untyped decimal such as 1.5, or a word such as true, stays a string here, whereas GStreamer's
 * structure parser also tries double and boolean before falling back to string. getString also
 * gives the text of any field, whereas GStreamer's getter returns null for a field that is not a
 * string.
 */
public class Structure {
    private final String name;
    private final Map<String, Object> fields = new LinkedHashMap<String, Object>();
    private final Map<String, String> types = new LinkedHashMap<String, String>();

    public Structure(String name) {
        this.name = name;
    }

    /** Parses "name, key=(type)value, key=value" ; untyped whole numbers are ints. */
    static Structure fromString(String text) {
        String[] parts = text.trim().split("\\s*,\\s*");
        Structure s = new Structure(parts[0].trim());
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            String key = parts[i].substring(0, eq).trim();
            String value = parts[i].substring(eq + 1).trim();
            String type = null;
            if (value.startsWith("(")) {
                type = value.substring(1, value.indexOf(')'));
                value = value.substring(value.indexOf(')') + 1).trim();
            }
            s.set(key, type, value);
        }
        return s;
    }

    private void set(String key, String type, String value) {
        Object v = value;
        if ("fraction".equals(type) || (type == null && value.matches("-?\\d+/\\d+"))) {
            String[] nd = value.split("/");
            v = new Fraction(Integer.parseInt(nd[0]), Integer.parseInt(nd[1]));
            type = "fraction";
        } else if ("int".equals(type) || (type == null && value.matches("-?\\d+"))) {
            v = Integer.valueOf(value);
            type = "int";
        } else if ("double".equals(type)) {
            v = Double.valueOf(value);
        } else if ("boolean".equals(type)) {
            v = Boolean.valueOf(value);
        } else if (type == null) {
            type = "string";
        }
        fields.put(key, v);
        types.put(key, type);
    }

    public String getName() {
        return name;
    }

    public boolean hasField(String field) {
        return fields.containsKey(field);
    }

    public boolean hasIntField(String field) {
        return fields.get(field) instanceof Integer;
    }

    public int getInteger(String field) {
        Object v = fields.get(field);
        if (!(v instanceof Integer)) {
            throw new IllegalArgumentException("Structure " + name + " has no int field " + field);
        }
        return (Integer) v;
    }

    public String getString(String field) {
        Object v = fields.get(field);
        return v == null ? null : v.toString();
    }

    public Fraction getFraction(String field) {
        Object v = fields.get(field);
        return v instanceof Fraction ? (Fraction) v : null;
    }

    /** Native GValue access (Mac device probing) is not available in the stand-in. */
    public GValueAPI.GValue getValue(String field) {
        throw new UnsupportedOperationException("no native GStreamer in the stand-in");
    }

    /** Native structure access (Mac device probing) is not available in the stand-in. */
    public static Structure objectFor(Pointer ptr, boolean needRef, boolean ownsHandle) {
        throw new UnsupportedOperationException("no native GStreamer in the stand-in");
    }

    public static int get_n_fields(Structure structure) {
        return structure.fields.size();
    }

    String body() {
        StringBuilder sb = new StringBuilder(name);
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            sb.append(", ").append(e.getKey()).append("=(").append(types.get(e.getKey())).append(')')
                    .append(e.getValue());
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Structure && ((Structure) o).name.equals(name) && ((Structure) o).fields.equals(fields);
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + fields.hashCode();
    }

    /** As GStreamer 0.10 writes a structure, ending with ';'. */
    @Override
    public String toString() {
        return body() + ";";
    }
}
