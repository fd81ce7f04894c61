package cn.finalteam.galleryfinal.model;

/**
 * Stand-in for GalleryFinal's PhotoInfo (not served by any registry): the photo's path.
 */
public class PhotoInfo {
    private final String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
