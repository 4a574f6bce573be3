package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import base.AppContext;

public enum AppEvent {
    
    SEARCH_DB_INIT_COMPLETE,
    SEARCH_DB_UPDATE_PROGRESS,
    
    SIDEBAR_WILL_ANIMATE,
    SIDEBAR_DID_ANIMATE,
    
    LOGIN_STATE_CHANGED
    ;
    
    /**
     * The action string is the enum constant's name, so renaming a constant changes which
     * broadcasts it receives. Returns the receiver for later unregistering. Only this app's own
     * broadcasts reach it.
     */
    public BroadcastReceiver register(BroadcastReceiver receiver) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AppContext.getContext().registerReceiver(receiver, new IntentFilter(name()), Context.RECEIVER_NOT_EXPORTED);
        } else {
            AppContext.getContext().registerReceiver(receiver, new IntentFilter(name()));
        }
        return receiver;
    }
    
    /**
     * Must receive the same receiver instance returned by register.
     */
    public static void unregister(BroadcastReceiver r) {
        AppContext.getContext().unregisterReceiver(r);
    }
    
}
