/*
 * Static helpers around the system camera, gallery and crop activities, plus the two conversions
 * their results need. Callers start openCamera, openAlbum or cropImage with a request code and
 * receive the outcome in their own onActivityResult. getImagePath turns a returned Uri into a
 * filesystem path through the content resolver, and getBitmapFromUri decodes one into a Bitmap.
 * queryPath and getBitmapFromUri catch their failures and return null.
 */
package com.renrimex.shangyitong.module.account.view;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * The five picture jobs of the edit screens: take a photo, pick from the album, turn a picked Uri
 * into a file path, crop, and decode the result.
 */
public class ImagePicker {

    /**
     * Starts the camera; the photo is written to out.
     */
    public static void openCamera(Activity activity, Uri out, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        // The grant flags let the camera app write into out when it is a content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the album; the picked Uri comes back as the result's data.
     */
    public static void openAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * File path of a file, media or document Uri; null when it can't be resolved.
     */
    public static String getImagePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A Uri with no scheme is taken as a bare path, the same rule getBitmapFromUri uses.
        if (uri.getScheme() == null || "file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids have the form type:id or volume:path, and split[1] is the part after
            // the first colon.
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // An id with no colon resolves to the storage root itself.
                return Environment.getExternalStorageDirectory() + "/" + (split.length > 1 ? split[1] : "");
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    return queryPath(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    // non-numeric id: fall through to the query on the Uri itself
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // For id image:42 this selects the row with _ID 42 from the external images table;
                // an id without a colon is used whole.
                return queryPath(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{split.length > 1 ? split[1] : docId});
            }
        }
        // Reached for plain content Uris and for documents that matched no branch or had a
        // non-numeric download id.
        return queryPath(context, uri, null, null);
    }

    private static String queryPath(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            // Only the DATA column is requested. A provider without it makes getColumnIndexOrThrow
            // throw, which the catch turns into null.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // The cursor is closed on every path, including the early return and an exception.
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Starts the system crop of src with the given aspect and output size, written to out.
     */
    public static void cropImage(Activity activity, Uri src, Uri out, int aspectX, int aspectY, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // return-data false asks the crop activity to write to out instead of returning the bitmap
        // in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        // The format is passed as the enum's name, JPEG.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Decodes the picture at uri (content, file or a bare path); null when it can't be read.
     */
    public static Bitmap getBitmapFromUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = uri.getScheme() == null ? new FileInputStream(uri.getPath())
                    : context.getContentResolver().openInputStream(uri);
            // decodeStream returns null for data it cannot decode, and that null is passed on to
            // the caller.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    // A failure while closing is ignored so it cannot replace the decoded result.
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
