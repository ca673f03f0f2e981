// Stand-in for PictureSelector 2 (com.luck.picture.lib): the request code of a pick.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int CHOOSE_REQUEST = 188;
}
