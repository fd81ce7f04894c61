/*
 * Obtains a bitmap from the camera or the photo gallery. showImageSourceDialog offers the two
 * sources and routes the choice to takePhoto or pickFromGallery. The gallery path decodes the
 * chosen file and passes the bitmap to the callback. takePhoto starts the camera with an output
 * file in DCIM/IMMQY on external storage, keeps that file in the static photoFile, and requests a
 * result under REQUEST_IMAGE_CAPTURE.
 */
package com.renrimex.shangyitong.control;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.torvanex.android.App2;
import com.torvanex.android.callback.Consumer;
import com.torvanex.android.callback.TriConsumer;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ImagePickerActivity extends Activity {

    public static File tempFile;
    public static final int REQUEST_IMAGE_CAPTURE = 19001;
    private static int sdkVersion = 0;

    private static String imageMimeType = "image/jpeg";

    public static File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showImageSourceDialog(final Consumer<Bitmap> callback) {
        List<String> items = new ArrayList<String>();
        items.add("拍照");
        items.add("从相册选择");
        SingleItemSelectorDialog.showItems("选择图像", items, new TriConsumer<SingleItemSelectorDialog, Integer, String>() {
            @Override
            public void accept(final SingleItemSelectorDialog singleItemSelectorDialog, Integer integer, String s) {
                // Index 0 is the first list entry (take photo) and index 1 the second (gallery),
                // in the order the items were added.
                if (integer == 0) {
                    takePhoto(callback);
                } else
                if (integer == 1) {
                    ImagePickerActivity.pickFromGallery(callback);
                }
            }
        });
    }

    public static void pickFromGallery(final Consumer<Bitmap> callback) {
        GalleryFinal.openGallerySingle(0, new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int i, List<PhotoInfo> list) {
                // The file path is wrapped as a content URI through the app's FileProvider, whose
                // authority is the package name plus ".provider", so MediaStore can open it
                // through the content resolver.
                Uri imageUri = FileProvider.getUriForFile(
                        App2.getInstance().getApplicationContext(),
                        App2.getInstance().getApplicationContext().getPackageName() + ".provider",
                        new File(list.get(0).getPhotoPath()));
                ContentResolver resolver = App2.getInstance().getContentResolver();
                try {

                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, imageUri);
                    if (callback != null) {
                        callback.accept(bitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHanlderFailure(int i, String s) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void takePhoto(final Consumer<Bitmap> callback) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing happens when no installed app can handle the capture intent.
        if (takePictureIntent.resolveActivity(App2.getInstance().getApplicationContext().getPackageManager()) != null) {
            String fileName;
            // Names the file after the current time to the second, as immqy_ followed by the
            // 14-digit yyyyMMddHHmmss stamp and .jpg, so photos taken in different seconds get
            // distinct names.
            fileName = String.format("immqy_%s.jpg",
                    new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()));

            File path = new File(Environment.getExternalStorageDirectory(), "/DCIM/IMMQY/");
            if (!path.exists()) {
                path.mkdirs();
            }

            photoFile = new File(path, fileName);


            String dir = photoFile.getAbsolutePath();
            if (dir != null) {
                sdkVersion = Build.VERSION.SDK_INT;
                ImagePickerActivity activity = this;
                if (sdkVersion >= 24){
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, dir);
                    contentValues.put(MediaStore.Images.Media.MIME_TYPE, imageMimeType);
                    Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,contentValues);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    activity.startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                }else {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    activity.startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                }
            }
        }
    }

}
