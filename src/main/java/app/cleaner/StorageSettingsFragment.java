/*
 * Builds the cache settings list and acts on its rows. buildItems creates the rows: cache counts,
 * a clear-cache action, a download-all switch and one switch per file type. Each type switch
 * stores the inverse of its state in AccessPrefs, and getEnabledTypes reads those flags back into
 * the set of types to fetch. Turning download-all on runs startScan, which checks space and
 * missing files off the main thread and then hands over to openResults. Clearing goes through a
 * confirmation, then runCleanup.
 */
package app.cleaner;

import app.core.AccessPrefs;
import app.core.StorageUtil;
import app.cache.BatchDownloader;
import app.cache.CacheStats;
import app.cache.FileType;
import app.cache.MediaCache;
import app.parse.PlistApp;
import app.list.OptionAdapter;
import app.sync.MediaSyncService;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import com.jalvotro.libbaf.application.BBApplication;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import alert.AlertHelper;

import app.base.BaseFragment;

import res.MessageIds;

import base.AppContext;
import theme.ThemeProvider;

public class StorageSettingsFragment extends BaseFragment {

    /**
     * If every type switch is off, no type remains and the download is not started;
     * onDownloadAllToggled(false) never scans.
     */
    private void checkSelection() {
        if (getEnabledTypes().isEmpty()) {
            onDownloadAllToggled(false);
        }
    }

    /**
     * Both the title and the message use CLEAR_CACHE. The user's answer reaches runCleanup as its
     * boolean argument.
     */
    private void confirmCleanup() {
        AlertHelper.confirm(MessageIds.CLEAR_CACHE, MessageIds.CLEAR_CACHE, getActivity(), this::runCleanup);
    }

    /**
     * A type is included when its AccessPrefs flag is false, which is what a switched-on row
     * stores. For example, with only the video and image switches on, isSyncVideos and
     * isSyncImages return false and the result is {VIDEO, IMAGE}. The archives switch maps to
     * FileType.ZIP.
     */
    private EnumSet<FileType> getEnabledTypes() {
        EnumSet<FileType> types = EnumSet.noneOf(FileType.class);
        if (!AccessPrefs.isSyncVideos()) {
            types.add(FileType.VIDEO);
        }
        if (!AccessPrefs.isSyncDocuments()) {
            types.add(FileType.DOCUMENT);
        }
        if (!AccessPrefs.isSyncOffice()) {
            types.add(FileType.OFFICE);
        }
        if (!AccessPrefs.isSyncImages()) {
            types.add(FileType.IMAGE);
        }
        if (!AccessPrefs.isSyncApplications()) {
            types.add(FileType.ZIP);
        }
        return types;
    }

    private void runCleanup(boolean confirmed) {
        // A declined confirmation leaves the cache untouched.
        if (!confirmed) {
            return;
        }
        // The dialog is indeterminate and not cancelable, so the user waits until the background
        // work finishes.
        final ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setTitle(MessageIds.CLEAR_CACHE);
        dialog.setMessage(AppContext.getAppString(MessageIds.CLEARING_MESSAGE));
        dialog.show();

        new android.os.AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... unused) {
                MediaCache cache = new MediaCache(getContext());
                boolean success = cache.clearAll();
                // Entries are saved whether or not clearAll succeeded. On failure only the dialog
                // closes and no alert follows.
                cache.saveEntries(getContext());
                dialog.dismiss();
                if (success) {
                    AlertHelper.showAlert(MessageIds.CLEAR_CACHE, MessageIds.CACHE_CLEARED, getActivity(), new AlertHelper.Callback() {
                        @Override
                        public void onResult(boolean confirmed) {
                            // The restart runs only while the fragment is still attached when the
                            // alert is answered.
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                BBApplication.get(activity).restartApp(getActivity());
                            }
                        }
                    });
                }
                return null;
            }
        }.execute(new Void[0]);
    }

    /**
     * The switch value is stored inverted: turning videos on calls setSyncVideos(false), which
     * makes getEnabledTypes include VIDEO. The other type handlers follow the same pattern before
     * re-checking the selection.
     */
    private void onVideoToggled(Boolean enabled) {
        AccessPrefs.setSyncVideos(!enabled);
        checkSelection();
    }

    private void onDocumentToggled(Boolean enabled) {
        AccessPrefs.setSyncDocuments(!enabled);
        checkSelection();
    }

    private void onOfficeToggled(Boolean enabled) {
        AccessPrefs.setSyncOffice(!enabled);
        checkSelection();
    }

    private void onImageToggled(Boolean enabled) {
        AccessPrefs.setSyncImages(!enabled);
        checkSelection();
    }

    private void onZipToggled(Boolean enabled) {
        AccessPrefs.setSyncApplications(!enabled);
        checkSelection();
    }

    /**
     * Switching download-all off does nothing. The switch is built unchecked each time buildItems
     * runs, so its state is not remembered.
     */
    private void onDownloadAllToggled(boolean enabled) {
        if (enabled) {
            startScan(getEnabledTypes());
        }
    }

    /**
     * Starts the sync for the given types, then opens the media sync screen and closes this
     * one. It does nothing if the fragment is detached.
     */
    private void openResults(EnumSet<FileType> types) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        MediaSyncService.start(activity, types);
        ThemeProvider themeProvider = BBApplication.get(activity).getThemeProvider();
        Intent intent = new Intent(activity, themeProvider.getMediaSyncActivity());
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above the target from the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishes the host activity after starting the sync screen, so going back from that
        // screen does not return here.
        activity.finish();
    }

    @SuppressLint({"StaticFieldLeak"})
    private void startScan(final EnumSet<FileType> types) {
        new android.os.AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Free space is checked before anything is built. With too little space an error
                // alert is shown and nothing else happens.
                if (!StorageUtil.hasEnoughSpace()) {
                    AlertHelper.showAlert(MessageIds.ERROR_TITLE, MessageIds.NOT_ENOUGH_SPACE, StorageSettingsFragment.this.getActivity());
                    return null;
                }
                Context ctx = StorageSettingsFragment.this.getContext();
                // A detached fragment has no context, so the scan stops without any message.
                if (ctx == null) {
                    return null;
                }
                MediaCache cache = new MediaCache(ctx);
                BatchDownloader batch = new BatchDownloader(cache, types);
                // The downloader, built for the chosen types, is given to the data source's bind
                // before hasMissing is checked. Missing files lead to openResults; none lead to a
                // nothing-to-download alert.
                BBApplication.get(ctx).getDataSource().bind(batch);
                if (batch.hasMissing()) {
                    openResults(types);
                } else {
                    AlertHelper.showAlert(MessageIds.ERROR_TITLE, MessageIds.NOTHING_TO_DOWNLOAD, StorageSettingsFragment.this.getActivity());
                }
                return null;
            }
        }.execute(new Void[0]);
    }

    @Override
    protected List<OptionAdapter.Item> buildItems(Context context) {
        PlistApp dataSource = BBApplication.get(context).getDataSource();
        // Without a data source no rows are built and null is returned instead of a list.
        if (dataSource == null) {
            return null;
        }
        List<OptionAdapter.Item> rows = new ArrayList<>();
        
        rows.add(new OptionAdapter.HeaderItem(AppContext.getAppString(MessageIds.CACHE_HEADER)));
        rows.add(new OptionAdapter.SwitchItem(AppContext.getAppString(MessageIds.DOWNLOAD_ALL), false, enabled -> onDownloadAllToggled(enabled)));
        
        MediaCache cache = new MediaCache(context);
        CacheStats stats = new CacheStats(cache);
        // The stats object is bound to the data source before both counts are read. The counts are
        // shown as plain decimal strings, so 12 total and 5 cached display as "12" and "5".
        dataSource.bind(stats);
        int cachedCount = stats.countInCache();
        int total = stats.getCount();
        rows.add(new OptionAdapter.ActionItem(AppContext.getAppString(MessageIds.TOTAL_COUNT), "" + total));
        rows.add(new OptionAdapter.ActionItem(AppContext.getAppString(MessageIds.CACHED_COUNT), "" + cachedCount));
        rows.add(new OptionAdapter.ActionItem(AppContext.getAppString(MessageIds.CLEAR_CACHE), () -> confirmCleanup()));

        rows.add(new OptionAdapter.HeaderItem(AppContext.getAppString(MessageIds.FILE_TYPES_HEADER)));
        // Each type switch starts checked when its AccessPrefs flag is false, matching the
        // inversion in the toggle handlers and getEnabledTypes.
        rows.add(new OptionAdapter.SwitchItem(AppContext.getAppString(MessageIds.VIDEOS), !AccessPrefs.isSyncVideos(), enabled -> onVideoToggled(enabled)));
        rows.add(new OptionAdapter.SwitchItem(AppContext.getAppString(MessageIds.DOCUMENTS), !AccessPrefs.isSyncDocuments(), enabled -> onDocumentToggled(enabled)));
        rows.add(new OptionAdapter.SwitchItem(AppContext.getAppString(MessageIds.OFFICE_FILES), !AccessPrefs.isSyncOffice(), enabled -> onOfficeToggled(enabled)));
        rows.add(new OptionAdapter.SwitchItem(AppContext.getAppString(MessageIds.IMAGES), !AccessPrefs.isSyncImages(), enabled -> onImageToggled(enabled)));
        rows.add(new OptionAdapter.SwitchItem(AppContext.getAppString(MessageIds.ARCHIVES), !AccessPrefs.isSyncApplications(), enabled -> onZipToggled(enabled)));

        return rows;
    }
}
