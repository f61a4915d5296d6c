/*
 * Checks MyMimeMap's table the way a downloaded file is opened: the name is cut at its last dot,
 * lower-cased and looked up in getMimeMap. One test maps sample names, including upper-case and
 * non-ASCII ones, to their MIME types, and shows an unlisted extension gives null. The other test
 * checks that every key has the dot-plus-lower-case form this lookup depends on.
 */
package com.brivanex.ecenter.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Locale;

import org.junit.Test;

public class MyMimeMapTest {

    /** The lookup DownFileActivity.getMimeTypeFromFile does before opening a downloaded file. */
    private static String mimeOf(String fileName) {
        // The dot is kept, so Manual.PDF becomes .pdf. A name with no dot makes lastIndexOf return
        // -1, and substring then throws.
        String end = fileName.substring(fileName.lastIndexOf(".")).toLowerCase(Locale.getDefault());
        return MyMimeMap.getMimeMap().get(end);
    }

    @Test
    public void commonTypes_areFoundByLowerCaseExtensionWithDot() {
        assertEquals("application/pdf", mimeOf("foxshare_authconfirm.pdf"));
        assertEquals("application/pdf", mimeOf("Manual.PDF"));
        assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", mimeOf("需求單導入模板 (2).xlsx"));
        assertEquals("application/msword", mimeOf("a.doc"));
        assertEquals("image/jpeg", mimeOf("G207000001_191.jpg"));
        assertEquals("image/png", mimeOf("a.png"));
        assertEquals("audio/mpeg", mimeOf("a.mp3"));
        assertEquals("video/mp4", mimeOf("a.mp4"));
        assertEquals("application/zip", mimeOf("a.zip"));
        assertEquals("application/vnd.android.package-archive", mimeOf("User.apk"));
        assertNull(mimeOf("a.unknownext"));
    }

    @Test
    public void everyKey_isLowerCaseAndStartsWithDot() {
        HashMap<String, String> map = MyMimeMap.getMimeMap();
        for (String key : map.keySet()) {
            // Locale.ROOT keeps this check independent of the default locale, and the key itself
            // is the failure message.
            assertTrue(key, key.startsWith(".") && key.equals(key.toLowerCase(Locale.ROOT)));
        }
    }
}
