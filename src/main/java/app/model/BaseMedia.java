/*
 * Common base for media items: it passes the given name and two false flags to SourceItem and
 * supplies a default title.
 */
package app.model;

import app.node.SourceItem;
import json.JsonObject;
import app.parse.PlistException;
import app.parse.PlistNodeBase;

public abstract class BaseMedia extends SourceItem {

    protected BaseMedia(JsonObject node, PlistNodeBase.AppHolder parent, SourceItem source, String name) throws PlistException {
        super(node, parent, source, name, false, false);
    }

    public String getTitle() {
        return "Media";
    }
}
