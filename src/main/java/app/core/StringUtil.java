/*
 * Null-tolerant helpers that cut paths and file names at the last separator, plus a joiner.
 */
package app.core;

import java.util.Collection;
import java.util.Iterator;

public final class StringUtil {
    
    public static String getFileName(String pathInput) {
        return substringAfterLast(pathInput, '/');
    }
    
    public static String getExtension(String filename) {
        return substringAfterLast(filename, '.');
    }
    
    private static String substringAfterLast(String input, char sep) {
        // When sep is absent, lastIndexOf gives -1, so the whole input comes back:
        // getExtension("README") returns "README", and getFileName("a/b.txt") gives "b.txt".
        return input == null ? null : input.substring(input.lastIndexOf(sep) + 1);
    }
    
    private static String substringBeforeLast(String input, char sep) {
        if (input == null) {
            return null;
        }
        int index = input.lastIndexOf(sep);
        // A separator at index 0 is ignored too, so stripExtension(".profile") keeps ".profile",
        // while stripQuery("p?x=1") gives "p".
        return index > 0 ? input.substring(0, index) : input;
    }
    
    public static String stripQuery(String filepath) {
        return substringBeforeLast(filepath, '?');
    }
    
    public static String stripExtension(String filename) {
        return substringBeforeLast(filename, '.');
    }
    
    public static String join(Collection<String> ss, String separator) {
        StringBuilder str = new StringBuilder();
        Iterator<String> itr = ss.iterator();
        
        while (itr.hasNext()) {
            str.append(itr.next());
            // The separator is added only between items, never after the last.
            if (itr.hasNext()) {
                str.append(separator);
            }
        }
        
        return str.toString();
    }
    
}
