/*
 * Shows one document item: icons of the installed apps that can open its MIME type, the source's
 * title, and an open button. configure stores the arguments, or saved state supplies them, and
 * onCreate reads them; onCreateView then looks up viewer apps and sets hasViewers, which
 * openDocument checks when the button is tapped. A resource starting with "http" is first
 * downloaded through MediaDownloader behind a progress dialog. On success resourceUrl is replaced
 * by the local path and launchViewer fires an ACTION_VIEW intent on a content URI built from the
 * node id and file name. Cancelling the dialog cancels the download.
 */
package app.media;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.cache.MediaDownloader;
import app.core.DebugLog;
import app.core.StringUtil;
import app.model.BaseMedia;

import app.progress.ProgressDialog2;

import com.jalvotro.libbaf.application.BBApplication;

import app.node.LinkMap;
import app.node.SourceItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import alert.AlertHelper;

import res.DrawableIds;
import res.LayoutIds;
import res.MessageIds;
import res.ViewIds;

import base.AppContext;

import fragments.SourceAwareFragment;

public class DocumentFragment extends SourceAwareFragment implements ProgressDialog2.ProgressListener {

    /**
     * Holds the remote URL at first and, after a successful download, the local file path;
     * launchViewer and findViewerApps use only its file-name part.
     */
    private String resourceUrl;
    /**
     * Set in onCreateView from the viewer lookup; openDocument relies on it, and the button that
     * calls openDocument only exists once that view is built.
     */
    private boolean hasViewers;
    private String mimeType;
    /**
     * Kept so onProgressCanceled can cancel it; stays null until the first download starts.
     */
    private MediaDownloader downloader;
    /**
     * Resolved from the stored id in onCreate; stays null when the data source has no link for
     * that id.
     */
    private SourceItem source;
    /**
     * Used as the open button's text, while the file-name label shows the source's own title.
     */
    private String title;

    private void startDownload() {
        final ProgressDialog2 dlg = new ProgressDialog2();
        // With one file per download, the primary message reads as the count label, ": 1 ", the
        // separator string and " 1", i.e. file one of one.
        String label = AppContext.getAppString(MessageIds.fileCountLabel) + ": 1 ";
        dlg.setPrimaryMessage(label + AppContext.getAppString(MessageIds.fileCountSeparator) + " 1");

        downloader = new MediaDownloader(new MediaDownloader.Listener() {
            // Converts the 0..1 fraction to a whole percent by rounding, e.g. 0.456 gives 45.6 and
            // then 46, and puts that value on the text and on both progress bars.
            private static void updateProgress(float prog, ProgressDialog2 progDlg) {
                int percent = Math.round(prog * 100);
                String label = AppContext.getAppString(MessageIds.downloadProgressLabel) + ": ";
                progDlg.setSecondaryMessage(label + percent + " " + "%");
                progDlg.setSecondaryProgress(percent);
                progDlg.setPrimaryProgress(percent);
            }

            @Override
            public void onProgress(float fraction, long byteCount) {
                // post this in the main thread so we don't try to update the UI from other threads
                getActivity().runOnUiThread(() -> updateProgress(fraction, dlg));
            }

            @Override
            public void onResult(boolean success, String filePath) {
                // The dialog closes on both outcomes, before either the alert or the viewer
                // appears.
                dlg.dismiss();
                if (!success) {
                    // show an alert if the download fails
                    AlertHelper.showAlert(MessageIds.downloadFailedTitle, MessageIds.downloadFailedMessage, getActivity());
                }
                else {
                    // After this, resourceUrl no longer starts with "http", so a later tap on open
                    // launches the viewer directly instead of downloading again.
                    resourceUrl = filePath;
                    launchViewer();
                }
            }
        });

        // The dialog is shown before the download starts, so the first progress callback already
        // has a visible dialog to update.
        dlg.show(getChildFragmentManager(), "download_progress");
        // Only "application/pdf" gets a ".pdf" suffix; every other type, and a null type, passes a
        // null suffix.
        String suffix = (mimeType != null && mimeType.equals("application/pdf")) ? ".pdf" : null;
        downloader.downloadWithSuffix(getActivity(), source, resourceUrl, suffix);
    }

    private List<Drawable> findViewerApps() {
        List<Drawable> list = new ArrayList<>();

        // The query intent carries only the file name as its URI plus the MIME type, so matching
        // depends mainly on the type.
        String file = StringUtil.getFileName(resourceUrl);
        Uri uri = Uri.parse(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);

        PackageManager packageManager = getActivity().getPackageManager();

        List<ResolveInfo> matches = packageManager.queryIntentActivities(intent, 0);
        List<Pair<String, Drawable>> apps = new ArrayList<>();
        for (ResolveInfo info : matches) {
            String label = info.loadLabel(packageManager).toString();
            Drawable icon = info.loadIcon(packageManager);
            apps.add(new Pair<>(label, icon));
        }
        // Apps are sorted by label with case-sensitive String.compareTo, so "Zeta" sorts before
        // "alpha". Only the icons are returned, in that order.
        Collections.sort(apps, (left, right) -> left.first.compareTo(right.first));

        for (Pair<String, Drawable> app : apps) {
            list.add(app.second);
        }

        return list;
    }

    private static void showNoViewerToast(Activity activity) {
        Toast.makeText(activity, MessageIds.noViewerMessage, Toast.LENGTH_SHORT).show();
    }

    private void onOpenClicked(View view) {
        openDocument();
    }

    private void openDocument() {
        // Without a resource there is nothing to open, so the tap is ignored.
        if (resourceUrl == null) {
            return;
        }
        // On an emulator brand the no-viewer alert is skipped and opening is tried anyway;
        // launchViewer then falls back to a toast if no activity matches.
        if (!hasViewers && !DebugLog.isEmulatorBrand()) {
            AlertHelper.showAlert(MessageIds.noViewerTitle, MessageIds.noViewerMessage, getActivity());
        }
        else if (resourceUrl.startsWith("http")) {
            startDownload();
        }
        else {
            launchViewer();
        }
    }

    private void launchViewer() {
        Activity activity = getActivity();
        String sid = source.getNodeId();
        String file = StringUtil.getFileName(resourceUrl);
        // The URI is the application's content URI prefix, then the node id, a slash, and the file
        // name taken from resourceUrl.
        String full = BBApplication.get(activity).getContentUriPrefix() + sid + "/" + file;
        Uri uri = Uri.parse(full);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);

        try {
            activity.startActivity(intent);
        }
        catch (ActivityNotFoundException anex) {
            DebugLog.logMessage(anex.getMessage());
            // runOnUiThread runs the toast at once when already on the UI thread and posts it
            // otherwise, so both callers of launchViewer can use it.
            activity.runOnUiThread(() -> showNoViewerToast(activity));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Saved state wins over the original arguments; both bundles use the same keys.
        if (savedInstanceState != null) {
            args = savedInstanceState;
        }

        String sourceId = args.getString("sourceIdKey");
        LinkMap link = BBApplication.get(getActivity()).getDataSource().getLink(sourceId);
        if (link != null) {
            source = link.asNode();
        }
        resourceUrl = args.getString("resource");
        mimeType = args.getString("type");
        title = args.getString("title");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(LayoutIds.documentFragment, null);

        List<Drawable> viewers = findViewerApps();
        // An empty result shows one placeholder icon instead of app icons and makes openDocument
        // alert rather than open, except on an emulator brand.
        hasViewers = viewers.size() > 0;

        LinearLayout appList = root.findViewById(ViewIds.viewerIcons);
        if (hasViewers) {
            for (Drawable img : viewers) {
                ImageView view = new ImageView(getActivity());
                view.setImageDrawable(img);
                appList.addView(view, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT)
                );
            }
        }
        else {
            ImageView view = new ImageView(getActivity());
            view.setImageResource(DrawableIds.noViewerIcon);
            appList.addView(view, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            );
        }

        TextView fileName = root.findViewById(ViewIds.fileName);
        fileName.setText(source.getTitle());

        Button openButton = root.findViewById(ViewIds.openButton);
        openButton.setText(title);
        openButton.setOnClickListener(view -> onOpenClicked(view));

        return root;
    }

    /**
     * Keys match those in configure so onCreate reads either bundle the same way.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Null fields are skipped, so onCreate later reads null for those keys, just as for absent
        // arguments.
        if (source != null) {
            savedInstanceState.putString("sourceIdKey", source.getNodeId());
        }
        if (resourceUrl != null) {
            savedInstanceState.putString("resource", resourceUrl);
        }
        if (mimeType != null) {
            savedInstanceState.putString("type", mimeType);
        }
        if (title != null) {
            savedInstanceState.putString("title", title);
        }
    }

    @Override
    public void onProgressCanceled() {
        // Only a download that has been started can be cancelled; before that downloader is null.
        if (downloader != null) {
            downloader.cancel();
        }
    }

    public void configure(BaseMedia source, String resUrl, String resType, String title) {
        // Arguments are read in onCreate, so configure has to run before the fragment is created.
        setSourceFromEntity(source);
        Bundle args = new Bundle();
        args.putString("sourceIdKey", source.getNodeId());
        args.putString("resource", resUrl);
        args.putString("type", resType);
        args.putString("title", title);

        setArguments(args);
    }
}
