/*
 * Plays a list of stream media one after another in a BBVideoView, with a toggleable numbered list
 * of sources and an info panel that shows the title. setSources and setStartIndex store ids and a
 * start index as arguments. onCreate reads them, or saved state, and registers two sidebar
 * receivers that onDestroy releases. selectItem is the single path for switching sources: while
 * the fragment is not resumed it only records the index, and onResume replays it. A switch
 * highlights the list row, passes the entity to SourceAwareFragment, broadcasts the source id and
 * loads the URI. Playback starts when the player reports prepared and moves to the next item on
 * completion.
 */
package app.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.core.AppEvent;
import app.core.DebugLog;
import app.model.StreamMedia;

import com.jalvotro.libbaf.application.BBApplication;
import com.jalvotro.libbaf.ui.components.video.BBVideoView;

import app.node.LinkMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import res.AttrIds;
import res.LayoutIds;
import res.MessageIds;
import res.ViewIds;

import base.AppContext;

import video.PlaybackControls;

import fragments.SourceAwareFragment;
import fragments.SourceSelector;

public class VideoFragment extends SourceAwareFragment implements SourceSelector {

    /**
     * Playlist order: currentIndex, list positions and selectItem indexes all refer to positions
     * in this list.
     */
    private ArrayList<String> sourceIds;
    /**
     * Compared by reference in selectItem, so choosing the source that is already current changes
     * nothing.
     */
    private StreamMedia currentSource;
    /**
     * -1 means nothing chosen yet; onResume only starts playback for an index of 0 or more.
     */
    private int currentIndex = -1;

    private BBVideoView videoView;
    private TextView titleView;
    private ViewGroup listPanel;
    private ViewGroup infoPanel;
    private ListView sourceList;
    private SourceAdapter sourceAdapter;
    private PlaybackControls mediaController;

    /**
     * Created in onCreateView and handed to the playback controls, except at the ends of the
     * playlist, where startPlayback passes null instead.
     */
    private View.OnClickListener prevListener;
    private View.OnClickListener nextListener;

    private BroadcastReceiver showReceiver;
    private BroadcastReceiver hideReceiver;

    private void populateSourceList(ListView view) {
        List<String> items = new ArrayList<>();
        if (sourceIds != null) {
            // Rows are numbered from 1, e.g. "1. Intro", "2. Part two", while list positions stay
            // 0-based.
            int i = 1;
            for (String sid : sourceIds) {
                LinkMap link = BBApplication.get(getActivity()).getDataSource().getLink(sid);
                // An id with no link still gets a "???" row, so list positions keep matching
                // indexes into sourceIds.
                String title = (link == null) ? "???" : ((StreamMedia) link.asNode()).getTitle();
                items.add(i++ + ". " + title);
            }
        }
        sourceAdapter = new SourceAdapter(getActivity());
        sourceAdapter.addAll(items);

        view.setAdapter(sourceAdapter);
        view.setOnItemClickListener(
                (parent, child, position, id) -> onSourceClicked(parent, child, position, id)
        );
        view.setSelector(new ColorDrawable(Color.parseColor("#CCCCCCCC")));
    }

    /**
     * Called from the error callback; shows the error label followed by the current title in
     * parentheses, e.g. label plus " (Intro)", and forces the info panel visible.
     */
    private void updateTitle() {
        if (titleView != null) {
            String label = AppContext.getAppString(MessageIds.videoErrorLabel);
            if (currentSource != null) {
                String title = currentSource.getTitle();
                label += " (" + title + ")";
            }
            titleView.setText(label);
        }
        setInfoVisible(true);
    }

    private void playNext() {
        // With three sources at index 2, this calls selectItem(3); since size 3 is not greater
        // than 3, nothing changes and playback stays on the last item.
        selectItem(currentIndex + 1);
    }

    private void playPrevious() {
        selectItem(currentIndex - 1);
    }

    private void startPlayback() {
        if ((currentSource != null) && (videoView != null)) {
            View.OnClickListener next = nextListener;
            View.OnClickListener prev = prevListener;
            // No previous action on the first item and no next action on the last; with a single
            // source both are null.
            if (currentIndex == 0) {
                prev = null;
            }
            if (currentIndex == sourceIds.size() - 1) {
                next = null;
            }
            // The controls take the next listener first, then the previous one.
            mediaController.setPrevNextListeners(next, prev);
            // The old video is stopped before the new URI is set, so two sources never play over
            // each other.
            videoView.stopPlayback();
            titleView.setText(currentSource.getTitle());
            String url = currentSource.getVideoUrl();
            if (url == null) {
                Toast.makeText(getActivity(), MessageIds.videoUrlMissing, Toast.LENGTH_SHORT).show();
            }
            else {
                DebugLog.logMessage("try video playback: " + url);
                // Setting the URI starts preparation; onVideoPrepared then starts playback, so
                // each newly selected source plays without a tap.
                videoView.setVideoURI(Uri.parse(url));
            }
        }
    }

    private void refreshList() {
        // Scrolls the list to the current item and redraws rows so the new highlight shows.
        sourceList.setSelection(currentIndex);
        sourceAdapter.notifyDataSetChanged();
    }

    private void onListButtonClick(View view) {
        togglePanel();
    }

    private void onNextClicked(View view) {
        DebugLog.logMessage("video next");
        playNext();
    }

    private void onPrevClicked(View view) {
        DebugLog.logMessage("video prev");
        playPrevious();
    }

    private void onVideoPrepared(MediaPlayer mediaPlayer) {
        DebugLog.logMessage("video prepared");
        videoView.start();
    }

    private void onVideoCompleted(MediaPlayer mediaPlayer) {
        DebugLog.logMessage("video complete");
        // Completion advances through the playlist; after the last item selectItem ignores the
        // out-of-range index and playback ends.
        playNext();
    }

    private boolean onVideoError(MediaPlayer mediaPlayer, int what, int extra) {
        DebugLog.logMessage(
                (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) ?
                        "video error (unknown)" :
                        "video error (" + what + "/" + extra + ")"
        );
        updateTitle();
        // Returning false reports the error as not handled here, after the title already shows the
        // error label.
        return false;
    }

    private void onSourceClicked(AdapterView<?> parent, View view, int position, long id) {
        selectItem(position);
    }

    private void togglePanel() {
        if (listPanel == null) {
            return;
        }
        // Anything other than VISIBLE, including INVISIBLE, counts as hidden, so the toggle shows
        // the panel; GONE also frees its layout space.
        boolean show = !(listPanel.getVisibility() == View.VISIBLE);
        listPanel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void setInfoVisible(boolean visible) {
        if (infoPanel == null) {
            return;
        }
        // INVISIBLE keeps the panel's layout space, so the video does not shift when the controls
        // appear or disappear.
        int vis = visible ? View.VISIBLE : View.INVISIBLE;
        infoPanel.setVisibility(vis);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state wins over the arguments and uses the same keys.
        Bundle args = getArguments();
        if (savedInstanceState != null) {
            args = savedInstanceState;
        }
        if (args != null) {
            sourceIds = args.getStringArrayList("sourceIdKeys");
            // getInt yields 0 when no start index was stored, so with arguments present the first
            // item plays once resumed; -1 remains only when there are no arguments at all.
            currentIndex = args.getInt("currentItemIndex");
        }

        showReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (videoView != null) {
                    // While the sidebar animates the video gets a black background; once the
                    // animation is done it goes back to transparent.
                    videoView.setBackgroundColor(Color.BLACK);
                }
            }
        };
        AppEvent.SIDEBAR_WILL_ANIMATE.register(showReceiver);

        hideReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (videoView != null) {
                    videoView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        };
        AppEvent.SIDEBAR_DID_ANIMATE.register(hideReceiver);

        // Receivers are set up before the super call; they are released in onDestroy.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(LayoutIds.videoFragment, null);

        videoView = root.findViewById(ViewIds.videoView);
        listPanel = root.findViewById(ViewIds.listPanel);
        // The source list starts hidden until the list button toggles it.
        listPanel.setVisibility(View.GONE);

        sourceList = root.findViewById(ViewIds.sourceList);
        populateSourceList(sourceList);

        infoPanel = root.findViewById(ViewIds.infoPanel);
        titleView = root.findViewById(ViewIds.videoTitle);

        ImageButton listButton = root.findViewById(ViewIds.listButton);
        listButton.setOnClickListener(view -> onListButtonClick(view));

        mediaController = new PlaybackControls(getActivity(), false);
        // The controls are attached before the listeners below, so the appearance callbacks can
        // hide the info panel whenever the controls show.
        videoView.setMediaController(mediaController);
        // hide the info panel while the playback controls are on screen
        mediaController.setOnAppearanceChangedListener(
                new PlaybackControls.AppearanceListener() {
                    @Override
                    public void onControlsShown() {
                        setInfoVisible(false);
                    }

                    @Override
                    public void onControlsHidden() {
                        setInfoVisible(true);
                    }
                }
        );

        // Both listeners exist before onResume can call startPlayback, because onCreateView runs
        // before onResume.
        nextListener = view -> onNextClicked(view);
        prevListener = view -> onPrevClicked(view);

        videoView.setOnPreparedListener(mediaPlayer -> onVideoPrepared(mediaPlayer));
        videoView.setOnCompletionListener(mediaPlayer -> onVideoCompleted(mediaPlayer));
        videoView.setOnPlaybackStateChangedListener(new BBVideoView.PlaybackStateListener() {
            @Override
            public void onPlaybackStarted() {
                DebugLog.logMessage("video start");
            }

            @Override
            public void onPlaybackStopped() {
                DebugLog.logMessage("video stop");
            }

            @Override
            public void onPlaybackPaused() {
                DebugLog.logMessage("video pause");
            }
        });
        videoView.setOnErrorListener((mediaPlayer, what, extra) -> onVideoError(mediaPlayer, what, extra));

        return root;
    }

    @Override
    public void onDestroy() {
        // Releases both receivers registered in onCreate, so they stop touching videoView after
        // the fragment is gone.
        AppEvent.unregister(hideReceiver);
        AppEvent.unregister(showReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the item whose choice was deferred while the fragment could not play it, or the
        // one restored from saved state; selectItem leaves a source that is already playing.
        if (currentIndex >= 0) {
            selectItem(currentIndex);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // currentIndex is saved even when no source has played yet, so the restored fragment
        // resumes at the same pending index.
        savedInstanceState.putStringArrayList("sourceIdKeys", sourceIds);
        savedInstanceState.putInt("currentItemIndex", currentIndex);
    }

    @Override
    public boolean selectSource(String source, boolean force) {
        if (sourceIds == null) {
            return false;
        }
        int idx = sourceIds.indexOf(source);
        if (idx < 0) {
            return false;
        }
        selectItem(idx);
        return true;
    }

    public void selectItem(int index) {
        // When isResumed() is false, only the index is stored and onResume applies it later.
        if (!isResumed()) {
            currentIndex = index;
            return;
        }

        // An index at or past the end of the list is ignored without changing currentIndex.
        if ((sourceIds != null) && (sourceIds.size() > index)) {
            String sid = sourceIds.get(index);
            LinkMap link = BBApplication.get(getActivity()).getDataSource().getLink(sid);
            // A missing link or one that is not StreamMedia is logged and skipped, leaving the
            // current source and index unchanged.
            if (!(link instanceof StreamMedia)) {
                DebugLog.logMessage("invalid movie source: " + link + " (" + sid + ")");
                return;
            }
            StreamMedia newSource = (StreamMedia) link;
            // Reselecting the current source, for example from onResume, does not restart it.
            if (currentSource != newSource) {
                currentSource = newSource;
                currentIndex = index;

                if (sourceList != null) {
                    // The highlight index is set at once, while the scroll and redraw are posted
                    // to the list so they run after any pending layout.
                    sourceAdapter.setSelectedIndex(index);
                    sourceList.post(() -> refreshList());
                }
                setSourceFromEntity((currentSource));
                Intent i = new Intent();
                // The broadcast carries the chosen id under "sourceIdKey" with the default
                // category, telling listeners which source is now current.
                i.setAction("BB_MEDIA_SOURCE_CHANGED_BROADCAST");
                i.putExtra("sourceIdKey", sid);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                getActivity().sendBroadcast(i);
                // Playback starts only while the fragment is resumed; otherwise onResume reaches
                // it later through selectItem.
                if (isResumed()) {
                    startPlayback();
                }
            }
        }
    }

    /**
     * Replaces all arguments, so a start index stored earlier is lost; call setStartIndex
     * afterwards.
     */
    public void setSources(List<StreamMedia> sources) {
        Bundle args = new Bundle();
        ArrayList<String> sourceIds = new ArrayList<>();
        for (StreamMedia source : sources) {
            sourceIds.add(source.getNodeId());
        }
        args.putStringArrayList("sourceIdKeys", sourceIds);
        setArguments(args);
    }

    /**
     * Stores the index to start at in the arguments, where onCreate reads it; call after
     * setSources, which replaces the arguments.
     */
    public void setStartIndex(int index) {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putInt("currentItemIndex", index);
        setArguments(args);
    }

    /**
     * List adapter that paints the background of the row at selectedIndex in a theme highlight
     * color.
     */
    private static class SourceAdapter extends ArrayAdapter<String> {

        private int selectedIndex = -1;
        private final int highlightColor;

        public SourceAdapter(Context context) {
            // Resource 0 is never inflated by the base class, because getView inflates its own row
            // layout.
            super(context, 0);
            int[] attrs = {AttrIds.listHighlightColor};
            TypedArray ta = getContext().obtainStyledAttributes(attrs);
            // Falls back to light gray when the theme does not define the attribute; the
            // TypedArray is recycled right after this read.
            highlightColor = ta.getColor(0, Color.LTGRAY);
            ta.recycle();
        }

        public void setSelectedIndex(int index) {
            selectedIndex = index;
        }

        @Override
        public void addAll(Collection<? extends String> collection) {
            // A null collection adds nothing, so populateSourceList can always call addAll.
            if (collection == null) {
                return;
            }
            super.addAll(collection);
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // A recycled row view is reused and only a missing one is inflated.
            if (v == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                v = inflater.inflate(LayoutIds.videoListItem, null);
            }
            String title = getItem(position);

            TextView titleView = v.findViewById(ViewIds.itemTitle);
            titleView.setText(title);

            // The background is set on every bind, so a recycled row does not keep the highlight
            // from a different position.
            int bkg = (selectedIndex == position) ? highlightColor : Color.TRANSPARENT;
            v.setBackgroundColor(bkg);

            return v;
        }
    }
}
