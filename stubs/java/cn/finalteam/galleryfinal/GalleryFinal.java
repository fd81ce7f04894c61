/*
 * onHanlderFailure runs at once on the caller's thread, where GalleryFinal opens its picker
 * screen.
 */
package cn.finalteam.galleryfinal;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

/**
 * Stand-in for GalleryFinal (cn.finalteam:galleryfinal, not served by any registry). There is no
 * photo picker in this build, so opening the gallery answers at once with a failure, as a picker
 * with no photos to offer would.
 */
public class GalleryFinal {
    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int requestCode, List<PhotoInfo> photos);

        void onHanlderFailure(int requestCode, String errorMessage);
    }

    public static void openGallerySingle(int requestCode, OnHanlderResultCallback callback) {
        if (callback != null) {
            callback.onHanlderFailure(requestCode, "没有可选择的图片");
        }
    }
}
