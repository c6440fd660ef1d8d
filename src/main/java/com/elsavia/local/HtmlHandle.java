/*
 * Copies every file in the assets html folder into a private files directory, walking the assets
 * twice: first to add up their sizes, then to write them. needCopyHtmlZip decides whether a copy
 * is due by looking only for index.html. When free space is below the summed size, nothing is
 * written and the method returns 1.
 */
package com.elsavia.local;

import android.content.Context;

import com.elsavia.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the offline html pages from assets "CWSDK/html" to files/cw_html.
 */
public class HtmlHandle {
    private static final String ASSET_DIR = "CWSDK/html";
    private Context context;
    private File dir;
    /**
     * One buffer serves every copy, so a single HtmlHandle must not copy on two threads at once.
     */
    private byte[] buf = new byte[8192];

    public HtmlHandle(Context c) {
        context = c;
        dir = new File(c.getFilesDir(), "cw_html");
    }

    public boolean needCopyHtmlZip() {
        return !new File(dir, "index.html").exists();
    }

    /** @return 1 when free space is short (nothing copied), else 0 */
    public int copyAssetHtml() {
        try {
            String[] names = context.getAssets().list(ASSET_DIR);
            long size = 0;
            // With a null output this pass only measures; two assets of 3000 and 5000 bytes need
            // 8000 usable bytes.
            for (String n : names) {
                size += copy(n, null);
            }
            if (context.getFilesDir().getUsableSpace() < size) {
                return 1;
            }
            dir.mkdirs();
            for (String n : names) {
                // Files already present under the same name are overwritten.
                copy(n, new FileOutputStream(new File(dir, n)));
            }
        } catch (IOException e) {
            LogUtil.errorLog("HtmlHandle", "copyAssetHtml:" + e);
        }
        return 0;
    }

    /** Streams one asset into out (only counts when out is null); returns its size. */
    private long copy(String name, OutputStream out) throws IOException {
        InputStream in = context.getAssets().open(ASSET_DIR + "/" + name);
        long n = 0;
        try {
            int len;
            while ((len = in.read(buf)) > 0) {
                if (out != null) {
                    out.write(buf, 0, len);
                }
                n += len;
            }
        } finally {
            in.close();
            // The output stream is closed here too, so the FileOutputStream is released even when
            // a read fails.
            if (out != null) {
                out.close();
            }
        }
        return n;
    }
}
