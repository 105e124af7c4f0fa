/*
 * Unpacks every zip entry from a stream or a file into an output directory, rejecting any entry
 * whose canonical path lies outside that directory, and copies one file to another. Both doExtract
 * overloads run the same loop and differ only in where the zip data comes from. Each entry is
 * written as a single file.
 */
package com.nd.diandong.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil
{
    /**
     * Extract the file.
     * 
     * @param is
     *            InputStream
     * @param outputDirectory
     *            File
     * @exception IOException
     */
    public static void doExtract(InputStream is, File outputDirectory) throws IOException
    {
        ZipInputStream zis = null;
        try
        {
            zis = new ZipInputStream(is);
            ZipEntry ze = null;
            // One buffer is reused for every entry.
            byte[] buf = new byte[8196];

            while ((ze = zis.getNextEntry()) != null)
            {

                // No parent directories are created, so an entry in a folder that does not exist
                // yet, or a directory entry, makes FileOutputStream throw.
                File out = new File(outputDirectory, ze.getName());
                // 拒绝解压到目标目录之外的条目
                if (!out.getCanonicalPath().startsWith(outputDirectory.getCanonicalPath() + File.separator))
                {
                    throw new IOException("Bad zip entry: " + ze.getName());
                }
                try (FileOutputStream fos = new FileOutputStream(out))
                {
                    int nRead = 0;

                    // read returns -1 at the end of the current entry, not the end of the archive.
                    while ((nRead = zis.read(buf)) != -1)
                    {
                        fos.write(buf, 0, nRead);
                    }
                }
                zis.closeEntry();
            }
        }
        finally
        {
            if (zis != null)
            {
                // Closing the ZipInputStream also closes the InputStream the caller passed in.
                zis.close();
            }
        }
    }

    /**
     * Extract the file.
     * <p>
     * 解压缩
     * 
     * @param file
     *            File
     * @param outputDirectory
     *            File
     * @exception IOException
     */
    public static void doExtract(File file, File outputDirectory) throws IOException
    {
        ZipInputStream zis = null;
        try
        {
            // The FileInputStream is wrapped at once, so the finally block closes it through zis.
            zis = new ZipInputStream(new FileInputStream(file));
            ZipEntry ze = null;
            byte[] buf = new byte[8196];

            while ((ze = zis.getNextEntry()) != null)
            {

                File out = new File(outputDirectory, ze.getName());
                // 拒绝解压到目标目录之外的条目
                if (!out.getCanonicalPath().startsWith(outputDirectory.getCanonicalPath() + File.separator))
                {
                    // Entries already extracted stay on disk when a later entry is rejected.
                    throw new IOException("Bad zip entry: " + ze.getName());
                }
                try (FileOutputStream fos = new FileOutputStream(out))
                {
                    int nRead = 0;

                    while ((nRead = zis.read(buf)) != -1)
                    {
                        fos.write(buf, 0, nRead);
                    }
                }
                zis.closeEntry();
            }
        }
        finally
        {
            if (zis != null)
            {
                zis.close();
            }
        }
    }

    /**
     * Copy the file to the file.
     * <p>
     * 复制文件
     * 
     * @param zipFile
     *            File
     * @param upgradeFile
     *            File
     * @exception IOException
     */
    public static void copyFile(File zipFile, File upgradeFile) throws IOException
    {
        // upgradeFile is created, or truncated if it exists, before any byte is copied.
        try (FileInputStream fis = new FileInputStream(zipFile);
                FileOutputStream fos = new FileOutputStream(upgradeFile))
        {
            // 1024 * 2048 gives a 2,097,152-byte buffer, allocated on each call.
            int DEFAULT_BUFFER_SIZE = 1024 * 2048;

            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
            int len = 0;
            while ((len = fis.read(buffer)) != -1)
            {
                fos.write(buffer, 0, len);
            }
            // Both streams are closed when the copy ends, also after an exception.
            fos.flush();
        }
    }

}
