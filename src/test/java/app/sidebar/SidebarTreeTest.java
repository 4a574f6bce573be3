/*
 * Tests that TreeNode builds the sidebar tree from each kind of plist root, and that NavHistory
 * keeps a bounded back stack. Plist text comes either from the sample content file or from small
 * strings that load, index and chapter put together, and PlistApp.load parses it. The tree checks
 * then walk getChildren, getLeafSource, getDefaultChild and findPath on the parsed root. The
 * history test pushes bare nodes and walks back through previous.
 */
package app.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.chapter.Chapter;
import app.chapters.ChaptersRoot;
import app.chapters.ChaptersRootHome;
import app.core.DebugLog;
import app.parse.PlistApp;

/** The sidebar tree (TreeNode) for each kind of root, and the navigation history (NavHistory). */
@RunWith(RobolectricTestRunner.class)
public class SidebarTreeTest {

    /**
     * Runs before every test, ahead of any plist loading.
     */
    @Before
    public void setUp() {
        DebugLog.initLanguage();
    }

    @Test
    public void expandableRootListsItsWrapperChaptersAndAutoplayGivesDefaultChild() throws Exception {
        // Read from the sample content file, relative to the working directory in which the tests
        // run.
        String xml = new String(Files.readAllBytes(new File("stubs/content-server/content/content.plist").toPath()),
                StandardCharsets.UTF_8);
        PlistApp app = PlistApp.load(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        ChaptersRoot root = (ChaptersRoot) app.getRoot();
        TreeNode tree = new TreeNode(root);

        // When the root's own index has content, the root's page comes from its first chapter.
        assertSame("the root's own index is its first chapter", root.getChapters().get(0), tree.getLeafSource());
        assertEquals(List.of("Introduction", "Procedures"), titles(tree.getChildren()));
        // Reaches the first child of the first top-level entry; its media items are direct
        // children with no group level between them.
        TreeNode anatomy = tree.getChildren().get(0).getChildren().get(0);
        assertEquals("a single media section is flattened", List.of("img1", "img2"), ids(anatomy.getChildren()));
        assertTrue(anatomy.getChildren().get(0).isLeaf());
        assertFalse(anatomy.getChildren().get(0).hasChildren());
        assertFalse(anatomy.hasDefaultChild());

        TreeNode videos = tree.getChildren().get(1).getChildren().get(0);
        assertEquals(2, videos.getChildren().size());
        // The group marked for autoplay takes as its default child the first item of its first
        // media group.
        assertEquals("autoplay: the first item of the first media group", "anim1",
                videos.getDefaultChild().getSource().getNodeId());
        assertFalse("a group shows no page", videos.getChildren().get(0).isDisplayable());

        // The path runs from the tree root down to the linked node: five nodes here, with the root
        // first and vid2 last.
        List<TreeNode> path = tree.findPath(app.getLink("vid2"));
        assertEquals(5, path.size());
        assertSame(tree, path.get(0));
        assertEquals("vid2", path.get(4).getSource().getNodeId());
        // A link to content in the infos section is outside this tree, so no path is found.
        assertTrue(tree.findPath(app.getLink("info-about")).isEmpty());

        Chapter wrapper = root.getChapters().get(0);
        // Each path segment is a chapter's hashCode in hex followed by a number; a segment whose
        // hash matches no chapter, like "1/1", makes the lookup return null.
        String self = Integer.toString(wrapper.hashCode(), 16) + "/1/";
        Chapter second = wrapper.getChapters().get(1);
        assertSame(second, wrapper.findByPath(self + Integer.toString(second.hashCode(), 16) + "/2"));
        assertNull("a stale path names no node", wrapper.findByPath(self + "1/1"));
    }

    @Test
    public void plainRootAndTabGroupShapes() throws Exception {
        // The chapters fragment holds no '%', so it can pass through the String.format calls below
        // unchanged.
        String chapters = "<key>chapters</key><array>" + chapter("a", "A") + chapter("b", "B") + "</array>";
        // The index has an id and title but no description, so the tree shows the root itself as
        // its page.
        PlistApp plain = load("<key>root</key><dict><key>default</key><dict>" + index("r", "R") + chapters
                + "</dict></dict>", "");
        TreeNode tree = new TreeNode(plain.getRoot());
        assertSame("no index content: the root shows itself", plain.getRoot(), tree.getLeafSource());
        assertEquals(List.of("A", "B"), titles(tree.getChildren()));

        // The two %s slots set the index id and the title, so format(tab, 1, 1) gives id t1 and
        // title T1.
        String tab = "<dict>" + index("t%s", "T%s") + chapters + "</dict>";
        // The home dict goes into the system section, and the tab group then shows it as its own
        // page.
        PlistApp tabs = load("<key>tabs</key><array>" + String.format(tab, 1, 1) + String.format(tab, 2, 2) + "</array>",
                "<key>home</key><dict><key>title</key><string>Home</string>"
                        + "<key>description_long</key><string>Hi</string></dict>");
        TreeNode group = new TreeNode(tabs.getRoot());
        assertTrue("the home tab becomes the group's own page", group.getSource() instanceof ChaptersRootHome);
        assertEquals(List.of("T1", "T2"), titles(group.getChildren()));
        assertEquals(List.of("A", "B"), titles(group.getChildren().get(1).getChildren()));
    }

    @Test
    public void historyTrimsAfterTheFirstEntryAndStepsBack() throws Exception {
        NavHistory history = new NavHistory();
        List<TreeNode> nodes = new ArrayList<>();
        // Pushes 33 distinct nodes; the history then keeps 31 of them: the first, then nodes 3 to
        // 32.
        for (int i = 0; i < 33; i++) {
            nodes.add(new TreeNode(null));
            history.push(nodes.get(i));
        }
        List<TreeNode> kept = new ArrayList<>();
        // Walks from the newest entry back through previous until null, inserting at the front so
        // the list ends up oldest-first.
        for (NavHistory.HistoryEntry e = history.current(); e != null; e = history.previous(e)) {
            kept.add(0, e.getNode());
        }
        List<TreeNode> expected = new ArrayList<>(nodes.subList(3, 33));
        expected.add(0, nodes.get(0));
        assertEquals("the first entry is kept, the oldest after it dropped", expected, kept);
        // An entry built outside this history has no predecessor in it, so the answer is null.
        assertNull("an entry not in the history", history.previous(new NavHistory.HistoryEntry(nodes.get(5))));

        // back returns the entry before the newest one (node 32), which is node 31.
        assertSame(nodes.get(31), history.back().getNode());
        NavHistory single = new NavHistory();
        single.push(nodes.get(0));
        assertFalse(single.canGoBack());
        // With one entry, back returns null and leaves that entry current.
        assertNull("the last entry stays", single.back());
        assertSame(nodes.get(0), single.current().getNode());
        single.clear();
        assertNull(single.current());
    }

    /**
     * Wraps the fragments in a minimal plist: an app name plus the home fragment in the system
     * dict, then the root fragment, then an infos section with its own index.
     */
    private static PlistApp load(String root, String home) throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
                + "<key>system</key><dict><key>app</key><dict><key>name</key><dict><key>en</key><string>App</string>"
                + "</dict></dict>" + home + "</dict>" + root
                + "<key>infos</key><dict>" + index("infos", "Infos") + "</dict></dict></plist>";
        return PlistApp.load(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static String index(String id, String title) {
        return "<key>index</key><dict><key>id</key><string>" + id + "</string><key>title</key><string>" + title
                + "</string></dict>";
    }

    /**
     * Unlike index, this adds a long description, so each chapter has content of its own.
     */
    private static String chapter(String id, String title) {
        return "<dict><key>index</key><dict><key>id</key><string>" + id + "</string><key>title</key><string>" + title
                + "</string><key>description_long</key><string>text</string></dict></dict>";
    }

    private static List<String> titles(List<TreeNode> nodes) {
        List<String> out = new ArrayList<>();
        nodes.forEach(node -> out.add(node.getTitle()));
        return out;
    }

    private static List<String> ids(List<TreeNode> nodes) {
        List<String> out = new ArrayList<>();
        nodes.forEach(node -> out.add(node.getSource().getNodeId()));
        return out;
    }
}
