/*
 * A chapters-root variant that parses no chapters: it keeps the empty list and passes expandable
 * false.
 */
package app.chapters;

import app.parse.PlistException;
import app.parse.PlistNodeBase.AppHolder;
import app.node.SourceItem;
import json.JsonObject;

public class ChaptersRootHome extends ChaptersRoot {
    public ChaptersRootHome(final JsonObject tree, final AppHolder app, SourceItem parent) throws PlistException {
        super(tree, app, parent, "Chapters Root Home", false);
    }
}
