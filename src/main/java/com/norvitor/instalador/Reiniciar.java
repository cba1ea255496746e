/*
 * Restarts the app in two steps. reiniciar starts Reiniciar with the current process id and the
 * app's launch intent. onCreate kills that process if it differs from its own, relaunches the
 * intent and then exits its own process.
 */
package com.norvitor.instalador;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

/**
 * Reinicia o app de verdade (zerando todo o estado em memoria).
 */
public class Reiniciar extends Activity {

    private static final String VOLTA = "volta";
    private static final String PID = "pid";

    public static void reiniciar(Activity a) {
        Intent volta = a.getPackageManager().getLaunchIntentForPackage(a.getPackageName());
        // Falls back to the calling activity's class when the package has no launch intent.
        if (volta == null) volta = new Intent(a, a.getClass());
        volta.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent i = new Intent(a, Reiniciar.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(PID, Process.myPid());
        i.putExtra(VOLTA, volta);
        a.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle s) {
        super.onCreate(s);
        int pid = getIntent().getIntExtra(PID, -1);
        // A missing pid gives -1 and is skipped.
        if (pid > 0 && pid != Process.myPid()) Process.killProcess(pid);
        Intent volta = getIntent().getParcelableExtra(VOLTA);
        if (volta != null) startActivity(volta);
        finish();
        // Exiting after startActivity ends this process as well.
        Runtime.getRuntime().exit(0);
    }
}
