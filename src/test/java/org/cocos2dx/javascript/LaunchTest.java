/*
 * Launches AppActivity through Robolectric with a deep-link intent and checks the first state. The
 * last child of the content view must be a visible ImageView, the patch and download folders must
 * exist under the files folder, and GetLinkData must return the launch link unchanged.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchShowsSplashMakesHotfixFoldersAndKeepsTheLink() {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("bzby://invite?code=42"));
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, launch).create().start().resume().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The splash is expected on top, as the last child added to the content view.
        View splash = content.getChildAt(content.getChildCount() - 1);
        assertTrue(splash instanceof ImageView);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertTrue(new File(activity.getFilesDir(), "patch").isDirectory());
        assertTrue(new File(activity.getFilesDir(), "download").isDirectory());
        assertEquals("bzby://invite?code=42", AppActivity.GetLinkData());
    }
}
