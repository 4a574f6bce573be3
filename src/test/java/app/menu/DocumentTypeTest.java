package app.menu;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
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

    private static JsonObject node(String id, String key, String url) {
        Map<String, JsonElement> map = new HashMap<>();
        map.put("id", new JsonPrimitive(id));
        map.put(key, new JsonPrimitive(url));
        return new JsonObject(map);
    }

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
    public void pdfAndEachOfficeExtensionGetTheirTypeAndOthersTheDefault() throws Exception {
        DocumentMedia pdf = DocumentMedia.factory().createNode(node("doc1", "pdf", "http://h/guide.pdf"), null, null);
        assertEquals("application/pdf", typeOf(new DocumentActionProvider(List.of(pdf)), pdf));

        String word = "application/vnd.openxmlformats-officedocument.wordprocessingml.";
        String excel = "application/vnd.openxmlformats-officedocument.spreadsheetml.";
        String powerPoint = "application/vnd.openxmlformats-officedocument.presentationml.";
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("doc", "application/msword");
        expected.put("dot", "application/msword");
        expected.put("docx", word + "document");
        expected.put("dotx", word + "template");
        expected.put("xls", "application/vnd.ms-excel");
        expected.put("xlt", "application/vnd.ms-excel");
        expected.put("xlsx", excel + "sheet");
        expected.put("xltx", excel + "template");
        expected.put("ppt", "application/vnd.ms-powerpoint");
        expected.put("pot", "application/vnd.ms-powerpoint");
        expected.put("pps", "application/vnd.ms-powerpoint");
        expected.put("pptx", powerPoint + "presentation");
        expected.put("potx", powerPoint + "template");
        expected.put("ppsx", powerPoint + "slideshow");
        expected.put("pdf", "application/pdf");
        expected.put("xyz", "application/octet-stream");
        List<OfficeMedia> files = new ArrayList<>();
        for (String ext : expected.keySet()) {
            files.add(OfficeMedia.factory().createNode(node("office-" + ext, "mso", "http://h/notes." + ext), null, null));
        }
        for (OfficeMedia file : files) {
            String ext = file.getOfficeUrl().substring(file.getOfficeUrl().lastIndexOf('.') + 1);
            assertEquals(ext, expected.get(ext), typeOf(new OfficeActionProvider(files), file));
        }
    }
}
