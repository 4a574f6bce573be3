/*
 * Builds a tree node holding a list of chapters parsed from a JSON dictionary, and drops chapters
 * that report no content. When the root itself carries a non-blank localized index description or
 * a non-empty media array, the whole root is wrapped as the only chapter and the node becomes
 * expandable. childLists, registerNode, getChildrenOfType and bind all walk the same chapters
 * list, so whatever is stored there is reached by each of them.
 */
package app.chapters;

import app.cache.EntryVisitor;
import app.chapter.Chapter;
import app.core.DebugLog;
import app.link.BaseNode;
import app.parse.PlistException;
import app.parse.PlistNodeBase.AppHolder;
import app.parse.PlistTree;
import app.parse.JsonReader;
import app.node.LinkMap;
import app.node.SourceItem;
import json.JsonArray;
import json.JsonElement;
import json.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChaptersRoot extends BaseNode {
    /**
     * Holds the chapters left after the empty-content filter; the protected constructor sets an
     * immutable empty list instead.
     */
    protected List<Chapter> chapters;
    /**
     * Set only by the public constructor; it decides both the wrapping step and the result of
     * isExpandable.
     */
    private boolean hasIndex;

    public ChaptersRoot(final JsonObject tree, final AppHolder app, SourceItem parent) throws PlistException {
        super(tree, app, parent, "Chapters Root", true);

        hasIndex = hasIndexContent(tree);
        // By default the input is the tree as given, so without index content readList reads the
        // tree's own chapters array.
        JsonObject input = tree;
        // A root with its own index content is wrapped as a single chapter
        if (hasIndex) {
            if (tree.get("index") != null) {
                // Copy the index without its id
                Map<String, JsonElement> newMap = new HashMap<>(tree.getMap());
                JsonObject indexObj = (JsonObject) newMap.get("index");
                Map<String, JsonElement> indexCopy = new HashMap<>(indexObj.getMap());
                // The top map and the index map are copied first, so removing the id changes only
                // the wrapped chapter's input and leaves the original tree's maps untouched.
                indexCopy.remove("id");
                newMap.put("index", new JsonObject(indexCopy));
                input = new JsonObject(newMap);
            }
            // Turns the root into {"chapters": [input]}, so the same readList call below yields
            // one chapter built from the root itself.
            JsonArray arr = new JsonArray(Collections.singletonList(input));
            input = new JsonObject(Collections.singletonMap("chapters", arr));
        }

        List<Chapter> tempChapters = JsonReader.readList(input, "chapters", Chapter.factory(), app, this);
        // Removal happens on a copy so that the loop can iterate tempChapters without modifying
        // the list it walks.
        List<Chapter> chaptersWithoutEmptyChapter = new ArrayList<>(tempChapters);
        for (Chapter chapter : tempChapters) {
            if (chapter.hasNoContent())
                chaptersWithoutEmptyChapter.remove(chapter);
        }
        this.chapters = chaptersWithoutEmptyChapter;
    }

    /**
     * Used by subclasses that parse nothing: the list is empty and hasIndex stays false, so
     * isExpandable returns false.
     */
    protected ChaptersRoot(JsonObject tree, AppHolder app, SourceItem parent, String objectType, boolean expandable) throws PlistException {
        super(tree, app, parent, objectType, expandable);
        this.chapters = Collections.emptyList();
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    @Override
    public boolean isSelectable() {
        // True, and so dropped as empty by PlistApp, only when no chapters are left and the node
        // has no content of its own, or when the list was never set.
        return chapters == null || (chapters.size() == 0 && !getContentFlag());
    }

    @Override
    public boolean isExpandable() {
        return hasIndex;
    }

    /**
     * Index content means a localized description that is not blank after trimming, or a media
     * dictionary with at least one non-empty array value. For example, media {"images": [],
     * "audio": [a]} counts, while a description of "  " with media {"images": []} does not.
     */
    private boolean hasIndexContent(JsonObject chaptersRoot) throws PlistException {
        JsonObject indexObj = JsonReader.findDict(chaptersRoot, "index");
        Set<String> indexKeys = indexObj.keys();
        Set<String> chapterRootKeys = chaptersRoot.keys();

        boolean containsTextContent = indexKeys.contains("description");
        boolean containsMedia = chapterRootKeys.contains("media");

        if (!containsTextContent && !containsMedia) {
            return false;
        }
        if (containsTextContent) {
            // Reads the text in the current debug language with an empty default, so an absent
            // value ends as blank and falls through to the media check.
            String description = JsonReader.getLocalizedString(indexObj, "description", "", DebugLog.getCurrentLanguage());
            if (description.trim().length() > 0)
                return true;
        }

        if (containsMedia) {
            JsonObject media = JsonReader.findDict(chaptersRoot, "media");
            Map<String, JsonElement> keys = media.getMap();
            if (keys.size() > 0) {
                for (String key : keys.keySet()) {
                    JsonElement mediaArr = keys.get(key);
                    // Values in media that are not arrays are ignored, whatever they hold.
                    if (mediaArr instanceof JsonArray) {
                        if (((JsonArray) mediaArr).size() > 0)
                            return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected List<List<? extends PlistTree>> childLists() {
        List<List<? extends PlistTree>> result = new ArrayList<>();
        @SuppressWarnings("unchecked")
        List<? extends PlistTree> children = chapters == null ? new ArrayList() : chapters;
        result.add(children);
        return result;
    }


    @Override
    public void registerNode(Map<String, LinkMap> map) {
        // The node registers itself first, then each chapter in list order.
        super.registerNode(map);
        for (SourceItem child : chapters)
            child.registerNode(map);
    }


    @Override
    public <E extends SourceItem> List<E> getChildrenOfType(Class<E> filterType) {
        List<E> filteredList = new ArrayList<>();
        for (Chapter item : chapters) {
            // The cast is unchecked but guarded by isInstance; the matches go into a fresh list
            // that is wrapped read-only, so callers cannot change chapters through it.
            if (filterType.isInstance(item)) {
                filteredList.add((E) item);
            }
        }
        return Collections.unmodifiableList(filteredList);
    }

    @Override
    public void bind(EntryVisitor visitor) {
        super.bind(visitor);
        for (Chapter chapter : this.chapters)
            chapter.bind(visitor);
    }
}
