/*
 * Unpacks a zip file into a directory, creating folders as needed and streaming each file entry
 * out in 8 KB chunks. extractZipFromDir turns its string arguments into files and reports success
 * as a boolean, while unzip throws on failure. Every entry path passes through resolveEntry, which
 * keeps extraction inside the destination.
 */
package jp.obtenor.app.ccpltheme.theme1838;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor {
    private static final String TAG = ZipExtractor.class.getSimpleName();

    /**
     * The destination comes first, then the zip name and the folder holding it. Any IOException is
     * logged and turned into false.
     */
    public static boolean extractZipFromDir(String dstDir, String zipFileName, String zipDir) {
        boolean result = true;

        File file = new File(zipDir + "/" + zipFileName);
        File dir = new File(dstDir);

        try {
            unzip(file, dir);
        } catch (IOException e) {
            result = false;
            Log.e(TAG, "" + e.getMessage());
        }

        return result;
    }

    /**
     * Entries are handled in archive order. An exception stops the run and leaves entries already
     * written on disk, and the zip is closed in either case.
     */
    public static void unzip(File file, File dir) throws IOException {
        ZipFile zipFile = new ZipFile(file);

        try {
            //ZipFileの中の情報（フォルダやファイル）を次々に取得
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File entryFile = resolveEntry(dir, entry.getName());
                if (entry.isDirectory()) {
                    //フォルダならフォルダを作成するだけ
                    if (!entryFile.exists()) {
                        entryFile.mkdirs();
                    }
                } else {
                    //ファイルだったら、フォルダが無ければフォルダを作成
                    if (!entryFile.getParentFile().exists()) {
                        entryFile.getParentFile().mkdirs();
                    }

                    //そして、ファイルを抜き出す
                    InputStream is = zipFile.getInputStream(entry);
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(entryFile));

                    try {
                        final int BUFFER_SIZE = 1024 * 8; //8K Bytes
                        int size;
                        byte buffer[] = new byte[BUFFER_SIZE];
                        while (true) {
                            size = is.read(buffer);
                            if (-1 == size) {
                                break;
                            }
                            bos.write(buffer, 0, size);
                        }
                    } finally {
                        // Both streams are closed even if copying fails partway through.
                        is.close();
                        bos.close();
                    }
                }
            }
        } finally {
            zipFile.close();
        }
    }

    /**
     * Compares canonical paths, so .. segments are resolved first. For example, with dir /c and
     * name ../x the path becomes /x, which is neither /c nor under /c/, so an IOException is
     * thrown. The separator suffix stops /cache2 from passing as inside /cache.
     */
    private static File resolveEntry(File dir, String name) throws IOException {
        File target = new File(dir, name);
        String base = dir.getCanonicalPath();
        String path = target.getCanonicalPath();
        if (!path.equals(base) && !path.startsWith(base + File.separator)) {
            throw new IOException("Entry is outside of the target dir: " + name);
        }
        return target;
    }
}
