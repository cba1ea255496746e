/*
 * Exposes existing .apk files from the "atualizacao" folder under the app's external files
 * directory to other apps as read-only content. openFile and query both resolve the URI through
 * arquivo, so a bad name or an absent file becomes a FileNotFoundException in openFile and a null
 * cursor in query. insert throws; delete and update change nothing and report zero rows.
 */
package com.norvitor.instalador;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serve o APK da pasta "atualizacao" para o instalador do sistema.
 *
 * Somente arquivos *.apk que ja existam na pasta "atualizacao" sao expostos,
 * e o nome e validado: sem "/", "\" e ".." (impede escapar dessa pasta).
 */
public class ApkProvider extends ContentProvider {

    private static final String TIPO = "application/vnd.android.package-archive";

    /**
     * Only the last path segment is used, so a URI ending in /app.apk maps to atualizacao/app.apk
     * and earlier segments are ignored.
     */
    private File arquivo(Uri uri) throws FileNotFoundException {
        String nome = uri.getLastPathSegment();
        if (nome == null || !nome.endsWith(".apk")
                || nome.contains("/") || nome.contains("\\") || nome.contains("..")) {
            throw new FileNotFoundException("nome invalido");
        }
        File pasta = new File(getContext().getExternalFilesDir(null), "atualizacao");
        File f = new File(pasta, nome);
        // Directories and absent paths are rejected, so a descriptor is only ever opened on an
        // existing regular file.
        if (!f.isFile()) throw new FileNotFoundException(f.getPath());
        return f;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String modo) throws FileNotFoundException {
        // A null mode counts as read; any other mode, such as "rw", throws.
        if (modo != null && !modo.equals("r")) {
            throw new SecurityException("somente leitura");
        }
        return ParcelFileDescriptor.open(arquivo(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return TIPO;
    }

    @Override
    public Cursor query(Uri uri, String[] projecao, String selecao, String[] args, String ordem) {
        File f;
        try {
            f = arquivo(uri);
        } catch (FileNotFoundException e) {
            // A missing or invalid file gives a null cursor instead of an exception.
            return null;
        }
        MatrixCursor c = new MatrixCursor(new String[]{
                OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        c.addRow(new Object[]{f.getName(), f.length()});
        return c;
    }

    @Override public boolean onCreate() { return true; }

    @Override
    public Uri insert(Uri uri, ContentValues v) {
        throw new UnsupportedOperationException();
    }

    @Override public int delete(Uri uri, String s, String[] a) { return 0; }

    @Override
    public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
