/*
 * Abstract ContentItem base for nodes that can be neither selected nor expanded; its page source
 * wraps only itself, and it falls back to the app name when no title is set.
 */
package app.link;

import app.node.ContentItem;
import app.node.SourceItem;
import json.JsonObject;
import app.menu.ForcedContentActionProvider;
import app.menu.ItemActionProvider;
import app.parse.PlistException;
import app.parse.PlistNodeBase.AppHolder;

import java.util.Collections;

public abstract class BaseNode extends ContentItem
{

	/**
	 * The fifth super argument is fixed to false, so subclasses choose only isLeaf.
	 */
	protected BaseNode(JsonObject container, AppHolder app, SourceItem parent, String elementName, boolean isLeaf) throws PlistException
	{
		super(container, app, parent, elementName, false, isLeaf);
	}

	public boolean isSelectable()
	{
		return false;
	}

	@Override
	public ItemActionProvider<?> getPageSource()
	{
		return new ForcedContentActionProvider(Collections.singletonList(this));
	}

	public boolean isExpandable()
	{
		return false;
	}

	@Override
	public String getTitle()
	{
		var result = super.getTitle();
		return result == null ? getConfig().getAppName() : result;
	}
}
