// Stand-in for the Facebook SDK: a photo to share (never shared in this build).
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto {

    private SharePhoto() {
    }

    public static class Builder {

        public Builder setBitmap(Bitmap bitmap) {
            return this;
        }

        public Builder setCaption(String caption) {
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto();
        }
    }
}
