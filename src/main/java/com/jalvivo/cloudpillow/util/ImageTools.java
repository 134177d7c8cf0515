/*
 * Static helpers for picture files: checking external storage, reading and writing PNGs named
 * <name>.png under a directory, and decoding or resizing bitmaps. compressBitmap reads only the
 * image bounds first, then decodes at a power-of-two sample size so that large photos load small.
 */
package com.jalvivo.cloudpillow.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理类: pictures are kept as <path>/<name>.png, the file FileUtil.createFile(name) names.
 */
public class ImageTools {
    // compressBitmap shrinks a picture until neither side is over this many pixels
    private static final int MAX_SIDE = 480;

    /**
     * 检查SD卡是否可用
     */
    public static boolean checkSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 从SD卡读取图片, null when there is none
     */
    public static Bitmap getPhotoFromSDCard(String path, String photoName) {
        File file = new File(path, photoName + ".png");
        // File.length() is 0 for a missing file as well as an empty one, so both give null without
        // an attempt to decode.
        if (file.length() == 0) return null;
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * 保存图片到SD卡
     */
    public static void savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
        // A null bitmap or unmounted storage makes the save a silent no-op.
        if (photoBitmap == null || !checkSDCardAvailable()) return;
        File dir = new File(path);
        // mkdirs also creates any missing parent directories.
        if (!dir.exists()) dir.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, photoName + ".png"));
            // PNG is lossless, so the quality value of 100 does not change the output.
            photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally, so the file handle is freed even when writing
            // fails; close errors are only printed.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 压缩图片: decodes the file at a sample size that keeps both sides within MAX_SIDE
     */
    public static Bitmap compressBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles until both sides fit; e.g. for 2000×1500: 1000×750 at 2, 500×375 at 4, and
        // 250×187 at 8, giving a sample size of 8. An unreadable file leaves the sizes at -1, so
        // the loop ends at 1.
        while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        // It must be reset, or the second decode would again return no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 缩放图片
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        // true applies bilinear filtering; the aspect ratio is kept only if width and height keep
        // it.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
