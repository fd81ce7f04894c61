/* Stand-in for the LocalAlbum picker library (com.example.localalbum), a demo module that no registry serves; its R comes from this project's resources (aapt --extra-packages). */
package com.example.localalbum.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/** Picker state shared with the album screen: the limit, the count already chosen, the checked images. */
public class LocalImageHelper {
    private static LocalImageHelper instance;

    private final Context context;
    private final List<LocalFile> checkedItems = new ArrayList<LocalFile>();
    private int maxSize = 9;
    private int currentSize;
    private boolean resultOk;

    private LocalImageHelper(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new LocalImageHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static LocalImageHelper getInstance() {
        return instance;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(int currentSize) {
        this.currentSize = currentSize;
    }

    public boolean isResultOk() {
        return resultOk;
    }

    public void setResultOk(boolean resultOk) {
        this.resultOk = resultOk;
    }

    public List<LocalFile> getCheckedItems() {
        return checkedItems;
    }

    /** The images of the media store, newest first. */
    public List<LocalFile> getAllImages() {
        List<LocalFile> list = new ArrayList<LocalFile>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
        Cursor c = null;
        try {
            c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
        } catch (RuntimeException e) {
            return list;
        }
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                LocalFile f = new LocalFile();
                Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(c.getLong(0)));
                f.setOriginalUri(uri.toString());
                f.setThumbnailUri(uri.toString());
                f.setAbsolutePath(c.getString(1));
                f.setWidth(c.getInt(2));
                f.setHeight(c.getInt(3));
                list.add(f);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** One image: its uris, file path and size, and its upload state. */
    public static class LocalFile {
        private String originalUri;
        private String thumbnailUri;
        private String absolutePath;
        private int orientation;
        private int width;
        private int height;
        private String ossObjectName;
        private boolean upload;
        private boolean hasHandled;

        public String getOriginalUri() {
            return originalUri;
        }

        public void setOriginalUri(String originalUri) {
            this.originalUri = originalUri;
        }

        public String getThumbnailUri() {
            return thumbnailUri;
        }

        public void setThumbnailUri(String thumbnailUri) {
            this.thumbnailUri = thumbnailUri;
        }

        public String getAbsolutePath() {
            return absolutePath;
        }

        public void setAbsolutePath(String absolutePath) {
            this.absolutePath = absolutePath;
        }

        public int getOrientation() {
            return orientation;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getOssObjectName() {
            return ossObjectName;
        }

        public void setOssObjectName(String ossObjectName) {
            this.ossObjectName = ossObjectName;
        }

        public boolean isUpload() {
            return upload;
        }

        public void setUpload(boolean upload) {
            this.upload = upload;
        }

        public boolean isHasHandled() {
            return hasHandled;
        }

        public void setHasHandled(boolean hasHandled) {
            this.hasHandled = hasHandled;
        }
    }
}
