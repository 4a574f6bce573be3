/*
 * Builds a maintenance screen of editable settings as OptionAdapter rows: server ID, demo URL
 * sets, version and content URLs, access code, access-code expiry and UI theme. Each editable row
 * pairs a ValueAccessor, which reads and writes the real setting, with a Refresher that copies the
 * current value back into the row. Tapping a row opens a text or single-choice dialog, and a
 * confirmed result goes through the accessor. It then goes to changed(), which marks the screen
 * dirty, runs every refresher and redraws the list. "Apply Changes" restarts the app only after a
 * change.
 */
package app.cleaner;

import base.BaseActivity;
import base.AppContext;
import app.core.AccessDialog;
import app.core.AccessPrefs;
import app.core.AppConfig;
import app.core.DebugLog;
import res.LayoutIds;
import res.ViewIds;
import app.list.OptionAdapter;
import json.JsonObject;
import json.PlistParseException;
import json.PlistParser;
import app.dbupdate.DatabaseFiles;
import alert.AlertHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.jalvotro.libbaf.application.BBApplication;
import com.jalvotro.libbaf.application.ThemeHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MaintenanceActivity extends BaseActivity {

    /**
     * The add*Item builders add one refresher per row, except addSecretItem with a null accessor.
     * changed() runs them all, so rows also show values written by other rows, such as URLs
     * replaced by a new server ID or demo set.
     */
    private final List<Refresher> refreshers = new ArrayList<>();

    private OptionAdapter adapter;
    /**
     * Parsed demo plist keyed by entry key; each value is a map holding "title", "content_url" and
     * "version_url". It stays null until loadDemoUrls succeeds, which applyDemoUrl checks.
     */
    private Map<String, Map<String, String>> demoUrls;
    /**
     * Set by changed() and never cleared; decides whether Apply Changes restarts the app or only
     * closes the screen.
     */
    private boolean changed;

    /**
     * Shows the label of the option that matches the current value. A -1 index leaves the row's
     * value untouched, as with the demo URL row, whose getter returns null.
     */
    private static void applyChoiceValue(IndexSupplier indexSupplier, OptionAdapter.ActionItem item, List options) {
        int index = indexSupplier.currentIndex();
        if (index < 0) return;

        item.setValue((String)((Pair)options.get(index)).first);
    }

    /**
     * Scans every option and keeps the index of the last one whose value equals the accessor's
     * value, or -1 if none does. For [("Yes",true),("No",false)] and a getter returning false, the
     * result is 1.
     */
    private static int findIndexOfValue(ValueAccessor accessor, List options) {
        Object value = accessor.get();
        int index = -1;
        for (Object option : options) {
            Pair pair = (Pair)option;
            if (pair.second.equals(value))
                index = options.indexOf(pair);
        }

        return index;
    }

    private interface Refresher {
        void refresh();
    }

    private interface IndexSupplier {
        int currentIndex();
    }

    /**
     * Get/set bridge between a row and the setting it edits; set is called only after a dialog
     * confirms a new value.
     */
    private interface ValueAccessor<T> {
        T get();
        void set(T value);
    }

    /**
     * When cancelled is true, no new value was chosen and result is null.
     */
    private interface ResultCallback<T> {
        void onResult(boolean cancelled, T result);
    }

    /**
     * onTextConfirmed has already trimmed the text, so an entry of only spaces also hits this
     * alert, and the URL is left unchanged.
     */
    private void onUrlEntered(Activity activity, ValueAccessor<String> accessor, boolean cancelled, String value) {
        if (cancelled) return;
        if (value.length() == 0) {
            AlertHelper.showAlert("Set URL Error", "The value entered is not a valid URL. Please try again.", activity);
            return;
        }

        accessor.set(value);
        changed();
    }

    /**
     * The dialog is pre-filled with the URL the accessor currently returns.
     */
    private void showUrlDialog(String title, ValueAccessor<String> accessor, Activity activity) {
        showTextDialog("Set URL for " + title, "Enter new URL:", accessor.get(),
                (cancelled, value) -> onUrlEntered(activity, accessor, cancelled, value)
        );
    }

    private static void syncStringValue(OptionAdapter.ActionItem item, ValueAccessor<String> accessor) {
        item.setValue(accessor.get());
    }

    /**
     * Unlike URLs and App IDs, an empty value is accepted and passed on to the accessor.
     */
    private void onValueEntered(ValueAccessor<String> accessor, boolean cancelled, String value) {
        if (cancelled) return;
        accessor.set(value);
        changed();
    }

    private void showValueDialog(String title, String value, ValueAccessor<String> accessor) {
        showTextDialog("Set value for " + title, "Enter new value:", value, (cancelled, str) -> onValueEntered(accessor, cancelled, str));
    }

    private static void syncTextValue(OptionAdapter.ActionItem item, ValueAccessor<String> accessor) {
        item.setValue(accessor.get());
    }

    /**
     * Picking the option already selected reports a cancel, so nothing is rewritten. With
     * currentIndex -1 no position matches, so any pick is applied.
     */
    private static void onChoiceSelected(int currentIndex, ResultCallback<Object> callback, List options, DialogInterface dialog, int which) {
        dialog.dismiss();

        if (which == currentIndex)
            callback.onResult(true, null);
        else
            callback.onResult(false, ((Pair)options.get(which)).second);
    }

    /**
     * Hands back the trimmed text, so input of only spaces arrives as an empty string.
     */
    private static void onTextConfirmed(EditText input, ResultCallback<String> callback, DialogInterface dialog, int which) {
        callback.onResult(false, input.getText().toString().trim());
    }

    private static void onTextCancelled(ResultCallback<String> callback, DialogInterface dialog, int which) {
        callback.onResult(true, null);
    }

    private void onItemClick(AdapterView parent, View view, int position, long id) {
        onRowClicked(position);
    }

    /**
     * Orders demo URL options alphabetically by their displayed title.
     */
    private static int compareByTitle(Pair p1, Pair p2) {
        return ((String)p1.first).compareTo((String)p2.first);
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * An empty App ID shows an alert and stores nothing. A non-empty one goes to setServerId,
     * which also rebuilds both URLs.
     */
    private void onAppIdEntered(Activity activity, boolean cancelled, String value) {
        if (cancelled) return;
        if (value.length() == 0) {
            AlertHelper.showAlert("App ID Error", "The value entered is not a valid App ID. Please try again.", activity);
            return;
        }

        setServerId(value);
        changed();
    }

    /**
     * Header rows do nothing when tapped; only action rows run their action.
     */
    private void onRowClicked(int position) {
        OptionAdapter.Item item = adapter.getItem(position);
        if (item.isAction())
            ((OptionAdapter.ActionItem)item).run();
    }

    /**
     * Reads the bundled demo plist, keeps its map in demoUrls and returns (title, key) pairs
     * sorted by title. A missing stream, a null parse result or a read or parse error yields null,
     * and onCreate then leaves out the demo row.
     */
    private List<Pair<String, String>> loadDemoUrls() {
        InputStream inputStream;
        try {
            inputStream = AppContext.getContext().getAssets().open("__demo_urls.plist");
            if (inputStream == null){
                return null;
            }

            JsonObject root = PlistParser.parse(inputStream);
            if (root == null){
                return null;
            }

            demoUrls = root.getValues();

            List<Pair<String, String>> urls = new ArrayList<>();
            for (Map.Entry<String, Map<String, String>> urlItem : demoUrls.entrySet()) {
                // first is the label shown in the dialog; second is the key that applyDemoUrl
                // later looks up.
                urls.add(new Pair(urlItem.getValue().get("title"), urlItem.getKey()));
            }

            Collections.sort(urls, (p1, p2) -> compareByTitle(p1, p2));
            return urls;
        } catch (PlistParseException | IOException e) {
            DebugLog.logException(e);
        }

        return null;
    }

    /**
     * Clears app files and resets the access preference, then restarts the app through the
     * application object.
     */
    private void applyChanges() {
        DebugLog.clearAppFiles(this);
        AccessPrefs.resetCentered();
        BBApplication.get(this).restartApp(this);
    }

    /**
     * Marks the screen dirty and runs every refresher so all rows show fresh values. The adapter
     * redraw is posted through runOnUiThread.
     */
    private void changed() {
        changed = true;
        for (Refresher refresher : refreshers) {
            refresher.refresh();
        }

        runOnUiThread(() -> refreshAdapter());
    }

    /**
     * A null ID falls back to the stored ID (default "XXX"); a non-null one is saved first. Either
     * way the source database is deleted and both URLs are rebuilt from the ID and the base host.
     */
    private void setServerId(String serverId) {
        if (serverId == null) {
            serverId = AppContext.getSettings().getString("BB_CFG_KEY_SERVER_ID", "XXX");
        }
        else {
            AppContext.getSettings().putString("BB_CFG_KEY_SERVER_ID", serverId);
        }

        DatabaseFiles.deleteSourceDb();
        AppConfig.getInstance().setUrls(serverId, "https://appcms.example");
        changed();
    }

    private void editAppId() {
        showTextDialog("Set Default URLs by ID", "Enter new App ID:", null,
                (cancelled, value) -> onAppIdEntered(this, cancelled, value)
        );
    }

    /**
     * Receives a plist key from the demo options; an unknown key or a null demoUrls leaves config
     * unchanged. Both URLs are written, and the refreshers in the following changed() show them.
     */
    private void applyDemoUrl(String title) {
        if (demoUrls == null) return;
        Map<String, String> urls = demoUrls.get(title);
        if (urls == null) return;
        AppConfig config = AppConfig.getInstance();
        config.setContentUrl(urls.get("content_url"));
        config.setVersionUrl(urls.get("version_url"));
    }

    /**
     * The row shows the accessor's value but is edited only through action, so set is never needed
     * here. With a null accessor the row has no value and no refresher.
     */
    private OptionAdapter.ActionItem addSecretItem(String title, ValueAccessor accessor, OptionAdapter.Action action) {
        if(accessor == null) {
            return new OptionAdapter.ActionItem(title, null, action);
        }

        OptionAdapter.ActionItem item = new OptionAdapter.ActionItem(title, (String)accessor.get(), action);
        Refresher refresher = () -> syncUrlText(item, accessor);

        refreshers.add(refresher);
        return item;
    }

    /**
     * Wires a single-choice row. The index supplier finds the current value among the options, the
     * row action opens the select dialog, and the refresher shows the matching label. The
     * refresher runs once here because ActionItem starts with a null value.
     */
    @SuppressWarnings("unchecked")
    private <T> OptionAdapter.ActionItem addChoiceItem(String title, List<Pair<String, T>> options, ValueAccessor<T> accessor) {
        IndexSupplier indexSupplier = () -> findIndexOfValue(accessor, options);
        OptionAdapter.ActionItem item = new OptionAdapter.ActionItem(title, null, () -> showSelectDialog(title, indexSupplier, options, accessor));
        Refresher refresher = () -> applyChoiceValue(indexSupplier, item, options);

        refresher.refresh();
        refreshers.add(refresher);
        return item;
    }

    /**
     * Turns an array into labelled options: Booleans become "Yes"/"No", Integer 0 becomes "None /
     * Disabled", and anything else uses toString(). For example, {true, false} gives [("Yes",
     * true), ("No", false)].
     */
    @SuppressWarnings("unchecked")
    private <T> OptionAdapter.ActionItem addArrayChoiceItem(String title, T[] values, ValueAccessor<T> accessor) {
        List<Pair<String, T>> options = new ArrayList<>();
        for (T value : values) {
            Object optionText = value;
            if(value instanceof Boolean) {
                optionText = ((Boolean) value) ? "Yes" : "No";
            }
            else if(value instanceof Integer && (Integer)value == 0) {
                optionText = "None / Disabled";
            }

            options.add(new Pair<>(optionText.toString(), value));
        }

        return addChoiceItem(title, options, accessor);
    }

    /**
     * The row starts with the accessor's current URL, and tapping it opens a URL dialog pre-filled
     * with the latest value.
     */
    private OptionAdapter.ActionItem addUrlItem(String title, ValueAccessor<String> accessor) {
        OptionAdapter.ActionItem item = new OptionAdapter.ActionItem(title, accessor.get(), () -> showUrlDialog(title, accessor, this));
        Refresher refresher = () -> syncStringValue(item, accessor);

        refreshers.add(refresher);
        return item;
    }

    /**
     * When secure, the dialog opens with no pre-fill, while the row still shows whatever the
     * getter returns. stringValue is captured once here, so a non-secure dialog is pre-filled with
     * the value at build time, not the latest one.
     */
    private OptionAdapter.ActionItem addTextItem(String title, boolean secure, ValueAccessor<String> accessor) {
        String stringValue = secure ? null : accessor.get();
        OptionAdapter.ActionItem item = new OptionAdapter.ActionItem(title, accessor.get(), () -> showValueDialog(title, stringValue, accessor));
        Refresher refresher = () -> syncTextValue(item, accessor);

        refreshers.add(refresher);
        return item;
    }

    private <T> void showChoiceDialog(String title, int currentIndex, List<Pair<String, T>> options, ResultCallback<T> callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);

        // Labels keep list order, so the dialog's which position indexes options directly.
        String[] values = new String[options.size()];
        for (int i = 0; i < options.size(); i++) {
            values[i] = options.get(i).first;
        }

        // With no current match (-1), the first option is shown as checked, and choosing it still
        // applies it; only the current value counts as a cancel.
        int index = Math.max(0, currentIndex);
        // The callback is cast to the Object type so one onChoiceSelected serves every option
        // type.
        builder.setSingleChoiceItems(values, index, (dialog, which) -> onChoiceSelected(currentIndex, (ResultCallback<Object>)callback, options, dialog, which));
        builder.show();
    }

    /**
     * Builds an OK/Cancel dialog around an EditText holding value and shows it through
     * runOnUiThread. OK reports the trimmed text; Cancel reports a cancel.
     */
    private void showTextDialog(String title, String message, String value, ResultCallback<String> callback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);

        EditText textInput = new EditText(this);
        textInput.setText(value);

        builder.setView(textInput);

        builder.setPositiveButton("OK", (dialog, which) -> onTextConfirmed(textInput, callback, dialog, which));
        builder.setNegativeButton("Cancel", (dialog, which) -> onTextCancelled(callback, dialog, which));
        runOnUiThread(builder::show);
    }

    private static void syncUrlText(OptionAdapter.ActionItem item, ValueAccessor accessor) {
        item.setValue((String)accessor.get());
    }

    /**
     * Choice rows use this to write a non-cancelled pick through the accessor, then call
     * changed().
     */
    private void onValueSet(ValueAccessor accessor, boolean cancelled, Object value) {
        if (cancelled) return;
        accessor.set(value);
        changed();
    }

    /**
     * The current index is looked up each time the dialog opens, so it matches the latest value.
     */
    private void showSelectDialog(String title, IndexSupplier indexSupplier, List options, ValueAccessor accessor) {
        showChoiceDialog("Select " + title, indexSupplier.currentIndex(), options,
            (cancelled, value) -> onValueSet(accessor, cancelled, value)
        );
    }

    /**
     * Applies the theme and task description before setContentView, then builds rows in section
     * order: data source, content control, appearance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BBApplication.get(this).applyTheme(this);
        BBApplication.get(this).applyTaskDescription(this);
        getWindow().setStatusBarColor(Color.BLACK);
        setContentView(LayoutIds.MAINTENANCE);

        Toolbar toolbar = findViewById(ViewIds.TOOLBAR);
        setSupportActionBar(toolbar);
        setTitle("Maintenance");

        ListView list = findViewById(android.R.id.list);
        List<OptionAdapter.Item> items = new ArrayList<>();

        items.add(new OptionAdapter.HeaderItem("DATA SOURCE"));
        // The row shows the stored server ID (default "XXX"). The setter does nothing because
        // editAppId saves through setServerId instead.
        items.add(addSecretItem("Set Default URLs by ID", new ValueAccessor<String>() {
            @Override
            public String get() {
                return AppContext.getSettings().getString("BB_CFG_KEY_SERVER_ID", "XXX");
            }

            @Override
            public void set(String value) {
                // nop
            }
        }, () -> editAppId()));

        // The demo row appears only when the bundled plist loads and parses.
        List<Pair<String, String>> urls = loadDemoUrls();
        if (urls != null) {
            // The getter returns null, so no option is ever current and every pick is applied. The
            // picked key goes to applyDemoUrl.
            items.add(addChoiceItem("Load Demo URLs", urls, new ValueAccessor<String>() {
                @Override
                public String get() {
                    return null;
                }

                @Override
                public void set(String value) {
                    applyDemoUrl(value);
                }
            }));
        }

        AppConfig config = AppConfig.getInstance();
        items.add(addUrlItem("Version URL", new ValueAccessor<String>() {
            @Override
            public String get() {
                return config.getVersionUrl();
            }

            @Override
            public void set(String value) {
                config.setVersionUrl(value);
            }
        }));

        items.add(addUrlItem("Content URL", new ValueAccessor<String>() {
            @Override
            public String get() {
                return config.getContentUrl();
            }

            @Override
            public void set(String value) {
                config.setContentUrl(value);
            }
        }));

        items.add(new OptionAdapter.HeaderItem("CONTENT CONTROL"));
        // The getter reports only whether a hash exists, never the code itself. The setter stores
        // AccessDialog.hashSha256 of the entered text rather than the text.
        items.add(addTextItem("Access Code", true, new ValueAccessor<String>() {
            @Override
            public String get() {
                String hash = config.getAccessHash();
                return hash == null || hash.trim().length() == 0 ? "NOT SET" : "VALUE SET (HIDDEN)";
            }

            @Override
            public void set(String value) {
                config.setAccessHash(AccessDialog.hashSha256(value));
            }
        }));

        // Boolean choice, labelled Yes/No by addArrayChoiceItem.
        items.add(addArrayChoiceItem("Access Code Expires", new Boolean[] {true, false}, new ValueAccessor<Boolean>() {
            @Override
            public Boolean get() {
                return config.isAccessExpires();
            }

            @Override
            public void set(Boolean value) {
                config.setAccessExpires(value);
            }
        }));

        items.add(new OptionAdapter.HeaderItem("APPEARANCE"));
        // Theme labels are matched against the application's active theme to mark the current
        // option.
        items.add(addChoiceItem("UI Style", ThemeHelper.Theme.getThemeLabels(), new ValueAccessor<ThemeHelper.Theme>() {
            @Override
            public ThemeHelper.Theme get() {
                BBApplication app = BBApplication.get(getApplicationContext());
                return app.getActiveTheme();
            }

            @Override
            public void set(ThemeHelper.Theme value) {
                BBApplication app = BBApplication.get(getApplicationContext());
                app.setTheme(value);
            }
        }));

        // changed() redraws through this adapter field.
        list.setAdapter(adapter = new OptionAdapter(this, items, true));
        list.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ID 0 is the one onOptionsItemSelected checks.
        MenuItem menuItem = menu.add(0, 0, 0, "Apply Changes");
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Restarts the app only when some value changed; otherwise it just closes the screen.
        if (item.getItemId() == 0){
            if (changed) {
                applyChanges();
            } else {
                finish();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Closes the screen whenever it resumes outside demo mode.
        super.onResume();
        if (!BBApplication.isDemo()) {
            finish();
        }
    }
}
