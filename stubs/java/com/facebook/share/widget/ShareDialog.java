// Stand-in for the Facebook SDK: the share dialog can never show in this build.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return false;
    }

    public void show(SharePhotoContent content) {
    }
}
