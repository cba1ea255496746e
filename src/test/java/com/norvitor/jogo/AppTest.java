/*
 * Checks that the application's label and icon come from the manifest's resource ids and that the
 * label resolves to "Jogo".
 */
package com.norvitor.jogo;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void rotuloEIconeVemDoManifesto() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = app.getApplicationInfo();
        assertEquals(R.string.app_name, info.labelRes);
        assertEquals(R.mipmap.app_icon, info.icon);
        // loadLabel resolves labelRes through the package manager, so this checks the string's
        // text, not just its id.
        assertEquals("Jogo", info.loadLabel(app.getPackageManager()).toString());
    }
}
