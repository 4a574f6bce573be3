package app.parse;

import app.cache.EntryVisitor;
import app.node.ContentItem;
import app.node.LinkMap;
import app.chapters.ChaptersRoot;
import app.chapters.ChaptersRootHome;
import app.chapters.TabGroup;
import app.core.AccessPrefs;
import app.core.DebugLog;
import json.JsonArray;
import json.JsonObject;
import json.PlistParseException;
import json.PlistParser;
import app.link.BaseNode;
import app.model.InfoList;

import android.annotation.SuppressLint;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The root model node of a PLIST model.
 */
public class PlistApp extends PlistTree
{
    /**
     * The root node.
     */
    private BaseNode rootTab;
    
    /**
     * The list of information texts.
     */
    private InfoList infos;
    
    /**
     * Maps the language codes that this PL model supports to their
     * display names.
     */
    private final Map<String, String> languages;
    
    /**
     * The app name.
     */
    private final String appName;
       
    /**
     * Maps all identifiers of items in the PLIST file to their instances 
     * in the model.
     */
    private Map<String, LinkMap> viewMap;
    
    /**
     * Maps internal unique identifiers to the (translated) human readable 
     * names for all blocks.
     */
    private Map<String, String> blockNames; 
    
    /**
     * A holder for this instance, passed to the nodes.
     */
    private final PlistNodeBase.AppHolder holder;
    
    /**
     * The version of the PLIST file.
     */
    private final String version;
    
    /**
     * Initializes this PLIST model from its root dict.
     * 
     * @param dict the root dict of the PLIST file
     * @throws PlistException if any field loading fails
     */
    private PlistApp(JsonObject dict) throws PlistException
    {
        try {
            if (dict == null) {
                PlistException.fail("Structure invalid (no dict).", null);
            }
            
            // The holder is created before any node is built, because the tab and info nodes
            // receive it during loading.
            holder = new PlistNodeBase.AppHolder(this);
            
            // The language check must run before the blocks, tabs and infos are read, because they
            // pick their localized strings from the current language.
            checkLanguage(dict);
            version = JsonReader.getString(dict, "version", "0.0");
            
            JsonObject sys = JsonReader.requireDict(dict, "system", "No 'system' dict present.");
            loadBlocks(sys);
           
            // Because the final argument is true, a missing 'home' dict is allowed here, and
            // loadRoot then handles it as null.
            JsonObject home =  JsonReader.getDict(sys, "home", "No 'home' dict present.", true);
            loadRoot(dict, home);
            loadInfos(dict);           
            
            // after we have loaded all nodes
            rebuildViews();
            
            // and the app node
            JsonObject appDict = JsonReader.requireDict(sys, "app", "No 'system/app' dict present.");
            languages = buildLanguageNames(appDict);
            appName = JsonReader.getLocalizedString(appDict, "name", null, DebugLog.getCurrentLanguage());
        }
        catch (PlistException e) {
            // The failing object is searched for below the root dict, so describePath can later
            // report where in the file the error occurred.
            e.locate(dict); // mark where this has  occurred
            throw e;
        }
    }
    
    /**
     * Checks that the current language is listed in the PLIST file. Otherwise
     * switches to English, or to the first listed language if English is missing.
     * 
     * @param dict the root dict
     * @throws PlistException if the data is missing
     */
    private void checkLanguage(JsonObject dict) throws PlistException
    {
        JsonObject sys = JsonReader.requireDict(dict, "system", "No 'system' dict present.");
        JsonObject appDict = JsonReader.requireDict(sys, "app", "No 'system/app' dict present.");
        List<String> codes = languageList(JsonReader.requireDict(appDict, "name", "No 'system/app/name' dict present."));
        
        String current = DebugLog.getCurrentLanguage();
        if (!codes.contains(current)) {
            String def = "en";
            if (!codes.contains(def)) {
                // If neither the current language nor "en" is listed, the first key of the name
                // dict is used. languageList has already failed on an empty dict, so this index
                // exists.
                def = codes.get(0);
            }
            
            // check to replace, avoid on equality
            if (!current.equals(def)) {
                AccessPrefs.setMediaLanguage(def);
                DebugLog.initLanguage();
            }
        }
    }
        
    /**
     * This method loads the PList from a stream.
     * 
     * @param in the stream to read from
     * 
     * @return the PList model object
     * @throws PlistException if the data is missing of invalid
     */
    public static PlistApp load(InputStream in) throws PlistException
    {
        JsonObject dict = parsePlist(in);
        return new PlistApp(dict);
    }
    
    /**
     * This method loads the PList from a stream. This is a convenience method
     * that calls {@link PlistParser#parse(InputStream)} and returns the
     * root element of the file.
     * 
     * @param in the stream to read from
     * @return the root dict of the plist file
     * @throws PlistException if the stream does not contain a valid property list
     */
    private static JsonObject parsePlist(InputStream in) throws PlistException
    {
        try {
            return PlistParser.parse(in);
        }
        catch (PlistParseException e) {
            DebugLog.logException(e);
            // fail always throws, so the return below only satisfies the compiler.
            PlistException.fail("the file does not contain a valid property list", null);
        } 
        return null;
    }
    
    /**
     * This method looks up the set of language codes.
     * 
     * @param names the language object dict node
     * 
     * @return the list of language codes that are supported
     * @throws PlistException if the data is missing 
     */    
    private List<String> languageList(JsonObject names) throws PlistException
    {            
        // check the first dictionary for content, just the
        // keys placed in java array 
        Set<String> keys = names.keys();
        if (keys.size() == 0) {
            PlistException.fail("Structure invalid (no language list).", names);
        }
        
        return new ArrayList<String>(keys);
    }
    
    /**
     * This method loads the version string from the specified input stream.
     * 
     * @param in the stream to read from
     * @return the version string or {@code null} if not available
     * @throws PlistException if the data is missing
     */
    public static String readVersion(InputStream in) throws PlistException
    {
        JsonObject dict = parsePlist(in);
        // parsePlist never returns null, because a parse error throws instead.
        if (dict == null) {
            return null;
        }
        
        return JsonReader.getString(dict, "version", null);
    }
    
    /**
     * This method loads all the block definitions.
     * 
     * @param sys the system dict
     */    
    private void loadBlocks(JsonObject sys) throws PlistException
    {
        JsonObject blocks = JsonReader.getDict(sys, "blocks", "No 'blocks' dict present.", true);
        if (blocks == null) {
            // Without a 'blocks' dict, getBlockName falls back to the default for every name.
            blockNames = Collections.emptyMap();
        }
        else {
            blockNames = JsonReader.getLanguageMap(blocks, DebugLog.getCurrentLanguage());
        }
    }
    
    /**
     * This method loads the info texts from the dictionary.
     * 
     * @param dict the dictionary object for the infotexts
     * @throws PlistException if the data is missing or invalid
     */
    private void loadInfos(JsonObject dict) throws PlistException
    {
        JsonObject infos = JsonReader.requireDict(dict, "infos", "No 'infos' dict present.");
        this.infos = new InfoList(infos, holder, null);
    }
    
    /**
     *  This methods loads the root from the PLIST dictionary. This is the
     * first node that is always available upon startup.
     * 
     * @param dict the dictionary object for the root
     * @param home the home tab dict or {@code null}
     * @throws PlistException if the data is missing or invalid
     */
    private void loadRoot(JsonObject dict, JsonObject home) throws PlistException
    {
        JsonObject rootSet = JsonReader.findDict(dict, "root");
        if (rootSet == null) {
            List tabs;
            JsonArray tabSet = JsonReader.requireArray(dict, "tabs", "No tabs present.");
            int size = tabSet.size();
            if (size == 0) {
                PlistException.fail("No tabs found (zero).", tabSet);
            }

            tabs = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                JsonObject tabObj = JsonReader.requireDictAt(tabSet, i, "Tab data invalid: " + i);
                BaseNode node = new ChaptersRoot(tabObj, holder, null);
                // Only nodes that report false from isSelectable are kept as tabs.
                if (!node.isSelectable()) {
                    tabs.add(node);
                }
            }
            
            // add the home tab as first element if it is available
            if (home != null && !getBoolean(home, "disabled", false, true)) {
                ContentItem tabNode = new ChaptersRootHome(home, holder, null);
                if (tabNode.isDisplayable()) {
                    // The home tab is inserted at index 0, so it comes before the tabs read from
                    // the file.
                    tabs.add(0, tabNode);
                }
            }
            
            // if there was more than one tab create a 
            // container, otherwise just add the single root
            BaseNode root;
            // With more than one tab they are wrapped in a TabGroup. A single tab becomes the root
            // directly, and no tabs at all is an error.
            if (tabs.size() > 1) {
                root = new TabGroup(tabs, holder);
            }
            else if (tabs.size() == 0) {
                PlistException.fail("No valid tab found (empty).", tabSet);
                // This is never reached, since fail throws. It only keeps root definitely assigned
                // for the compiler.
                return;
            }
            else {
                root = (BaseNode) tabs.get(0);
            }
            rootTab = root;
        }
        else {
            // always select default if present
            JsonObject defaultDict = JsonReader.requireDict(rootSet, "default", "No root dict for default.");
            ChaptersRoot defaultRoot = new ChaptersRoot(defaultDict, holder, null);
            // The default root is rejected when isSelectable is true, the same rule used for the
            // tabs above.
            if (defaultRoot.isSelectable()) {
                PlistException.fail("No valid default root found (empty).", defaultDict);
            }
            rootTab = defaultRoot;
        }
    }
    
    /**
     * Loads the map of language codes to human readable
     * language strings. Only the languages supported by
     * the app are considered. A language that is not supported
     * by the app is logged and skipped.
     * 
     * @param app the app dict.
     * @throws PlistException if the name dict lists no languages
     * 
     * @return the map of language codes to their names in specific locale
     */
    @SuppressLint("DefaultLocale")
    private Map<String, String> buildLanguageNames(JsonObject app) throws PlistException
    {
        // A TreeMap keeps the language codes sorted, so the display order is stable.
        Map<String, String> list = new TreeMap<String, String>();
        JsonObject namesDict = JsonReader.findDict(app, "name");
        
        if (namesDict != null) {
            List<String> codes = languageList(namesDict);
            for (String code : codes) {
                // this should not be included, skip it
                if (!DebugLog.isSupportedLanguage(code)) {
                    DebugLog.logMessage("removed language not supported by app: " + code);
                    continue;
                }
                
                // populate the list
                Locale locale = new Locale(code);
                // The display name comes from the device's default locale. When it is unknown, the
                // upper-cased code is shown instead.
                String name = locale.getDisplayLanguage();
                if (name.length() == 0) {
                    name = code.toUpperCase();
                }
                list.put(code, name);
            }
        }
        
        return Collections.unmodifiableMap(list);
    }
    
    /** 
     * Rebuilds the tree and information element views based on the current language
     * selection.
     */
    private void rebuildViews()
    {
        if (viewMap == null) {
            viewMap = new HashMap<String, LinkMap>();
        }
        // Clearing the map lets a rebuild replace the old link targets instead of merging with
        // them.
        viewMap.clear(); 

        // register the link targets of the tree and the infos
        rootTab.registerNode(viewMap);
        infos.registerNode(viewMap);
    }

    /**
     * Just passes the pointer for the underlying file into
     * all children.
     */
    @Override
    public void bind(EntryVisitor vis) {
        super.bind(vis);
        rootTab.bind(vis);
        infos.bind(vis);
    }
    
    @Override
    protected List<List<? extends PlistTree>> childLists()
    {
        // Only rootTab is exposed as a child list, so paths resolve through the tree but not
        // through infos.
        List<List<? extends PlistTree>> trees = new ArrayList<List<? extends PlistTree>>();
        
        List<PlistTree> tree = new ArrayList<PlistTree>();
        
        tree.add(rootTab); trees.add(tree);
        
        return trees;
    }

    /**
     * Gets the list of info texts that are shown in the infobar.
     * 
     * @return the list of info texts
     */
    public InfoList getInfos()
    {
        return infos;
    }

    /**
     * Gets the map of language codes to display names that the PLIST file
     * defines and the app supports.
     * 
     * @return the unmodifiable map of language codes
     */
    public Map<String, String> getLanguages()
    {
        return languages;
    }

    /**
     * Returns the name defined for a block. The default value is returned
     * if the block identifier is unknown.
     * 
     * @param name the internal name of the block
     * @param def the default value if no name could be found
     * 
     * @return the application specific name
     */
    public String getBlockName(String name, String def)
    {
        if (blockNames == null) {
            return def;
        }
        String value = blockNames.get(name);
        return value == null ? def : value;
    }

    /**
     * Returns the name of the application as defined in the application informations
     * inside the system dict.
     * 
     * @return the name from the app dict
     */
    public String getAppName()
    {
        return appName;
    }

    /**
     * Returns the root container for the application model.
     * 
     * @return the application root node 
     */
    public BaseNode getRoot()
    {
        return rootTab;
    }
    
    /**
     * This returns the link specific view for the specified
     * target.
     * 
     * @param lnk the target that will match somewhere
     * @return the matching view for the link we are looking for
     */
    public LinkMap getLink(String lnk) {
        return viewMap.get(lnk);
    }

    /**
     * Returns the version of the file as specified in the main
     * dict of the file.
     * 
     * @return the version of the file
     */
    public String getVersion()
    {
        return version;
    }    
}
