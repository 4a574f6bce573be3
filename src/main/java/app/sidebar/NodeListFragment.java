/*
 * Shows the children of one TreeNode in a ListView, highlights a selected row, and reports taps to
 * a parent fragment implementing SelectionListener. setNode must run before the view is created,
 * because onCreateView fills the adapter from it once. A tap marks the row and notifies the
 * parent, while selectNode marks a matching child from code and scrolls to it.
 */
package app.sidebar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collection;

import app.base.BaseFragment;
import res.AttrIds;
import res.LayoutIds;
import res.ViewIds;

public class NodeListFragment extends BaseFragment
{
	private TreeNode node;
	private ListView listView;
	private NodeAdapter adapter;

	/**
	 * Notifies first, then records the highlight; notifyDataSetChanged makes getView repaint every
	 * row's background.
	 */
	private void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		notifySelected(adapter.getItem(position));
		adapter.setSelectedPosition(position);
		adapter.notifyDataSetChanged();
	}

	private void selectPosition(int index)
	{
		listView.setSelection(index);
	}

	private void notifySelected(TreeNode node)
	{
		var fragment = getParentFragment();
		if (!(fragment instanceof SelectionListener)) return;
		((SelectionListener) fragment).onNodeSelected(node);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		var result = super.onCreateView(inflater, container, savedInstanceState);
		// Prefers the container's context, so the adapter reads highlightColor from that theme;
		// with no context at all, the base class view is returned unchanged.
		var localContext = container == null ? getContext() : container.getContext();
		if (localContext == null) return result;
		result = inflater.inflate(LayoutIds.nodeList, container, false);
		var listView = (ListView) result.findViewById(android.R.id.list);
		adapter = new NodeAdapter(localContext);
		// Without a node the list stays empty and taps are not wired up.
		if (node != null)
		{
			adapter.addAll(node.getChildren());
			listView.setOnItemClickListener(this::onItemClick);
		}
		listView.setAdapter(adapter);
		this.listView = listView;
		return result;
	}

	TreeNode getNode()
	{
		return node;
	}

	NodeAdapter getAdapter()
	{
		return adapter;
	}

	/**
	 * Requires setNode and onCreateView to have run first; only the first matching child is
	 * selected.
	 */
	void selectNode(TreeNode destination)
	{
		var children = this.node.getChildren();
		for (var child : children)
		{
			if (!child.matches(destination)) continue;
			// indexOf compares TreeNode instances, since TreeNode does not override equals, so the
			// matching child itself is looked up, not the destination.
			var index = children.indexOf(child);
			getAdapter().setSelectedPosition(index);
			// The highlight index is set at once, but the scroll is posted to the view's queue and
			// runs later.
			listView.post(() -> selectPosition(index));
			break;
		}
	}

	void setNode(TreeNode node)
	{
		this.node = node;
	}

	interface SelectionListener
	{
		public void onNodeSelected(TreeNode node);
	}

	private static class NodeAdapter extends ArrayAdapter<TreeNode>
	{
		private final int tintColor;
		/**
		 * -1 means no row is highlighted; the value is a list position, not a node.
		 */
		private int selectedIndex;

		public NodeAdapter(Context context)
		{
			super(context, 0);
			selectedIndex = -1;
			var array = getContext().obtainStyledAttributes(new int[] {AttrIds.highlightColor});
			// Falls back to light gray when the theme leaves highlightColor unset; the TypedArray
			// is recycled once it has been read.
			tintColor = array.getColor(0, Color.LTGRAY);
			array.recycle();
		}

		public void setSelectedPosition(int position)
		{
			selectedIndex = position;
		}

		@Override
		public void addAll(Collection<? extends TreeNode> items)
		{
			// A leaf TreeNode returns a null child list, and this guard keeps it from reaching
			// ArrayAdapter.
			if (items == null) return;
			super.addAll(items);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Recycled rows keep their old icon visibility, typeface and background, so each
			// branch below sets both states explicitly.
			if (convertView == null) convertView = LayoutInflater.from(getContext()).inflate(LayoutIds.nodeListItem, null);
			var item = getItem(position);
			var iconView = (ImageView) convertView.findViewById(ViewIds.icon);
			if (item.hasIcon())
			{
				iconView.setImageDrawable(item.getIcon());
				iconView.setVisibility(View.VISIBLE);
			}
			else
			{
				iconView.setVisibility(View.GONE);
			}
			var titleView = (TextView) convertView.findViewById(ViewIds.title);
			titleView.setText(item.getTitle());
			if (item.hasChildren())
			{
				titleView.setTypeface(null, Typeface.BOLD);
			}
			else
			{
				titleView.setTypeface(null, Typeface.NORMAL);
			}
			if (selectedIndex == position)
			{
				convertView.setBackgroundColor(tintColor);
			}
			else
			{
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}
			return convertView;
		}
	}
}
