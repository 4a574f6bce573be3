/*
 * Builds a stream-backed media item named "Animation" for nodes that carry a stream value, and
 * offers one shared parser that both tests a node and constructs the item.
 */
package app.model;

import app.node.SourceItem;
import json.JsonObject;
import app.parse.NodeParser;
import app.parse.PlistException;
import app.parse.PlistNodeBase;

public class AnimationMedia extends StreamMedia {

    /**
     * One parser instance is shared by every call to factory(). Its accept test is the same stream
     * check VideoMedia uses, so a stream node fits either class and the parser the caller consults
     * decides which one it becomes.
     */
    private static final NodeParser<AnimationMedia> FACTORY = new NodeParser<AnimationMedia>() {
        @Override
        public boolean accepts(JsonObject node) {
            return hasStream(node);
        }

        @Override
        public AnimationMedia createNode(JsonObject node, PlistNodeBase.AppHolder parent, SourceItem source) throws PlistException {
            return new AnimationMedia(node, parent, source);
        }
    };

    private AnimationMedia(JsonObject node, PlistNodeBase.AppHolder parent, SourceItem source) throws PlistException {
        super(node, parent, source, "Animation");
    }

    public static NodeParser<AnimationMedia> factory() {
        return FACTORY;
    }

    @Override
    public String getTitle() {
        return lookupString("labels/animations", "3D Animations");
    }
}
