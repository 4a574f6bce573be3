/*
 * Checks how PlistApp.load picks the content language, builds the root from a default root or from
 * tabs, and reports where a malformed plist failed. load sets the media language first, then
 * builds a minimal plist around the given names, home and root fragments and parses it. The chosen
 * language ends up both in DebugLog and in AccessPrefs, which appNameIn asserts. Tab templates are
 * filled with String.format, so TAB with 1 yields a chapter with id c1.
 */
package app.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import app.chapters.ChaptersRoot;
import app.chapters.ChaptersRootHome;
import app.chapters.TabGroup;
import app.core.AccessPrefs;
import app.core.DebugLog;

/** The content model's language check, its root and tab shapes, and where a broken file fails. */
@RunWith(RobolectricTestRunner.class)
public class PlistAppTest {

    private static final String EN_ES = "<key>en</key><string>Atlas</string><key>es</key><string>Atlas ES</string>";
    private static final String TAB = "<dict><key>index</key><dict><key>title</key><string>Tab</string></dict>"
            + "<key>chapters</key><array><dict><key>index</key><dict><key>id</key><string>c%s</string>"
            + "<key>title</key><string>One</string><key>description_long</key><string>Text</string></dict></dict></array></dict>";
    /**
     * Has an index but no chapters. Such tabs are treated as having no content.
     */
    private static final String EMPTY_TAB = "<dict><key>index</key><dict><key>title</key><string>E</string></dict></dict>";
    private static final String HOME = "<key>home</key><dict><key>description_long</key><string>Welcome</string></dict>";

    /**
     * Sets the media language and initializes DebugLog before parsing, so the language check sees
     * the requested language.
     */
    private static PlistApp load(String language, String names, String home, String root) throws PlistException {
        AccessPrefs.setMediaLanguage(language);
        DebugLog.initLanguage();
        String xml = "<plist><dict><key>version</key><string>3.1</string><key>system</key><dict><key>app</key><dict>"
                + "<key>name</key><dict>" + names + "</dict></dict>" + home + "</dict>" + root
                + "<key>infos</key><dict><key>index</key><dict/></dict></dict></plist>";
        return PlistApp.load(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static String tabs(String... tabs) {
        return "<key>tabs</key><array>" + String.join("", tabs) + "</array>";
    }

    private static String appNameIn(String language, String names) throws PlistException {
        PlistApp app = load(language, names, "", tabs(String.format(TAB, 1)));
        // The language the check settles on is written back to the media language setting.
        assertEquals(DebugLog.getCurrentLanguage(), AccessPrefs.getMediaLanguage());
        return DebugLog.getCurrentLanguage() + ":" + app.getAppName() + app.getLanguages().keySet();
    }

    @Test
    public void languageCheckKeepsAListedLanguageElseEnglishElseTheFirst() throws Exception {
        assertEquals("es:Atlas ES[en, es]", appNameIn("es", EN_ES));
        // de is not listed, so en is chosen.
        assertEquals("en:Atlas[en, es]", appNameIn("de", EN_ES));
        // Without en, fr, the first name in the file, is chosen, though the key set prints as [es,
        // fr].
        assertEquals("fr:Atlas FR[es, fr]", appNameIn("de", "<key>fr</key><string>Atlas FR</string><key>es</key><string>Atlas ES</string>"));
        // An empty name dict leaves no language, and loading fails.
        assertThrows(PlistException.class, () -> appNameIn("en", ""));
        String noNames = "<plist><dict><key>system</key><dict><key>app</key><dict/></dict>" + tabs(String.format(TAB, 1))
                + "</dict></plist>";
        assertThrows(PlistException.class, () -> PlistApp.load(new ByteArrayInputStream(noNames.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void rootIsTheDefaultRootOrTheTabsWithHomeFirst() throws Exception {
        String root = "<key>root</key><dict><key>default</key>" + String.format(TAB, 1) + "</dict>";
        PlistApp single = load("en", EN_ES, "", root);
        assertTrue(single.getRoot() instanceof ChaptersRoot);
        // Read from the top-level version key.
        assertEquals("3.1", single.getVersion());
        // A single tab is the root itself; tabs without content are left out.
        PlistApp one = load("en", EN_ES, "", tabs(EMPTY_TAB, String.format(TAB, 1)));
        // Once the empty tab is dropped only one remains. It becomes the root, so c1's parent is
        // the root.
        assertEquals(one.getRoot(), one.getLink("c1").asNode().getParent());

        TabGroup group = (TabGroup) load("en", EN_ES, HOME, tabs(String.format(TAB, 1), String.format(TAB, 2))).getRoot();
        // Two tabs plus the home page make three, with home first.
        assertEquals(3, group.getTabs().size());
        assertTrue(group.getTabs().get(0) instanceof ChaptersRootHome);

        assertThrows(PlistException.class, () -> load("en", EN_ES, "", tabs()));
        assertThrows(PlistException.class, () -> load("en", EN_ES, "", tabs(EMPTY_TAB)));
        // Neither a root nor tabs are present.
        assertThrows(PlistException.class, () -> load("en", EN_ES, "", ""));
    }

    @Test
    public void failuresNameWhereInTheFileTheyOccurred() throws Exception {
        // The path ends in ? at the point where parsing stopped: here the index dict missing from
        // the first tab.
        assertEquals("plist>dict:tabs>array:0>?", assertThrows(PlistException.class,
                () -> load("en", EN_ES, "", tabs("<dict><key>chapters</key><array/></dict>"))).describePath());
        PlistException badTab = assertThrows(PlistException.class,
                () -> load("en", EN_ES, "", tabs(String.format(TAB, 1), "<string>tab</string>")));
        // The second tab, index 1, is a string instead of a dict.
        assertEquals("Tab data invalid: 1 @ plist>dict:tabs>?", badTab.getMessage() + " @ " + badTab.describePath());
        // A name key without a value fails at the top level, so the path is only plist.
        assertEquals("plist", assertThrows(PlistException.class, () -> load("en", "<key>en</key>", "", "")).describePath());
    }
}
