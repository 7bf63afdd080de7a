package com.camera.photocollage.utils;

import java.io.File;

public class FileUtils {
    /**
     * Deletes the file at path; false when there was none or it could not be deleted.
     */
    public static boolean delete(String path) {
        File file = new File(path);
        return file.exists() && file.delete();
    }
}
