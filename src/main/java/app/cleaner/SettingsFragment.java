/*
 * Builds the app's settings list: update check, language choice, media cache counts, about info
 * and, in demo mode only, a link to the maintenance screen. buildItems returns the rows. Their
 * actions open dialogs or screens through the host activity or context, and do nothing when the
 * host is absent. An accepted update or a language change ends in an app restart through the
 * application object. A language change first stores the chosen code as the media language.
 */
package app.cleaner;

import app.cache.CacheStats;
import app.cache.MediaCache;
import base.AppContext;
import theme.ThemeProvider;
import app.core.AccessPrefs;
import app.core.DebugLog;
import app.base.BaseFragment;
import res.MessageIds;
import app.list.OptionAdapter;
import app.parse.PlistApp;
import app.dbupdate.UpdateChecker;
import alert.AlertHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.jalvotro.libbaf.application.BBApplication;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SettingsFragment extends BaseFragment {

    /**
     * The activity captured here is passed on to handleUpdateResult when the check reports back.
     */
    private void checkForUpdates() {
        final Activity activity = getHostActivity();
        if (activity == null) return;

        UpdateChecker.checkForUpdate(activity, result -> handleUpdateResult(activity, result));
    }

    private static void restartOnConfirm(Activity activity, boolean confirmed) {
        if (confirmed) {
            BBApplication.get(activity).restartApp(activity);
        }
    }

    /**
     * Maps the check result to a dialog. UPDATE_AVAILABLE asks for confirmation and restarts only
     * if confirmed. NO_UPDATE_REQUIRED shows the up-to-date message, and any other result shows
     * the error message.
     */
    private static void handleUpdateResult(Activity activity, UpdateChecker.CheckResult result) {
        DebugLog.logMessage("check result: " + result.toString());
        int titleId;
        int messageId;
        switch (result) {
            case UPDATE_AVAILABLE:
                AlertHelper.showConfirm(MessageIds.UPDATE_AVAILABLE_TITLE, MessageIds.CONFIRM_LABEL, activity,
                        confirmed -> restartOnConfirm(activity, confirmed));
                return;
            case NO_UPDATE_REQUIRED:
                titleId = MessageIds.UPDATE_RESULT_TITLE;
                messageId = MessageIds.UP_TO_DATE_MESSAGE;
                break;
            default:
                titleId = MessageIds.UPDATE_RESULT_TITLE;
                messageId = MessageIds.UPDATE_ERROR_MESSAGE;
                break;
        }

        AlertHelper.showAlert(titleId, messageId, activity);
    }

    /**
     * Sorts language entries by display name, which is the map value, not by code.
     */
    private static int compareByValue(Map.Entry first, Map.Entry second) {
        return ((String)first.getValue()).compareTo((String)second.getValue());
    }

    /**
     * Choosing the language already selected just closes the dialog.
     */
    private void onLanguageSelected(int currentIndex, List list, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == currentIndex) return;

        changeLanguage((String)((Map.Entry)list.get(which)).getKey());
    }

    /**
     * A code missing from the data source's languages is replaced by "en" before saving. The
     * restart runs in the message callback whatever its confirmed flag, after checking the host
     * context again.
     */
    private void changeLanguage(String language) {
        final Context context = getHostContext();
        if (context == null) return;

        DebugLog.logMessage("selected language: " + language);
        Map languages = BBApplication.get(context).getDataSource().getLanguages();
        if (languages.get(language) == null) {
            DebugLog.logMessage("INVALID LANGUAGE SELECTED: " + language);
            language = "en";
            DebugLog.logMessage("defaulting to: " + language);
        }

        DebugLog.getCurrentLanguage();
        AccessPrefs.setMediaLanguage(language);

        AlertHelper.showMessage(MessageIds.LANGUAGE_CHANGED_TITLE, MessageIds.CONFIRM_LABEL, MessageIds.LANGUAGE_CHANGED_MESSAGE, getHostActivity(),
            new AlertHelper.Callback() {
                @Override
                public void onResult(boolean confirmed) {
                    final Context context = getHostContext();
                    if (context == null) return;
                    BBApplication.get(context).restartApp(getHostActivity());
                }
            }
        );
    }

    /**
     * Lists languages by display name and pre-checks the position of the current code, or position
     * 0 if none matches. For sorted entries [("de","Deutsch"),("en","English")] and current "en",
     * the index is 1.
     */
    private void showLanguageDialog() {
        final Context context = getHostContext();
        if (context == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(MessageIds.LANGUAGE_TITLE);

        Map languages = BBApplication.get(context).getDataSource().getLanguages();
        List<Map.Entry> valueList = new ArrayList<>(languages.entrySet());
        Collections.sort(valueList, (first, second) -> compareByValue(first, second));

        String[] values = new String[valueList.size()];
        int currentIndex = 0;
        int index = 0;
        String currentLanguage = DebugLog.getCurrentLanguage();

        for (Map.Entry item : valueList) {
            if (currentLanguage.equals(item.getKey())) {
                currentIndex = index;
            }
            
            values[index++] = (String)item.getValue();
        }

        // Copied into a final local so the lambda can capture it.
        final int selectedIndex = currentIndex;
        builder.setSingleChoiceItems(values, currentIndex, (dialog, which) -> onLanguageSelected(selectedIndex, valueList, dialog, which));
        builder.show();
    }

    private void openLicenses() {
        final FragmentActivity activity = getHostActivity();
        if (activity == null) return;

        // The licenses screen title is set through a static call before the screen is launched.
        OssLicensesMenuActivity.setActivityTitle(AppContext.getAppString(MessageIds.LICENSES));
        startScreen(new Intent(activity, OssLicensesMenuActivity.class));
    }

    private void openDiagnostics() {
        openFragment(new StorageSettingsFragment(), AppContext.getAppString(MessageIds.DIAGNOSTICS), true);
    }

    private void openServiceScreen() {
        final FragmentActivity activity = getHostActivity();
        if (activity == null)  return;

        ThemeProvider themeProvider = BBApplication.get(activity).getThemeProvider();
        // Launches whatever activity class the theme provider supplies for maintenance.
        startScreen(new Intent(activity, themeProvider.getMaintenanceActivity()));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected List<OptionAdapter.Item> buildItems(Context context) {
        // Returns null when the application has no data source.
        PlistApp dataSource = BBApplication.get(context).getDataSource();
        if (dataSource == null) return null;

        List<OptionAdapter.Item> items = new ArrayList<>();
        items.add(new OptionAdapter.HeaderItem(AppContext.getAppString(MessageIds.SECTION_UPDATES)));
        String version = dataSource.getVersion();
        items.add(new OptionAdapter.ActionItem(AppContext.getAppString(MessageIds.VERSION), version));
        items.add(new OptionAdapter.ActionItem(AppContext.getAppString(MessageIds.CHECK_FOR_UPDATES), this::checkForUpdates));

        items.add(new OptionAdapter.HeaderItem(AppContext.getAppString(MessageIds.SECTION_LANGUAGE)));
        String currentLanguage = DebugLog.getCurrentLanguage();
        String language = (String)dataSource.getLanguages().get(currentLanguage);
        items.add(new OptionAdapter.ActionItem(AppContext.getAppString(MessageIds.LANGUAGE), language, this::showLanguageDialog));

        MediaCache cache = new MediaCache(context);
        CacheStats stats = new CacheStats(cache);
        // The stats are bound to the data source before they are read. count is shown on the
        // cached-URLs row and countInCache on the cached-files row.
        dataSource.bind(stats);

        int count = stats.getCount();
        int cachedCount = stats.countInCache();
        items.add(new OptionAdapter.ActionItem(AppContext.getAppString(MessageIds.CACHED_FILES), "" + cachedCount));
        items.add(new OptionAdapter.ActionItem(AppContext.getAppString(MessageIds.CACHED_URLS), "" + count));
        items.add(new OptionAdapter.ActionItem(AppContext.getAppString(MessageIds.DIAGNOSTICS), this::openDiagnostics));

        items.add(new OptionAdapter.HeaderItem(AppContext.getAppString(MessageIds.SECTION_ABOUT)));
        items.add(new OptionAdapter.ActionItem("App Version", AppContext.getAppVersion()));
        items.add(new OptionAdapter.ActionItem("App Release", BBApplication.get(context).getReleaseName()));
        items.add(new OptionAdapter.ActionItem(AppContext.getAppString(MessageIds.LICENSES), this::openLicenses));

        // The Service section appears only in demo mode, the same mode outside which
        // MaintenanceActivity closes itself.
        if (BBApplication.isDemo()) {
            items.add(new OptionAdapter.HeaderItem("Service"));
            items.add(new OptionAdapter.ActionItem("Open", this::openServiceScreen));
        }

        return items;
    }
}
