/*
 * Builds one chapter node of the content tree from JSON: nested chapters are read recursively
 * through the shared factory, and media are read per section into MediaGroup objects. When exactly
 * one section has items, the group is flattened so the chapter holds the media directly; otherwise
 * the chapter holds the groups. The later tree passes (bind, registerNode, childLists,
 * getChildrenOfType) walk the resulting chapters and mediaItems lists, so both must be set before
 * any of them runs.
 */
package app.chapter;

import app.core.DebugLog;

import app.parse.JsonReader;
import app.parse.NodeParser;
import app.parse.PlistException;
import app.parse.PlistNodeBase;
import app.parse.PlistTree;

import app.cache.EntryVisitor;

import app.model.AnimationMedia;
import app.model.BaseMedia;
import app.model.DataSheetMedia;
import app.model.DocumentMedia;
import app.model.ImageMedia;
import app.model.LinkMedia;
import app.model.MediaGroup;
import app.model.OfficeMedia;
import app.model.VideoMedia;

import app.node.ContentItem;
import app.node.LinkMap;
import app.node.SourceItem;

import json.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Chapter extends ContentItem {
    /**
     * Nested chapters, parsed by the same factory this class exposes.
     */
    private final List<Chapter> chapters;
    /**
     * Either the media of the only non-empty section, each parented to this chapter, or one
     * MediaGroup per non-empty section when there are several.
     */
    private final List<BaseMedia> mediaItems;
    private boolean autoplay;
    private boolean singleGroup;

    private Chapter(JsonObject jsonObject, PlistNodeBase.AppHolder appHolder, SourceItem sourceItem) throws PlistException {
        super(jsonObject, appHolder, sourceItem, "Chapter", false, true);
        // Reading uses the static factory, which recognises nested chapters by a localized index
        // title, so sub-chapters are built with this same constructor.
        chapters = JsonReader.readList(jsonObject, "chapters", factory, appHolder, this);
        autoplay = JsonReader.getBoolean(jsonObject, "autoplay", false, true);
        JsonObject media = JsonReader.findDict(jsonObject, "media");
        if (media == null) {
            // Without a "media" object the chapter has no media and singleGroup stays false.
            mediaItems = Collections.emptyList();
            return;
        }
        // Sections are added in a fixed order (animations, videos, images, documents, office,
        // links, data sheets), which becomes the order of groups when there is more than one.
        List<MediaGroup> list = new ArrayList<>();
        addMediaSection("animations", AnimationMedia.factory(), media, list, appHolder, false);
        addMediaSection("videos", VideoMedia.factory(), media, list, appHolder, false);
        addMediaSection("images", ImageMedia.factory(), media, list, appHolder, false);
        addMediaSection("documents", DocumentMedia.factory(), media, list, appHolder, false);
        addMediaSection("office", OfficeMedia.factory(), media, list, appHolder, false);
        addMediaSection("links", LinkMedia.factory(), media, list, appHolder, false);
        boolean singleDataSheetMode = JsonReader.getBoolean(jsonObject, "single_data_sheet_mode", false, true);
        // Only the data sheet group receives the single_data_sheet_mode flag as its useDefault
        // argument; the other sections always pass false.
        addMediaSection("data_sheets", DataSheetMedia.factory(), media, list, appHolder, singleDataSheetMode);
        // For example, if only "images" has entries the list holds one group and is flattened; if
        // "images" and "videos" both have entries the two groups are kept.
        singleGroup = list.size() == 1;
        if (singleGroup) {
            // A single media group is flattened: its items become this chapter's media.
            MediaGroup mediaGroup = list.get(list.size() - 1);
            mediaItems = mediaGroup.getItems();
            mediaGroup.getTitle();
            // Overrides the group parent that addMediaSection assigned, since the group itself is
            // not kept in the tree.
            for (BaseMedia item : mediaItems) {
                item.setParent(this);
            }
            return;
        }
        mediaItems = Collections.unmodifiableList(new ArrayList<>(list));
        lookupString("media/title", "Media");
    }

    /**
     * Reads one section and wraps it in a group only when it has at least one item, so empty or
     * absent sections add nothing and never count toward singleGroup.
     */
    private void addMediaSection(String section, NodeParser<? extends BaseMedia> nodeParser, JsonObject jsonObject, List<MediaGroup> list, PlistNodeBase.AppHolder appHolder, boolean useDefault) throws PlistException {
        List<? extends BaseMedia> parsed = JsonReader.readList(jsonObject, section, nodeParser, appHolder, this);
        List<BaseMedia> listOfMedia = new ArrayList<>(parsed);
        if (listOfMedia.size() > 0) {
            MediaGroup group = new MediaGroup(listOfMedia, appHolder, this, useDefault);
            list.add(group);
            for (BaseMedia mediaItem : listOfMedia) {
                mediaItem.setParent(group);
            }
        }
    }

    /**
     * A node counts as a chapter only when its "index" object has a "title" value for the current
     * language.
     */
    private static boolean matchesIndexTitle(JsonObject jsonObject) throws PlistException {
        JsonObject index = JsonReader.getDict(jsonObject, "index", null, true);
        return JsonReader.hasLocalizedValue(index, "title", DebugLog.getCurrentLanguage());
    }

    public static NodeParser<Chapter> factory() {
        return factory;
    }

    /**
     * Visits this node first, then every nested chapter recursively, then each media entry (or
     * group).
     */
    @Override
    public void bind(EntryVisitor entryVisitor) {
        super.bind(entryVisitor);
        for (Chapter chapter : chapters) {
            chapter.bind(entryVisitor);
        }
        for (BaseMedia item : mediaItems) {
            item.bind(entryVisitor);
        }
    }

    /**
     * Always returns two lists, chapters first and media second, with null replaced by an empty
     * list so callers can rely on the positions.
     */
    @Override
    protected List<List<? extends PlistTree>> childLists() {
        List<List<? extends PlistTree>> lists = new ArrayList<>();
        List<Chapter> chapterList = chapters;
        if (chapterList == null) {
            chapterList = new ArrayList<>();
        }
        lists.add(chapterList);
        List<BaseMedia> mediaList = mediaItems;
        lists.add(mediaList == null ? new ArrayList<>() : mediaList);
        return lists;
    }

    /**
     * Registers this node, then media before chapters, the reverse of the order bind uses.
     */
    @Override
    public void registerNode(Map<String, LinkMap> map) {
        super.registerNode(map);
        for (SourceItem sourceItem : mediaItems) {
            sourceItem.registerNode(map);
        }
        for (SourceItem sourceItem : chapters) {
            sourceItem.registerNode(map);
        }
    }

    /**
     * Collects matching direct children only, chapters before media; when media are grouped, the
     * items inside groups are not visited, only the groups themselves.
     */
    @Override
    public <E extends SourceItem> List<E> getChildrenOfType(Class<E> cls) {
        List<E> list = new ArrayList<>();
        for (SourceItem sourceItem : chapters) {
            if (cls.isInstance(sourceItem)) {
                list.add((E) sourceItem);
            }
        }
        for (SourceItem sourceItem : mediaItems) {
            if (cls.isInstance(sourceItem)) {
                list.add((E) sourceItem);
            }
        }
        return Collections.unmodifiableList(list);
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    public List<BaseMedia> getMediaItems() {
        return mediaItems;
    }

    public boolean isAutoplay() {
        return autoplay;
    }

    /**
     * True only when there are no nested chapters, no media entries and the content flag is unset.
     */
    public boolean hasNoContent() {
        return chapters.size() + mediaItems.size() == 0 && !getContentFlag();
    }

    /**
     * Shared parser used both by factory() and when reading nested "chapters".
     */
    private static final NodeParser<Chapter> factory =
            new NodeParser<Chapter>() {
                @Override
                public boolean accepts(JsonObject jsonObject) throws PlistException {
                    return matchesIndexTitle(jsonObject);
                }

                @Override
                public Chapter createNode(JsonObject jsonObject, PlistNodeBase.AppHolder appHolder, SourceItem sourceItem) throws PlistException {
                    return new Chapter(jsonObject, appHolder, sourceItem);
                }
            };
}
