package cn.finalteam.galleryfinal;

import cn.finalteam.galleryfinal.b.b_2;

import java.util.List;

/**
 * Stand-in for GalleryFinal (cn.finalteam:galleryfinal, not served by any registry) under the
 * obfuscated name the code calls. There is no photo picker in this build, so opening the gallery
 * answers at once with a failure, as a picker with no photos to offer would.
 */
public class d_2 {
    /** GalleryFinal.OnHanlderResultCallback: a = onHanlderSuccess / onHanlderFailure. */
    public interface a_2 {
        void a(int requestCode, List<b_2> photos);

        void a(int requestCode, String errorMessage);
    }

    /** GalleryFinal.openGallerySingle(int, OnHanlderResultCallback). */
    public static void a(int requestCode, a_2 callback) {
        if (callback != null) {
            callback.a(requestCode, "没有可选择的图片");
        }
    }
}
