/*
 * Checks three rules the hotfix code applies to its own inputs. The first is how a version under
 * serverData compares with the local patch manifest. The second is which assets a manifest diff
 * reports. The third is that an asset whose path leads out of the download folder is never
 * fetched. Each test runs on the GameTestBase fixture, where folders under serverData stand for
 * versions on offer and the activity's files folder holds patch and download.
 */
package org.cocos2dx.javascript;

import com.fenvezo.hotfix.HotfixPanel;
import com.fenvezo.hotfix.ProjectManifest;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class HotfixRulesTest extends GameTestBase {

    @Test
    public void versionsCompareNumberByNumber() throws Exception {
        // The local patch manifest says 1.0.9, so every case below is compared against it.
        write(new File(activity.getFilesDir(), "patch/project.manifest"), "{\"version\":\"1.0.9\",\"assets\":{}}");
        String[][] cases = {{"1.0.10", "true"}, {"1.0.9", "false"}, {"1.0.9.1", "true"}, {"1.0", "false"}, {"0.10.0", "false"}};
        for (String[] c : cases) {
            // Only this one empty version folder exists during its case, and deleting it at the
            // end of the loop leaves the next case with its own folder alone.
            File folder = new File(serverData, c[0]);
            folder.mkdirs();
            HotfixPanel.download.CheckForceUpdate();
            assertEquals(c[0], Boolean.parseBoolean(c[1]), HotfixPanel.download.CheckHotfix());
            folder.delete();
        }
        // Checking alone installs nothing, so the resource version still reads the local 1.0.9.
        assertEquals("1.0.9", AppActivity.getResourceVersion());
    }

    @Test
    public void diffListsNewAndChangedAssetsOnly() {
        ProjectManifest local = new ProjectManifest("{\"version\":\"1.0.0\",\"assets\":{"
                + "\"a.js\":{\"size\":1,\"md5\":\"aa\"},\"b.js\":{\"size\":1,\"md5\":\"bb\"}}}");
        ProjectManifest net = new ProjectManifest("{\"version\":\"1.0.1\",\"assets\":{"
                + "\"a.js\":{\"size\":1,\"md5\":\"aa\"},\"b.js\":{\"size\":2,\"md5\":\"b2\"},\"c.js\":{\"size\":3,\"md5\":\"cc\"}}}");
        List<String> names = new ArrayList<>();
        for (ProjectManifest.Asset a : local.diff(net)) {
            names.add(a.name);
        }
        // a.js matches on size and md5 and is left out, b.js differs in both, and c.js is new; the
        // order is expected to be b.js then c.js.
        assertEquals(List.of("b.js", "c.js"), names);
        // A null net manifest gives null rather than an empty list. A manifest without a version,
        // or null text, is refused with IllegalArgumentException.
        assertNull(local.diff(null));
        assertThrows(IllegalArgumentException.class, () -> new ProjectManifest("{\"assets\":{}}"));
        assertThrows(IllegalArgumentException.class, () -> new ProjectManifest(null));
    }

    @Test
    public void assetsOutsideTheDownloadFolderAreSkipped() throws Exception {
        serve("1.0.1", "src/ok.js", "1;\n");
        File manifest = new File(serverData, "1.0.1/project.manifest");
        JSONObject json = new JSONObject(read(manifest));
        // Adds an asset whose name climbs two folders up, next to the one ordinary asset that
        // serve listed.
        json.getJSONObject("assets").put("../../evil.js", new JSONObject().put("size", 3).put("md5", "ee"));
        write(manifest, json.toString());
        // A file of that name is put at the serverData root, so a fetch of it could succeed if it
        // were attempted.
        write(new File(serverData, "evil.js"), "1;\n");

        checkHotfix();
        assertTrue(logs("hotfix").contains("skip asset outside download folder:../../evil.js"));
        assertTrue(new File(activity.getFilesDir(), "patch/src/ok.js").isFile());
        // From files/download, ../../evil.js lands beside the files folder, so nothing may appear
        // there.
        assertFalse(new File(activity.getFilesDir().getParentFile(), "evil.js").exists());
    }
}
