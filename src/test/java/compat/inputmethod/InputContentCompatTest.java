package compat.inputmethod;

import static org.junit.Assert.*;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wrapper holds a platform InputContentInfo on API 25 and above. */
@RunWith(RobolectricTestRunner.class)
public class InputContentCompatTest {

    @Test
    public void wrapsPlatformInfo() {
        Uri content = Uri.parse("content://images/1");
        Uri link = Uri.parse("https://example.org/1");
        ClipDescription description = new ClipDescription("img", new String[]{"image/png"});
        InputContentCompat compat = new InputContentCompat(content, description, link);
        assertTrue(compat.getInputContentInfo() instanceof InputContentInfo);
        assertEquals(content, compat.getContentUri());

        InputContentCompat wrapped = InputContentCompat.wrap(compat.getInputContentInfo());
        assertSame(compat.getInputContentInfo(), wrapped.getInputContentInfo());
        assertEquals(content, wrapped.getContentUri());
        assertNull(InputContentCompat.wrap(null));
    }
}
