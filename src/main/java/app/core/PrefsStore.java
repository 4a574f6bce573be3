/*
 * Wraps one named SharedPreferences group opened in private mode. Every write helper commits
 * synchronously before returning, and putString treats null as a request to remove the key.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {
    
    private final SharedPreferences prefs;
    
    private PrefsStore(Context context, String group) {
        this.prefs = context.getSharedPreferences(group, Context.MODE_PRIVATE);
    }
    
    /**
     * Each call builds a new wrapper around the named group.
     */
    public static PrefsStore open(Context context, String group) {
        return new PrefsStore(context, group);
    }
    
    public void remove(String name) {
        SharedPreferences.Editor e = edit();
        e.remove(name);
        e.commit();
    }
    
    /**
     * The editor is returned uncommitted; changes made through it are lost unless the caller
     * commits or applies them.
     */
    @SuppressLint({"CommitPrefEdits"})
    public SharedPreferences.Editor edit() {
        return getPrefs().edit();
    }
    
    public SharedPreferences getPrefs() {
        return prefs;
    }
    
    public String getString(String name, String defValue) {
        return getPrefs().getString(name, defValue);
    }
    
    public boolean getBoolean(String name, boolean defVal) {
        return getPrefs().getBoolean(name, defVal);
    }
    
    @SuppressLint({"CommitPrefEdits"})
    public void putString(String name, String value) {
        SharedPreferences.Editor e = edit();
        // Removing the key instead of storing null keeps getString returning the caller's default
        // for it.
        if (value == null) {
            e.remove(name);
        } else {
            e.putString(name, value);
        }
        e.commit();
    }
    
    public void putBoolean(String name, boolean value) {
        SharedPreferences.Editor e = edit();
        e.putBoolean(name, value);
        e.commit();
    }
    
}
