/*
 * Stream-backed media item named "Video", with a shared parser that accepts any node carrying a
 * stream value for the current quality and language.
 */
package app.model;

import app.node.SourceItem;
import json.JsonObject;
import app.parse.NodeParser;
import app.parse.PlistException;
import app.parse.PlistNodeBase;

public class VideoMedia extends StreamMedia {

    /**
     * Uses the same accept test as AnimationMedia, so a stream node fits either class.
     */
    private static final NodeParser<VideoMedia> FACTORY = new NodeParser<VideoMedia>() {
        @Override
        public boolean accepts(JsonObject node) {
            return hasStream(node);
        }

        @Override
        public VideoMedia createNode(JsonObject node, PlistNodeBase.AppHolder parent, SourceItem source) throws PlistException {
            return new VideoMedia(node, parent, source);
        }
    };

    private VideoMedia(JsonObject node, PlistNodeBase.AppHolder parent, SourceItem source) throws PlistException {
        super(node, parent, source, "Video");
    }

    public static NodeParser<VideoMedia> factory() {
        return FACTORY;
    }

    @Override
    public String getTitle() {
        return lookupString("labels/videos", "Videos");
    }
}
