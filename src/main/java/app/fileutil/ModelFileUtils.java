/*
 * Unpacks a zip archive into a directory, deletes file trees, and computes SHA-256 hex digests of
 * single files and of whole directory trees. unZipFile passes one shared ZipInputStream to
 * extractFile for each file entry, so the stream must sit on that entry when extractFile reads it.
 * getDirSha256 walks the tree through listAllFiles, hashes each item with getFileSha256, then
 * hashes the joined hex strings again; bytesToHex renders every digest.
 */
package app.fileutil;

import com.huawei.hms.mlsdk.common.MLException;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import app.cylevio.SafeLog;

public class ModelFileUtils {
    /**
     * Copies the bytes of the entry the stream currently sits on into file, replacing any existing
     * file; read returns -1 at the end of that entry, not of the archive. Failures, including a
     * missing parent directory, are logged and swallowed, so the caller goes on to the next entry.
     */
    private static void extractFile(ZipInputStream zipin, String file) {
        if (zipin == null) {
            SafeLog.error("MLSDK_MODEL_FileFolderUtils", "ZipInputStream can not null");
            return;
        }
        // Only paths made of plain characters are written out
        if (!Pattern.matches("^[0-9A-Za-z_/\\-.]+$", file)) {
            // The whole joined path is tested, so "/data/model/a.bin" passes, while any path whose
            // destination directory holds a space is skipped.
            SafeLog.error("MLSDK_MODEL_FileFolderUtils", "extractFile untrusted file: " + file);
            return;
        }
        FileOutputStream fout = null;
        BufferedOutputStream buffout = null;
        try {
            fout = new FileOutputStream(file);
            buffout = new BufferedOutputStream(fout);
            byte[] b = new byte[1024];
            while (true) {
                int t = zipin.read(b);
                if (t == -1) {
                    break;
                }
                buffout.write(b, 0, t);
            }
        } catch (IOException e2) {
            SafeLog.error("MLSDK_MODEL_FileFolderUtils", "extractFile failed");
        } finally {
            // The buffered stream is closed first so its pending bytes are flushed into fout; fout
            // is closed again in the inner finally in case that first close threw.
            try {
                if (buffout != null) {
                    buffout.close();
                }
            } catch (IOException e3) {
                SafeLog.error("MLSDK_MODEL_FileFolderUtils", "copyFile close failed: " + e3.getMessage());
            } finally {
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (IOException e4) {
                        SafeLog.error("MLSDK_MODEL_FileFolderUtils", "copyFile close failed: " + e4.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Unpacks each entry of srcFile under destDir, and a null srcFile does nothing. An entry name
     * containing "../" throws MLException with code 2. A directory that exists already is reused; a
     * failed mkdir ends the unzip without error, and IO failures are only logged.
     */
    public static void unZipFile(File srcFile, File destDir) throws MLException {
        if (srcFile == null) {
            return;
        }
        FileInputStream fin = null;
        ZipInputStream zipin = null;
        try {
            fin = new FileInputStream(srcFile);
            zipin = new ZipInputStream(fin);
            for (ZipEntry entry = zipin.getNextEntry(); entry != null; entry = zipin.getNextEntry()) {
                String name = entry.getName();
                // Entries pointing outside the destination directory abort the unzip
                if (name.contains("../")) {
                    SafeLog.warn("MLSDK_MODEL_FileFolderUtils", "The unzip path invalid, stop unzip");
                    throw new MLException("The unzip path invalid, stop unzip", 2);
                }
                // Entry names use forward slashes, so entry "sub/a.bin" under destDir "/m" becomes
                // "/m/sub/a.bin".
                String outPutName = destDir + File.separator + name;
                if (!entry.isDirectory()) {
                    extractFile(zipin, outPutName);
                } else if (!new File(outPutName).mkdir() && !new File(outPutName).isDirectory()) {
                    SafeLog.error("MLSDK_MODEL_FileFolderUtils", "unZipFile mkdir failed");
                    return;
                }
                zipin.closeEntry();
            }
        } catch (IOException e2) {
            SafeLog.error("MLSDK_MODEL_FileFolderUtils", "unZipFile failed: " + e2.getMessage());
        } finally {
            try {
                if (zipin != null) {
                    zipin.close();
                }
            } catch (IOException e3) {
                SafeLog.error("MLSDK_MODEL_FileFolderUtils", "copyFile close failed: " + e3.getMessage());
            } finally {
                if (fin != null) {
                    try {
                        fin.close();
                    } catch (IOException e4) {
                        SafeLog.error("MLSDK_MODEL_FileFolderUtils", "copyFile close failed: " + e4.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Deletes depth first, children before their directory, and stops at the first failure,
     * returning false and leaving the rest in place. A path that does not exist counts as deleted.
     * If list returns null, the directory itself is still tried.
     */
    public static boolean deleteRecursively(File filePath) {
        if (!filePath.exists()) {
            return true;
        }
        if (!filePath.isDirectory()) {
            return filePath.delete();
        }
        String[] fileList = filePath.list();
        if (fileList != null) {
            for (String name : fileList) {
                if (!deleteRecursively(new File(filePath, name))) {
                    return false;
                }
            }
        }
        return filePath.delete();
    }

    /**
     * Reads the file in 1024-byte chunks into one digest and returns 64 lowercase hex characters;
     * null input, a directory, a missing file or a read error all give null.
     */
    public static String getFileSha256(File file) {
        if (file == null) {
            return null;
        }
        if (!file.isFile()) {
            return null;
        }
        byte[] buffer = new byte[1024];
        FileInputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            in = new FileInputStream(file);
            while (true) {
                int len = in.read(buffer, 0, 1024);
                if (len == -1) {
                    break;
                }
                digest.update(buffer, 0, len);
            }
            return bytesToHex(digest.digest());
        } catch (NoSuchAlgorithmException | IOException e) {
            SafeLog.error("MLSDK_MODEL_Sha256Utils", "getFileSha256 failed: " + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e2) {
                    SafeLog.error("MLSDK_MODEL_Sha256Utils", "getFileSha256 failed " + e2.getMessage());
                }
            }
        }
    }

    /**
     * Returns every file and directory below rootPath in pre-order, each directory ahead of its
     * contents; a root that cannot be listed yields an immutable empty list.
     */
    private static List<File> listAllFiles(File rootPath) {
        List<File> allFiles = new ArrayList<>();
        File[] childrenFiles = rootPath.listFiles();
        if (childrenFiles == null) {
            return Collections.emptyList();
        }
        for (File child : childrenFiles) {
            allFiles.add(child);
            if (child.isDirectory()) {
                allFiles.addAll(listAllFiles(child));
            }
        }
        return allFiles;
    }

    public static String getDirSha256(File dir) {
        StringBuilder encrypted = new StringBuilder();
        // Directories are in the list too, and getFileSha256 returns null for them, so each one
        // appends the four characters "null". Items come in the order listFiles gives, so the
        // result depends on that order.
        for (File file : listAllFiles(dir)) {
            encrypted.append(getFileSha256(file));
        }
        String shaStr = encrypted.toString();
        String encodeStr = null;
        // An empty tree leaves the builder empty and gives null rather than the hash of an empty
        // string.
        if (shaStr == null || shaStr.isEmpty()) {
            return null;
        }
        try {
            encodeStr = bytesToHex(MessageDigest.getInstance("SHA-256").digest(shaStr.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            SafeLog.error("MLSDK_MODEL_Sha256Utils", "getSha256ByString failed: " + e.getMessage());
        }
        if (encodeStr == null || encodeStr.isEmpty()) {
            return null;
        }
        return encodeStr;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder sha256 = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 255 maps the signed byte to 0..255, so byte -1 gives "ff"; a single
            // digit such as "a" for 10 gets a leading zero, giving "0a".
            String shaHex = Integer.toHexString(b & 255);
            if (shaHex.length() == 1) {
                sha256.append('0');
            }
            sha256.append(shaHex);
        }
        return sha256.toString();
    }
}
