package com.norvitor.instalador;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ApkProviderTest {

    /**
     * Every fixture file gets these same four bytes, so a read compares byte for byte and the size
     * column must equal 4.
     */
    private static final byte[] APK = {1, 2, 3, 4};
    private ContentResolver resolver;

    private static Uri uri(String nome) {
        return Uri.parse("content://com.norvitor.jogo.apk/" + nome);
    }

    @Before
    public void grava() throws Exception {
        File base = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        File pasta = new File(base, "atualizacao");
        // Files.write does not create parent directories, so the atualizacao folder must exist
        // before the two writes below.
        pasta.mkdirs();
        Files.write(new File(pasta, "jogo.apk").toPath(), APK);
        // The .txt file exists with the same content, so its refusal can only come from the
        // extension, not from a missing file.
        Files.write(new File(pasta, "jogo.txt").toPath(), APK);
        // Where ..%2Fx.apk leads: only the name check keeps it out.
        Files.write(new File(base, "x.apk").toPath(), APK);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void entregaOApkAoInstalador() throws Exception {
        Uri u = uri("jogo.apk");
        FileInputStream in = new FileInputStream(
                resolver.openFileDescriptor(u, "r").getFileDescriptor());
        assertArrayEquals(APK, in.readAllBytes());
        try (Cursor c = resolver.query(u, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            // The test relies on column 0 being the name and column 1 the byte size.
            assertEquals("jogo.apk", c.getString(0));
            assertEquals(APK.length, c.getLong(1));
        }
        assertEquals("application/vnd.android.package-archive", resolver.getType(u));
    }

    @Test
    public void regras() {
        // Each name must be refused twice: opening throws FileNotFoundException and query returns
        // a null cursor; ausente.apk has no file at all.
        for (String nome : new String[]{"jogo.txt", "..%2Fx.apk", "ausente.apk"}) {
            assertThrows(nome, FileNotFoundException.class,
                    () -> resolver.openFileDescriptor(uri(nome), "r"));
            assertNull(nome, resolver.query(uri(nome), null, null, null, null));
        }
        Uri u = uri("jogo.apk");
        // Even a valid name is readable only; mode "w" must raise SecurityException.
        assertThrows(SecurityException.class, () -> resolver.openFileDescriptor(u, "w"));
        assertThrows(UnsupportedOperationException.class,
                () -> resolver.insert(u, new ContentValues()));
    }
}
