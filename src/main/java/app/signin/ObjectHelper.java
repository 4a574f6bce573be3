/*
 * Static helpers for null-safe equality and varargs hashing, plus a builder that formats an object
 * as its simple class name followed by name=value pairs.
 */
package app.signin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.android.gms.common.internal.Preconditions;

public final class ObjectHelper {
    public static ToStringBuilder toStringHelper(Object obj) {
        return new ToStringBuilder(obj);
    }

    public static boolean equal(Object a, Object b) {
        // Two nulls are equal; a null and a non-null are not.
        return a == b || (a != null && a.equals(b));
    }

    public static final class ToStringBuilder {
        private final List<String> entries;
        private final Object instance;

        private ToStringBuilder(Object instance) {
            this.instance = Preconditions.checkNotNull(instance);
            this.entries = new ArrayList();
        }

        public final ToStringBuilder addField(String fieldName, Object value) {
            String name = String.valueOf(Preconditions.checkNotNull(fieldName));
            String valueText = String.valueOf(value);
            // Each entry is stored already formatted. A null value becomes the text null, while a
            // null field name fails the check.
            this.entries.add(new StringBuilder((name.length() + 1) + valueText.length()).append(name).append("=").append(valueText).toString());
            return this;
        }

        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder(100);
            sb.append(this.instance.getClass().getSimpleName());
            sb.append('{');
            // For fields a=1 and b=2 on a class Foo this yields Foo{a=1, b=2}; with no fields it
            // yields Foo{}.
            int size = this.entries.size();
            for (int i = 0; i < size; i++) {
                sb.append(this.entries.get(i));
                if (i < size - 1) {
                    sb.append(", ");
                }
            }
            sb.append('}');
            return sb.toString();
        }
    }

    public static int hashCodeOf(Object... objects) {
        // Hashes the array elements in order; calling with no arguments gives 1.
        return Arrays.hashCode(objects);
    }
}
