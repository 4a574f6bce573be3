/*
 * Bounded stack of navigation entries wrapping TreeNodes: push appends, back pops the newest and
 * returns the new top, and previous looks one step below a given entry.
 */
package app.sidebar;

import java.util.ArrayList;
import java.util.List;

public class NavHistory
{

	private final List<HistoryEntry> entries = new ArrayList<>();

	public void push(TreeNode node)
	{
		// trimming keeps the first entry
		if (entries.size() > 30) entries.remove(1);
		var entry = new HistoryEntry(node);
		entries.add(entry);
	}

	public boolean canGoBack()
	{
		return entries.size() > 1;
	}

	public void clear()
	{
		entries.clear();
	}

	public HistoryEntry previous(HistoryEntry current)
	{
		// HistoryEntry keeps identity equality, so only the same instance is found; an unknown
		// entry or the oldest one gives null.
		var i = entries.indexOf(current);
		if (i <= 0) return null;
		return entries.get(i - 1);
	}

	public HistoryEntry current()
	{
		if (entries.size() == 0) return null;
		return entries.get(entries.size() - 1);
	}

	public HistoryEntry back()
	{
		if (entries.size() == 1) return null;
		entries.remove(entries.size() - 1);
		return current();
	}

	public static final class HistoryEntry
	{
		private final TreeNode node;

		public HistoryEntry(TreeNode node)
		{
			this.node = node;
		}

		public TreeNode getNode()
		{
			return node;
		}

	}

}
