/*
 * Keeps a lazily created instance that builds a per-account folder on external storage and creates
 * empty .png files inside it. createFile and getFilePath go through getUserRootPath, which builds
 * the folder on first use. The folder is cached in userFile, so after an account change the
 * earlier account's path is still returned while that folder exists.
 */
package com.jalvivo.cloudpillow.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 文件管理类
 */

public class FileUtil {
    private static FileUtil fu;
    private File userFile;
    private final String FileRootName = "jalvivo";
    private String userRootFilePath;
    public FileUtil() {}

    public static FileUtil getInstance() {
        if (fu == null) {
            return fu = new FileUtil();
        }
        return fu;
    }

    /**
     * 创建用户图片存储跟目录
     */
    public void createUserRootFile() {
        // When storage is not available, userFile stays null and no folder is made.
        if (ImageTools.checkSDCardAvailable()) {
            // Example path: <external storage>/jalvivo/<username>.
            userFile = new File(Environment.getExternalStorageDirectory() + File.separator
                    + FileRootName + File.separator + Constants.CURRENT_ACCOUNT.getUsername());
            if (!userFile.exists()) {
                // The mkdirs result is not checked, so a failed create still leaves userFile set.
                userFile.mkdirs();
            }
        }
    }

    /**
     * On a miss calls createUserRootFile once and returns its path even when the directory could not
     * be made; null when storage has not been mounted.
     */
    public String getUserRootPath() {
        if (userFile != null && userFile.exists()) {
            userRootFilePath = userFile.getAbsolutePath();
            return userRootFilePath;
        } else {
            createUserRootFile();
            return userFile == null ? null : userFile.getAbsolutePath();
        }
    }

    public File createFile(String fileName) {
        // For fileName "avatar" this is <root>/avatar.png; with a null root, File treats the name
        // as a relative path.
        File file = new File(getUserRootPath(), fileName + ".png");
        if (file.exists()) {
            return file;
        } else {
            try {
                // An IOException is only printed, and the File is returned even though it may not
                // exist.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    public String getFilePath(String fileName) {
        return createFile(fileName).getAbsolutePath();
    }
}
