// Stand-in for PictureSelector 2 (com.luck.picture.lib): the kinds of media to pick.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofImage() {
        return 1;
    }
}
