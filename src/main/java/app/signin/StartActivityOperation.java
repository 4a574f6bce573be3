/*
 * Deferred operation that launches an intent for a result from a given activity.
 */
package app.signin;

import android.app.Activity;
import android.content.Intent;

final class StartActivityOperation extends ActivityOperation {
    private final Intent intent;
    private final Activity activity;
    private final int requestCode;

    StartActivityOperation(Intent intent, Activity activity, int requestCode) {
        this.intent = intent;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void execute() {
        // A null intent makes execute a no-op; the request code comes back with the activity's
        // result.
        if (this.intent != null) {
            this.activity.startActivityForResult(this.intent, this.requestCode);
        }
    }
}
