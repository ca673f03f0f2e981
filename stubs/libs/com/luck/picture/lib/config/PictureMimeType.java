// Stand-in for PictureSelector 2.x (com.luck.picture.lib): the media types (pictures only here).
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofImage() {
        return 1;
    }
}
