/*
 * Reads and writes camera images as named files inside the app's private files directory.
 */
package com.pelvavo.daka.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照图片存放在应用的 files 目录
 */
public class ImageSaveUtil {

    public static String loadCameraBitmapPath(Context context, String name) {
        // Builds the full path as the files directory, a separator and name; the file may not
        // exist yet.
        return context.getFilesDir() + File.separator + name;
    }

    public static Bitmap loadBitmapFromPath(Context context, String path) {
        // The context parameter is unused; decodeFile returns null if the file is missing or
        // cannot be decoded.
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 以较低质量压缩保存，用于上传
     */
    public static void saveCameraBitmapLow(Context context, Bitmap bitmap, String name) {
        // A null bitmap, such as a camera result without a thumbnail, is ignored and leaves any
        // older file in place.
        if (bitmap == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(loadCameraBitmapPath(context, name))) {
            // JPEG quality 50 out of 100 trades detail for size. Try-with-resources closes the
            // stream even if compress fails, and an IOException is only printed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
