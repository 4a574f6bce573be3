/*
 * Base for stream items. The constructor reads a screenshot, a stream and an optional live stream,
 * each for the current image quality and language. bind registers the stream as video and the
 * screenshot as an image with the cache visitor; each is keyed by its original URL while its
 * current value may be replaced by a local path. getVideoUrl returns the live stream only while
 * live mode is on, and bind turns live mode off once the stream has been redirected.
 */
package app.model;

import app.cache.CacheItem;
import app.cache.EntryVisitor;
import app.cache.FileType;
import app.cache.SyncMode;
import app.core.DebugLog;
import app.node.SourceItem;
import json.JsonObject;
import app.menu.ItemActionProvider;
import app.menu.StreamActionProvider;
import app.parse.JsonReader;
import app.parse.PlistException;
import app.parse.PlistNodeBase;

public abstract class StreamMedia extends BaseMedia {

    private final String screenshotUrl;
    private String currentScreenshot;
    
    // Streams
    private final String streamUrl;
    private String currentStream;

    // Live Stream
    private final String liveStreamUrl;
    /**
     * True when a non-empty live stream URL was found; an empty string counts as absent.
     */
    private boolean isLive;

    protected StreamMedia(JsonObject node, PlistNodeBase.AppHolder parent, SourceItem source, String name) throws PlistException {
        super(node, parent, source, name);
        // Unlike the two stream lookups, the screenshot lookup gets DebugLog.getPlaceholder() as
        // its default.
        screenshotUrl = JsonReader.getLocalizedQualifiedString(node, "screenshot", DebugLog.getPlaceholder(), DebugLog.getImageQuality(),
                DebugLog.getCurrentLanguage(), false);
        currentScreenshot = screenshotUrl;
        
        streamUrl = JsonReader.getLocalizedQualifiedString(node, "stream", null, DebugLog.getImageQuality(),
                DebugLog.getCurrentLanguage(), false);
        currentStream = streamUrl;
        
        liveStreamUrl = JsonReader.getLocalizedQualifiedString(node, "live_stream", null, DebugLog.getImageQuality(),
                DebugLog.getCurrentLanguage(), false);
        isLive = liveStreamUrl != null && liveStreamUrl.length() > 0;
    }

    protected static boolean hasStream(JsonObject node) {
        return JsonReader.hasImageValue(node, "stream", DebugLog.getImageQuality(),
                DebugLog.getCurrentLanguage());
    }

    @Override
    public void bind(EntryVisitor visitor) {
        super.bind(visitor);
        // Captured before the visits, so the check below can tell whether visiting replaced
        // currentStream.
        final String currentStreamBackup = currentStream; 
        visitor.visit(new CacheItem() {
            @Override
            public String getUrl() {
                return currentStream;
            }

            @Override
            public String getKey() {
                return streamUrl;
            }

            @Override
            public void setPath(String localPath) {
                currentStream = localPath;
            }
        }, SyncMode.SYNC_OPTIONAL, FileType.VIDEO);
        visitor.visit(new CacheItem() {
            @Override
            public String getUrl() {
                return currentScreenshot;
            }

            @Override
            public String getKey() {
                return screenshotUrl;
            }

            @Override
            public void setPath(String localPath) {
                currentScreenshot = localPath;
            }
        }, SyncMode.SYNC_OPTIONAL, FileType.IMAGE);

        // For example, take a live item whose stream "s.mp4" is redirected to a local file during
        // the visit. The backup then differs from currentStream, so isLive becomes false and
        // getVideoUrl returns the local copy instead of the live URL. A null stream never turns
        // live mode off.
        if (isLive && currentStreamBackup != null && !currentStreamBackup.equals(currentStream)) {
            isLive = false;
        }
    }

    @Override
    public ItemActionProvider<?> getPageSource() {
        return new StreamActionProvider(getParent().getChildrenOfType(StreamMedia.class));
    }

    @Override
    public String getTitle() {
        return "Media Movies";
    }

    public String getVideoUrl() {
        return isLive ? liveStreamUrl : currentStream;
    }
}
