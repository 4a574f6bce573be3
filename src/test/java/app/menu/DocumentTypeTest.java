/*
 * Checks the MIME type that the document and office action providers put into the viewer
 * fragment's arguments. JSON nodes are built into media items through their factories. Each item
 * is handed to a provider, the fragment it passes to the callback is captured, and its "type"
 * argument is read. A pdf, a docx file and an unknown extension cover the named types and the
 * fallback.
 */
package app.menu;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.DocumentMedia;
import app.model.OfficeMedia;
import json.JsonElement;
import json.JsonObject;
import json.JsonPrimitive;

/** The MIME type the document and office viewers hand to viewer apps, by file extension. */
@RunWith(RobolectricTestRunner.class)
public class DocumentTypeTest {

    /**
     * Builds a node with an id and a single media key whose value is the file URL; the file
     * extension comes from this URL.
     */
    private static JsonObject node(String id, String key, String url) {
        Map<String, JsonElement> map = new HashMap<>();
        map.put("id", new JsonPrimitive(id));
        map.put(key, new JsonPrimitive(url));
        return new JsonObject(map);
    }

    /**
     * Returns the "type" argument of the fragment that handleItem passes to the callback. It fails
     * with a NullPointerException if no fragment is passed.
     */
    private static String typeOf(ItemActionProvider<?> provider, Object item) {
        Fragment[] shown = new Fragment[1];
        provider.handleItem(RuntimeEnvironment.getApplication(), (app.node.SourceItem) item, new FragmentCallback() {
            @Override
            public void onFragment(Fragment fragment) {
                shown[0] = fragment;
            }
        });
        return shown[0].getArguments().getString("type");
    }

    @Test
    public void pdfAndAnOfficeExtensionGetTheirTypeAndOthersTheDefault() throws Exception {
        // Items are read from the "pdf" key here and from the "mso" key for office files.
        DocumentMedia pdf = DocumentMedia.factory().createNode(node("doc1", "pdf", "http://h/guide.pdf"), null, null);
        assertEquals("application/pdf", typeOf(new DocumentActionProvider(List.of(pdf)), pdf));

        OfficeMedia docx = OfficeMedia.factory().createNode(node("office-docx", "mso", "http://h/notes.docx"), null, null);
        OfficeMedia other = OfficeMedia.factory().createNode(node("office-xyz", "mso", "http://h/notes.xyz"), null, null);
        List<OfficeMedia> files = List.of(docx, other);
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                typeOf(new OfficeActionProvider(files), docx));
        // An extension with no known type gets the generic binary type.
        assertEquals("application/octet-stream", typeOf(new OfficeActionProvider(files), other));
    }
}
