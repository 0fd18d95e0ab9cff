/*
 * Gives each installation a random UUID string that is written once to a file in the app's files
 * directory and read back into a static cache on the first id call. id is synchronized, so
 * concurrent first calls cannot each write a different value, and later calls return the cached
 * string without touching the file.
 */
package com.brametro.dalvetor.v2.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * The id of this installation (PCID): made once, kept in the file INSTALLATION, sent as the PCID
 * cookie. sID holds it once id(Context) has run.
 */
public class Installation {

    private static final String INSTALLATION = "INSTALLATION";

    public static String sID = null;

    public synchronized static String id(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    writeInstallationFile(installation);
                }
                sID = readInstallationFile(installation);
            } catch (IOException e) {
                // A read or write failure surfaces as an unchecked exception and leaves sID null,
                // so the next call goes through the file again.
                throw new RuntimeException(e);
            }
        }
        return sID;
    }

    private static String readInstallationFile(File installation) throws IOException {
        FileInputStream in = new FileInputStream(installation);
        try {
            byte[] bytes = new byte[(int) installation.length()];
            int read = 0;
            while (read < bytes.length) {
                // Reads in a loop because one read may return fewer bytes than asked; a negative
                // count means end of file, and only the bytes read are decoded.
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, "UTF-8");
        } finally {
            in.close();
        }
    }

    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        try {
            out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
