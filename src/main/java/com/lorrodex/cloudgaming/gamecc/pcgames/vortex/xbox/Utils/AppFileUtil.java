/*
 * Appends one UTF-8 text line per call to a named file, creating its folder first when needed.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class AppFileUtil {

    /**
     * Appends content as one line to dirPath/fileName, creating the folder and the file when
     * missing. Synchronized so lines written from several threads do not interleave.
     */
    public static synchronized void writeTxtToFile(String content, String dirPath, String fileName) {
        File dir = new File(dirPath);
        // A folder that is missing and cannot be created turns the call into a silent no-op:
        // nothing is written and no error reaches the caller.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, fileName);
        // The true flag opens the file in append mode, so earlier lines stay and each call adds
        // exactly one CRLF-terminated line.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(content + "\r\n");
        } catch (IOException e) {
            // A write failure is only printed, so callers never see it.
            e.printStackTrace();
        }
    }
}
