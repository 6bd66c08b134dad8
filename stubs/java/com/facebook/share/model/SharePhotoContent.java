// Stand-in for the Facebook SDK: photos to share (never shared in this build).
package com.facebook.share.model;

public class SharePhotoContent {

    private SharePhotoContent() {
    }

    public static class Builder {

        public Builder addPhoto(SharePhoto photo) {
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent();
        }
    }
}
