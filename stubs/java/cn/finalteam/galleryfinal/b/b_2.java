package cn.finalteam.galleryfinal.b;

/**
 * Stand-in for GalleryFinal's model.PhotoInfo (not served by any registry) under its obfuscated
 * name: c() is the photo's path.
 */
public class b_2 {
    private final String photoPath;

    public b_2(String photoPath) {
        this.photoPath = photoPath;
    }

    /** getPhotoPath(). */
    public String c() {
        return photoPath;
    }
}
