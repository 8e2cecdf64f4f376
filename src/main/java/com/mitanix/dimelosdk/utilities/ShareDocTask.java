/*
 * Downloads the file at strings[0] and saves it as strings[1] in the app's external files
 * directory, then passes a FileProvider content URI to the listener. doInBackground only builds an
 * InputStreamVolleyRequest, queues it on one static RequestQueue and returns true. The write and
 * the listener call happen later, in Volley's response callback. Any failure is only logged, and
 * the listener is not called.
 */
package com.mitanix.dimelosdk.utilities;

import android.net.Uri;
import android.os.AsyncTask;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mitanix.dimelosdk.helpers.MitanixLogger;
import com.mitanix.dimelosdk.helpers.FileShareListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareDocTask extends AsyncTask<String, Void, Boolean> {
    private FragmentActivity activity;
    private final FileShareListener mListener;
    /**
     * Shared by all tasks and created on first use under the class lock.
     */
    private static RequestQueue sRequestQueue;

    public ShareDocTask(FragmentActivity activity, final FileShareListener mListener) {
        this.activity = activity;
        this.mListener = mListener;
    }

    @Override
    protected Boolean doInBackground(final String... strings) {
        // At least two arguments are required; with fewer, this throws before any request is made.
        final String urlFile =  strings[0];
        final String fileName =  strings[1];
        InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, urlFile,
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] response) {
                        if (response != null) {
                            try {
                                // getExternalFilesDir can return null when storage is unavailable;
                                // the resulting exception is caught and logged below.
                                File file = new File(activity.getExternalFilesDir(null).getAbsolutePath(),fileName);
                                String baseDir = activity.getExternalFilesDir(null).getCanonicalPath();
                                // The canonical path must lie inside the base directory: a name
                                // like ../x resolves outside and is rejected, and the added
                                // separator stops a sibling such as files2 from matching the
                                // prefix files.
                                if (!file.getCanonicalPath().startsWith(baseDir + File.separator)) {
                                    throw new IOException("Invalid file name: " + fileName);
                                }
                                FileOutputStream outputStream = new FileOutputStream(file);
                                // Closing in finally releases the stream even when write throws.
                                try {
                                    outputStream.write(response);
                                } finally {
                                    outputStream.close();
                                }


                                    //                    get a URI that read access
                                    Uri uri = FileProvider.getUriForFile(activity,
                                            activity.getPackageName()+".mitanix.fileprovider",
                                            file);

                                // The URI authority is the package name plus
                                // ".mitanix.fileprovider", which must match a FileProvider declared
                                // in the manifest.
                                mListener.onFileShared(uri);
                            } catch (Exception e) {
                                MitanixLogger.log("Error", e.getLocalizedMessage());
                            }

                        }
                    }
                } ,  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MitanixLogger.log("Error", error.getLocalizedMessage());
            }
        }, null);
        synchronized (ShareDocTask.class) {
            if (sRequestQueue == null) {
                sRequestQueue = Volley.newRequestQueue(activity.getApplicationContext(), new HurlStack());
            }
            sRequestQueue.add(request);
        }
        // True only means the request was queued, not that the file was saved.
        return true;

    }
}
