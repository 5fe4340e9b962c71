/*
 * Writes byte data as an APK into the shared Downloads folder, and writes bitmaps into the image
 * gallery. saveApkFileToDownloads uses MediaStore on Android 10 (API 29) and later, and a direct
 * file write before that. Both paths use the fixed name FILE_NAME and return the Uri of the
 * written file, or null. The MediaStore path returns a content Uri; the legacy path returns a file
 * Uri built from the path. saveImageToGallery inserts a MediaStore image row, streams a JPEG into
 * it and reports nothing back to the caller.
 */
package com.cyvalio.sdk.basecommon.common.utils;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ContentResolverUtils {
    private static final String  DIRECTORY_NAME = Environment.DIRECTORY_DOWNLOADS;
    private static final String  FILE_NAME = "my_app.apk";

    public static Uri saveApkFileToDownloads(Context context, byte[] apkData) {
        // Null or empty data is rejected before any storage is touched, so no empty file or row is
        // created.
        if (apkData == null || apkData.length == 0) {
            return null;
        }

        // 根据系统版本选择存储实现
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android Q+ (API 29+) 使用 MediaStore API
            return saveApkFileToDownloadsApi29Plus(context, apkData);
        } else {
            return saveApkFileToDownloadsLegacy(apkData);
        }
    }

    /**
     * Repeats the caller's Android 10 check, so the Q-only MediaStore calls below are never
     * reached on older releases if this is called directly.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    private static Uri saveApkFileToDownloadsApi29Plus(Context context, byte[] apkData) {
        // 前置版本检查
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return null;
        }

        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, FILE_NAME);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "application/vnd.android.package-archive");
        // RELATIVE_PATH is the Downloads folder name, which places the file in the shared
        // Downloads collection.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, ContentResolverUtils.DIRECTORY_NAME);

        Uri fileUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        if (fileUri == null) {
            return null;
        }

        try (OutputStream outputStream = resolver.openOutputStream(fileUri)) {
            if (outputStream == null) {
                // A row was already inserted, so it is deleted to avoid leaving an entry with no
                // content.
                resolver.delete(fileUri, null, null);
                return null;
            }
            outputStream.write(apkData);
            outputStream.flush();
            return fileUri;

        } catch (IOException e) {
            e.printStackTrace();
            // The cleanup delete runs in its own try, so a failure there cannot replace the null
            // result with an exception.
            try {
                //发生 IO 错误时清理创建的条目
                resolver.delete(fileUri, null, null);
            } catch (Exception ignored) {}
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    private static Uri saveApkFileToDownloadsLegacy(byte[] apkData) {
        File publicDownloadsDir = Environment.getExternalStoragePublicDirectory(DIRECTORY_NAME);

        if (publicDownloadsDir == null) {
            return null;
        }

        // 确保目录存在
        if (!publicDownloadsDir.exists() && !publicDownloadsDir.mkdirs()) {
            return null;
        }

        // A file already at this path is overwritten, since FileOutputStream truncates it. Any
        // write failure, such as a missing storage permission, returns null.
        File apkFile = new File(publicDownloadsDir, FILE_NAME);
        try (FileOutputStream fileOutputStream = new FileOutputStream(apkFile)) {
            fileOutputStream.write(apkData);
            fileOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return Uri.fromFile(apkFile);
    }


    public static void saveImageToGallery(Context context, Bitmap bitmap, String displayName) {
        // 参数校验
        if (context == null || bitmap == null || displayName == null || displayName.isEmpty()) {
            // Invalid arguments return silently, with nothing inserted.
            return;
        }

        // 准备文件元数据信息
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        // Below Android 10 no RELATIVE_PATH is set, so MediaStore chooses the location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+ 使用相对于公共目录的路径
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }

        ContentResolver contentResolver = context.getContentResolver();
        final Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // 插入记录到 MediaStore 表中
        Uri imageUri = contentResolver.insert(externalContentUri, values);

        // If insert returns null, the stream is null or an exception occurs, nothing is written
        // and the caller is not told.
        if (imageUri != null) {
            try (OutputStream outputStream = contentResolver.openOutputStream(imageUri)) {
                if (outputStream != null) {
                    // 将 Bitmap 以 JPEG 格式压缩(质量 90%)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
