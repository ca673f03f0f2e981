// Stand-in for PictureSelector 2.x (com.luck.picture.lib): the builder the app calls. openGallery ...
// forResult opens the device's gallery (PictureSelectorActivity), whose pick comes back to the
// activity's onActivityResult; openExternalPreview shows one picture of a list.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    static final String EXTRA_RESULT = "extra_result_media";
    static final String EXTRA_PREVIEW = "extra_preview_media";
    static final String EXTRA_POSITION = "position";
    static final String EXTRA_COMPRESS = "compress";

    private final Activity activity;
    private boolean compress;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /**
     * The style is ignored here, while the library themes the gallery with it.
     */
    public PictureSelector themeStyle(int styleId) {
        return this;
    }

    /**
     * The type is ignored here, while the library lists only that media type.
     */
    public PictureSelector openGallery(int mimeType) {
        return this;
    }

    /** The device's camera: here its pictures come from the same source as the gallery's. */
    public PictureSelector openCamera(int mimeType) {
        return this;
    }

    /** The gallery returns one picture per pick, within any maximum asked for. */
    public PictureSelector maxSelectNum(int maxSelectNum) {
        return this;
    }

    public PictureSelector compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public void forResult(int requestCode) {
        activity.startActivityForResult(new Intent(activity, PictureSelectorActivity.class)
                .putExtra(EXTRA_COMPRESS, compress), requestCode);
    }

    public void openExternalPreview(int position, List<LocalMedia> medias) {
        activity.startActivity(new Intent(activity, PictureSelectorActivity.class)
                .putExtra(EXTRA_PREVIEW, new ArrayList<>(medias))
                .putExtra(EXTRA_POSITION, position));
    }

    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = data == null ? null : (List<LocalMedia>) data.getSerializableExtra(EXTRA_RESULT);
        return result == null ? new ArrayList<>() : result;
    }
}
