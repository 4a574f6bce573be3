/*
 * Builds an immutable tree for the sidebar that mirrors the content model. The constructor
 * recursively wraps tab groups, chapter roots, chapters and media groups, and gives every other
 * source a null child list, which marks it as a leaf. Autoplay chapters record a default child to
 * start with. findPath searches depth first for a node matching a link and returns the chain from
 * this node down to it.
 */
package app.sidebar;

import android.graphics.drawable.Drawable;

import app.chapter.Chapter;
import app.chapters.ChaptersRoot;
import app.chapters.ChaptersRootHome;
import app.chapters.TabGroup;
import app.node.LinkMap;
import app.node.SourceItem;
import app.model.BaseMedia;
import app.model.MediaGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TreeNode
{

    private final SourceItem source;
    /**
     * Set only for autoplay chapters and for media groups built under one; otherwise it stays
     * null.
     */
    private TreeNode defaultChild;

    /**
     * Null for leaves; otherwise unmodifiable and possibly empty, which hasChildren treats as
     * childless.
     */
    private List<TreeNode> children;

    public TreeNode(SourceItem source)
    {
        this(source, false);
    }

    private TreeNode(SourceItem source, boolean autoplay)
    {
        // The reassigned source is stored at the end, so a group with a home tab appears as that
        // tab; if there are several, the last one wins.
        if (source instanceof TabGroup)
        {
            var section = (TabGroup) source;
            var list = new ArrayList<TreeNode>();
            for (var tab : section.getTabs())
            {
                // the home tab becomes this node's source instead of a child
                if (tab instanceof ChaptersRootHome)
                {
                    source = tab;
                    continue;
                }
                list.add(new TreeNode(tab));
            }
            children = Collections.unmodifiableList(list);
        }
        else if (source instanceof ChaptersRoot)
        {
            var node = (ChaptersRoot) source;
            List<Chapter> chapters;
            List<BaseMedia> media;
            // an expandable root lists the content of its first chapter
            if (!node.isExpandable() || node.getChapters().size() <= 0)
            {
                // Here media stays null, so only chapters become children.
                chapters = node.getChapters();
                media = null;
            }
            else
            {
                var root = node.getChapters().get(0);
                chapters = root.getChapters();
                media = root.getMediaItems();
            }
            var list = new ArrayList<TreeNode>();
            for (var chapter : chapters)
            {
                list.add(new TreeNode(chapter));
            }
            if (media != null)
            {
                for (var item : media)
                {
                    list.add(new TreeNode(item));
                }
            }
            children = Collections.unmodifiableList(list);
        }
        else if (source instanceof Chapter)
        {
            var node = (Chapter) source;
            var list = new ArrayList<TreeNode>();
            for (var chapter : node.getChapters())
            {
                list.add(new TreeNode(chapter));
            }
            // The autoplay flag is passed only to media items, so media groups among them pick a
            // default child of their own.
            var isAutoplay = ((Chapter) source).isAutoplay();
            for (var item : node.getMediaItems())
            {
                list.add(new TreeNode(item, isAutoplay));
            }

            children = Collections.unmodifiableList(list);
            if (isAutoplay && children.size() > 0)
            {
                defaultChild = children.get(0);
                // Sub-chapters come before media, so any sub-chapter becomes the default; a
                // first-child media group defers to its own first item, or to null if it is empty.
                if (defaultChild.getSource() instanceof MediaGroup) defaultChild = defaultChild.getDefaultChild();
            }
        }
        else if (source instanceof MediaGroup)
        {
            var node = (MediaGroup) source;
            var list = new ArrayList<TreeNode>();
            for (var item : node.getItems())
            {
                list.add(new TreeNode(item));
            }

            children = Collections.unmodifiableList(list);
            // This flag arrives only from an autoplay chapter; the public constructor passes
            // false.
            if (autoplay && children.size() > 0)
            {
                defaultChild = children.get(0);
            }
        }
        this.source = source;
    }

    /**
     * Searches depth first, children in order, and only the first match counts. A hit appends the
     * match, then each ancestor is prepended as the recursion unwinds; e.g. root R whose child C
     * holds target T yields [R, C, T].
     */
    private boolean collectPath(LinkMap dest, List<TreeNode> path)
    {
        if (source.isSameNode(dest))
        {
            path.add(this);
            return true;
        }

        if (children == null) return false;
        for (var child : children)
        {
            if (child.collectPath(dest, path))
            {
                path.add(0, this);
                return true;
            }
        }

        return false;
    }

    public TreeNode getDefaultChild()
    {
        return defaultChild;
    }

    Drawable getIcon()
    {
        return null;
    }

    public SourceItem getSource()
    {
        return source;
    }

    /**
     * Returns the chapter whose content the children show, matching the constructor's choice.
     */
    public SourceItem getLeafSource()
    {
        var source = this.source;
        if (source instanceof ChaptersRoot)
        {
            var root = (ChaptersRoot) source;
            // An expandable root with no chapters shows itself, as the constructor lists it.
            if (root.isExpandable() && root.getChapters().size() > 0) return root.getChapters().get(0);
        }

        return getSource();
    }

    List<TreeNode> findPath(LinkMap dest)
    {
        var result = new ArrayList<TreeNode>();
        // The boolean result is dropped; an empty list means no match.
        collectPath(dest, result);
        return Collections.unmodifiableList(result);
    }

    List<TreeNode> getChildren()
    {
        return children;
    }

    String getTitle()
    {
        return source.getTitle();
    }

    public boolean hasDefaultChild()
    {
        return defaultChild != null;
    }

    public boolean isDisplayable()
    {
        return source.isDisplayable();
    }

    boolean hasIcon()
    {
        return false;
    }

    public boolean hasChildren()
    {
        // A non-leaf with an empty list, such as an empty chapter, counts as childless.
        return !isLeaf() && children.size() > 0;
    }

    public boolean isLeaf()
    {
        return children == null;
    }

    boolean matches(TreeNode child)
    {
        // Delegates to the sources' isSameNode, so two distinct TreeNode instances can match.
        return source.isSameNode(child.getSource());
    }

}
