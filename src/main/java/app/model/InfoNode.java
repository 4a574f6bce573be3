/*
 * Common base for info list and info item nodes: it passes every constructor argument to
 * SourceItem unchanged and adds only the expandable flag that the menu screen checks before
 * opening an entry.
 */
package app.model;

import json.JsonObject;
import app.node.SourceItem;
import app.parse.PlistException;
import app.parse.PlistNodeBase;

public abstract class InfoNode extends SourceItem {

    protected InfoNode(JsonObject json, PlistNodeBase.AppHolder appHolder, SourceItem parent, String expectedType, boolean assignSection, boolean assignId) throws PlistException {

        super(json, appHolder, parent, expectedType, assignSection, assignId);
    }

    public abstract boolean isExpandable();
}
