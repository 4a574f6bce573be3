/*
 * Asks the user for a password in a modal dialog, checks it against the SHA-256 hash held by
 * AppConfig and reports the outcome through Callback. requestAccess builds the dialog and posts
 * its display to the UI thread. Confirm runs onPositiveClicked, which validates the trimmed text
 * and stores the result with AccessPrefs.setCentered; a mismatch shows a denial alert.
 * isAccessConfigured reads that stored flag, so one result changes later checks.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalvotro.libbaf.application.BBApplication;
import com.google.android.material.textfield.TextInputLayout;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import alert.AlertHelper;
import res.MessageIds;
import base.AppContext;

public class AccessDialog {
    
    /**
     * (true, false) means the password matched, (false, false) follows the denial alert, and
     * (false, true) comes from the cancel button, which is added only in demo builds.
     */
    public interface Callback {
        void onResult(boolean success, boolean cancelled);
    }
    
    /**
     * The float result is truncated: 20 dp at density 1.33 gives 26.6, so 26 px.
     */
    private static int toPixels(float dp, Resources r) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }
    
    /**
     * Blank input returns null, and null input throws on trim. Base64.DEFAULT ends the encoding
     * with a newline, which isAccessValid trims off both hashes before comparing them.
     */
    public static String hashSha256(String in) {
        if (in.trim().length() == 0) {
            return null;
        }
        
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(in.getBytes());
            return Base64.encodeToString(digest.digest(), Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            Logger.logThrowable(e);
            return null;
        }
    }
    
    /**
     * False without a hash and true when access expires. Otherwise the result is the inverse of
     * the stored isCentered flag, so once a success stores true, this and isAccessValid both
     * return false.
     */
    public static boolean isAccessConfigured() {
        String hash = AppConfig.getInstance().getAccessHash();
        if (hash == null || hash.trim().length() == 0) {
            return false;
        } else if (! AppConfig.getInstance().isAccessExpires()) {
            return ! AccessPrefs.isCentered();
        } else {
            return true;
        }
    }
    
    public static boolean isAccessValid(String presented) {
        if (! isAccessConfigured()) {
            return false;
        }
        
        String configured = AppConfig.getInstance().getAccessHash();
        String presentedHash = hashSha256(presented);
        
        if (configured == null || presentedHash == null || presentedHash.trim().length() == 0) {
            return false;
        } else {
            return presentedHash.trim().equals(configured.trim());
        }
    }
    
    /**
     * Any tap on the alert reports (false, false); asking again is up to the caller.
     */
    private static void showRetryAlert(String title, Activity act, Callback callback) {
        AlertHelper.showAlert(
            title,
            AppContext.getAppString(MessageIds.accessDeniedMessage),
            AppContext.getAppString(MessageIds.dismissLabel),
            null,
            act,
            new AlertHelper.Callback() {
                
                @Override
                public void onResult(boolean firstOption) {
                    callback.onResult(false, false);
                }
            }
        );
    }
    
    /**
     * The flag is stored on failure too, so a wrong password clears an earlier true; the dialog
     * itself closes after this handler runs.
     */
    private static void onPositiveClicked(EditText input, Callback callback, Activity act, String title, DialogInterface dialog, int which) {
        boolean success = isAccessValid(input.getText().toString().trim());
        AccessPrefs.setCentered(success);
        
        if (success) {
            callback.onResult(true, false);
        } else {
            act.runOnUiThread(() -> showRetryAlert(title, act, callback));
        }
    }
    
    private static void onNegativeClicked(Callback callback, DialogInterface dialog, int which) {
        callback.onResult(false, true);
    }
    
    /**
     * The dialog is created before the watcher, which captures it to toggle the confirm button.
     */
    private static void showPasswordDialog(AlertDialog.Builder builder, EditText et) {
        AlertDialog dialog = builder.create();
        
        et.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            
            @Override
            public void afterTextChanged(Editable editable) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!TextUtils.isEmpty(editable));
            }
        });
        
        dialog.show();
        // getButton returns null before show(), so confirm can only be disabled now;
        // whitespace-only text enables it again but trims to empty and is rejected.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }
    
    public static void requestAccess(Activity act, Callback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        String title = AppContext.getAppString(MessageIds.accessTitle);
        String message = AppContext.getAppString(MessageIds.accessMessage);
        
        builder.setTitle(title);
        builder.setMessage(message);
        // Back and outside taps do nothing, so outside demo builds confirm is the only way out.
        builder.setCancelable(false);
        
        EditText input = new EditText(act);
        input.setHint(AppContext.getAppString(MessageIds.passwordHint));
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Must follow setInputType, because the password variation switches the field to a
        // monospace face and this restores the default one.
        input.setTypeface(Typeface.DEFAULT);
        
        FrameLayout container = new FrameLayout(act);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        
        params.setMargins(
            toPixels(20F, act.getResources()),
            toPixels(10F, act.getResources()),
            toPixels(20F, act.getResources()),
            toPixels(4F, act.getResources())
        );
        
        LinearLayout inputContainer = new TextInputLayout(act);
        inputContainer.setLayoutParams(params);
        inputContainer.addView(input);
        container.addView(inputContainer);
        builder.setView(container);
        
        builder.setPositiveButton(AppContext.getAppString(MessageIds.confirmLabel), (dialog, which) -> onPositiveClicked(input, callback, act, title, dialog, which));
        
        if (BBApplication.isDemo()) {
            builder.setNegativeButton(AppContext.getAppString(MessageIds.cancelLabel), (dialog, which) -> onNegativeClicked(callback, dialog, which));
        }
        
        // Callers learn the result only through the callback, never from this method's return.
        act.runOnUiThread(() -> showPasswordDialog(builder, input));
    }
    
}
