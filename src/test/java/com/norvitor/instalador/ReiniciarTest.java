/*
 * Checks the restart flow: Reiniciar.reiniciar starts an activity in the
 * com.norvitor.jogo:reiniciar process, passing the caller's pid and a relaunch intent, and that
 * activity, once created, kills the pid, starts the relaunch intent, finishes and exits. The
 * helper cria turns that exit into an exception so the test JVM keeps running.
 */
package com.norvitor.instalador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class ReiniciarTest {

    /**
     * The relaunch intent's flags are masked with this value, so it may carry other flags besides
     * these two.
     */
    private static final int FLAGS = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;

    /** Creates Reiniciar as pid 7, stopping its exit. */
    private static Reiniciar cria(Intent i) {
        ShadowProcess.setPid(7);
        ActivityController<Reiniciar> c = Robolectric.buildActivity(Reiniciar.class, i);
        // checkPermission is a no-op so that installing the manager and later removing it are both
        // allowed; checkExit throws, so an exit call in onCreate surfaces as this exception.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission p) {}
            @Override public void checkExit(int status) { throw new IllegalStateException("exit"); }
        });
        try {
            c.create();
            // Reached only if create returns normally, so Reiniciar is required to exit.
            throw new AssertionError("sem exit");
        } catch (IllegalStateException e) {
            assertEquals("exit", e.getMessage());
        } finally {
            // Removing the manager here lets later tests and the runner exit normally.
            System.setSecurityManager(null);
        }
        return c.get();
    }

    @Test
    public void reiniciaOApp() {
        Activity a = Robolectric.setupActivity(Activity.class);
        // 123 differs from the pid 7 that cria gives Reiniciar, so the kill must target the
        // caller's pid.
        ShadowProcess.setPid(123);
        Reiniciar.reiniciar(a);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals("com.norvitor.jogo:reiniciar",
                a.getPackageManager().resolveActivity(i, 0).activityInfo.processName);
        assertEquals(123, i.getIntExtra("pid", -1));
        Intent volta = i.getParcelableExtra("volta");
        assertEquals(Activity.class.getName(), volta.getComponent().getClassName());
        assertEquals(FLAGS, volta.getFlags() & FLAGS);

        Reiniciar r = cria(i);
        assertTrue(ShadowProcess.wasKilled(123));
        assertEquals(volta, shadowOf(r).getNextStartedActivity());
        assertTrue(r.isFinishing());
    }

    @Test
    public void naoMataSemPidNemASiMesmo() {
        Intent i = new Intent();
        cria(i);
        // With no pid extra, no kill of -1 may happen.
        assertFalse(ShadowProcess.wasKilled(-1));
        // Pid 7 is Reiniciar's own pid, so it must not kill itself.
        cria(i.putExtra("pid", 7));
        assertFalse(ShadowProcess.wasKilled(7));
    }
}
