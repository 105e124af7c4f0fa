/*
 * File helpers: an MD5 hex digest of a file, creating and deleting files and directories, an
 * existence check, a file name derived from a download URL and decoding a Bitmap from a file.
 * deleteDirectory removes a tree by calling deleteFile for plain files and itself for
 * subdirectories, depth first. Failures are mostly logged through LogUtil and reported as false,
 * an empty string or null rather than thrown.
 */
package com.nd.diandong.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nd.diandong.android.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileUtils
{
    // 计算文件的MD5值
    public static String jarEncoder(String path)
    {
        // Stays empty on any failure, such as a missing or unreadable file, since the catch below
        // swallows it.
        String jarCode = "";
        try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(path)))
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 读取缓冲区
            byte[] dataBytes = new byte[1024];
            // 每次读取的字节数
            int nRead = 0;
            // 循环读取文件内容并进行MD5码计算
            nRead = bis.read(dataBytes);
            // read returns -1 at the end of the stream, which ends the loop.
            while (nRead > 0)
            {
                // 从缓冲区送数据到MD5类中进行MD5计算
                md.update(dataBytes, 0, nRead);
                nRead = bis.read(dataBytes);
            }
            // 调用MD5类的digest()方法得到长度为16的字节数组
            byte[] bs = md.digest();
            // 将字节数组转换为16进制字符串
            StringBuffer stringbuffer = new StringBuffer();
            for (int i = 0; i < bs.length; i++)
            {
                // Bytes below 0x10 give one hex digit and get a leading zero, e.g. 0x0A becomes
                // "0a", so the 16 digest bytes always give 32 characters.
                if (Integer.toHexString(0xFF & bs[i]).length() == 1)
                {
                    stringbuffer.append("0").append(Integer.toHexString(0xFF & bs[i]));
                }
                else
                {
                    stringbuffer.append(Integer.toHexString(0xFF & bs[i]));
                }
            }
            jarCode = stringbuffer.toString();
        }
        catch (Exception e)
        {}
        return jarCode;
    }

    /**
     * 创建文件目录.
     * 
     * @param strDire
     *            文件目录
     * @return boolean
     */
    public static boolean createDire(final String strDire)
    {
        boolean flag = false;
        File file = new File(strDire);
        try
        {
            if (!file.exists())
            {
                // mkdir creates only the last level, so a missing parent makes this false.
                flag = file.mkdir();
            }
            else
            {
                // An existing path counts as success even when it is a plain file.
                flag = true;
            }
        }
        catch (Exception e)
        {
            LogUtil.e("FileUtils.java", "createDireException", e);
        }
        return flag;
    }

    /**
     * 新建文件.
     * 
     * @param strFile
     *            文件路径
     * @return boolean
     */
    public static boolean createFile(final String strFile)
    {
        boolean flag = false;
        File file = new File(strFile);
        try
        {
            // An existing file leaves flag false, so false means either a failure or that the file
            // was already there.
            if (!file.exists())
            {
                flag = file.createNewFile();
            }

        }
        catch (Exception e)
        {
            LogUtil.e("FileUtils.java", "createFileException", e);
        }
        return flag;
    }

    /**
     * 删除文件.
     * 
     * @param strFile
     *            String
     * @return boolean
     */
    public static boolean delFile(final String strFile)
    {
        boolean flag = false;
        try
        {
            File file = new File(strFile);
            // delete returns false for a missing path or a directory that still has entries.
            flag = file.delete();
        }
        catch (Exception e)
        {
            LogUtil.e("FileUtils.java", "delFileExceptione:", e);
        }
        return flag;
    }

    public static boolean deleteDirectory(String sPath) {
        // 如果sPath不以文件分隔符结尾，自动添加文件分隔符
        boolean flag=false;
        // A trailing separator is added before building the File.
        if (!sPath.endsWith(File.separator)) {
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
        	LogUtil.d("newZip", "===don't exist==");
            return false;
        }
         // Starts true so an empty directory goes straight on to deleting itself.
         flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                // Stops at the first child that fails, leaving the remaining children and this
                // directory in place.
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            } // 删除子目录
            else {
                // Recursion goes one level deeper for each nested directory.
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }
        if (!flag)
            return false;
        // 删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 删除文件.
     * 
     * @param filePath
     *            String 文件路径
     * @return boolean
     */
    public static boolean deleteFile(String filePath)
    {
        boolean flag = false;
        // 路径为文件且存在则进行删除
        File file = new File(filePath);
        // flag reports that a regular file existed; the result of delete itself is not checked.
        if (file.isFile() && file.exists())
        {
            file.delete();
            flag = true;
        }
        return flag;
    }

    /**
     * 判断文件是否存在.
     * 
     * @param file
     *            File
     * @return boolean
     */
    public static boolean existsFile(final File file)
    {
        return file.exists();
    }

    /**
     * 根据下载URL获取相应的文件名称.
     * 
     * @param URL
     *            下载URL
     * @return String 文件名称
     */
    public static String getFileName(String URL)
    {
        String URLtmp = URL.replaceAll("http://", "");
        URLtmp = URLtmp.replaceAll("/", "");
        URLtmp = URLtmp.replaceAll("\\.", "");
        // A result shorter than three characters makes substring throw
        // StringIndexOutOfBoundsException.
        URLtmp = URLtmp.substring(0, URLtmp.length() - 3) + ".zip";
        return URLtmp;
    }

    /**
     * 从文件读取Bitmap对象.
     * 
     * @param fileName
     *            图片文件
     * @return Bitmap 图片资源
     */
    public static Bitmap readImageResource(final File fileName)
    {
        Bitmap bitmap = null;
        try (InputStream is = new FileInputStream(fileName))
        {
            // decodeStream gives null for data it cannot decode; a file that cannot be opened also
            // yields null.
            bitmap = BitmapFactory.decodeStream(is);
        }
        catch (Exception e)
        {
            LogUtil.e("FileUtils.java", "readImageResourceException:", e);
        }
        return bitmap;
    }

}
