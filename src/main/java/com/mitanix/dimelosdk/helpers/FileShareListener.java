package com.mitanix.dimelosdk.helpers;

import android.net.Uri;

/** Told of a downloaded file, by a URI other apps may read. */
public interface FileShareListener {

    void onFileShared(Uri uri);
}
