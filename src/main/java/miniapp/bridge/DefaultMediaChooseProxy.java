/*
 * Answers a mini app's media-choose request by routing it to a source-selection task, the album
 * flow or the camera flow, based on the request's sourceType array. The album and camera flows
 * parse count, sizeType and mediaType into ChooseMediaOptions. Each offers the request to the
 * host's MiniAppProxy first, and calls the abstract openAlbumPicker or openCameraPicker only when
 * the host returns false. Picked URIs become Photo objects, and respondWithPhotos copies each one
 * into a temp file, adds video thumbnails, builds the tempFiles JSON and answers through mBridge.
 * create must run before any other entry point, because file paths and the attached activity both
 * come from appContext.
 */
package miniapp.bridge;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.tmfmini.sdk.core.manager.MiniAppFileManager;
import com.tencent.tmfmini.sdk.core.proxy.ProxyManager;
import com.tencent.tmfmini.sdk.core.utils.FileUtils;
import com.tencent.tmfmini.sdk.core.utils.ShortVideoUtil;
import com.tencent.tmfmini.sdk.launcher.core.IMiniAppContext;
import com.tencent.tmfmini.sdk.launcher.core.proxy.ChooseMediaProxy;
import com.tencent.tmfmini.sdk.launcher.core.proxy.MediaChooseJsProxy;
import com.tencent.tmfmini.sdk.launcher.core.proxy.MiniAppProxy;
import com.tencent.tmfmini.sdk.launcher.core.utils.AppBrandTask;
import com.tencent.tmfmini.sdk.launcher.log.QMLog;
import com.tencent.tmfmini.sdk.media.MediaSourceSelectTask;
import com.tencent.tmfmini.sdk.media.albumpicker.models.album.entity.Photo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DefaultMediaChooseProxy extends MediaChooseJsProxy
{
    /**
     * Used when the request has no "count" field, so options.count becomes 9.
     */
    private static final int DEFAULT_COUNT = 9;
    private static final String IMAGE_TYPE = "image";
    private static final String MIX_TYPE = "mix";
    private static final String VIDEO_TYPE = "video";

    //相机来源
    private static final String CAMERA_SOURCE = "camera";
    //相册来源
    private static final String ALBUM_SOURCE = "album";

    //前置摄像头
    private static final String FRONT_CAMERA = "front";
    //后置摄像头
    private static final String BACK_CAMERA = "back";

    private static final String TAG = "MediaChooseJsProxyDefault";

    /**
     * Stays null until create runs; chooseMedia, respondWithPhotos and saveVideoThumbnail all
     * dereference it.
     */
    public IMiniAppContext appContext;

    /**
     * Fallback used only when the host's chooseMediaFromAlbum returns false; respondWithPhotos and
     * responseFailure are the public answer paths for callbackId.
     */
    public abstract void openAlbumPicker(Activity acty, String eventName, ChooseMediaOptions options, int callbackId);

    /**
     * Camera counterpart of openAlbumPicker, reached when the host's chooseMediaFromCamera returns
     * false.
     */
    public abstract void openCameraPicker(Activity acty, String eventName, ChooseMediaOptions options, int callbackId);

    /**
     * A JSON error is only logged, so a malformed request still goes to the host or picker with
     * whatever options were set before the exception. If the host's chooseMediaFromAlbum returns
     * true, the host owns the picker and the listener below answers later.
     */
    public final void chooseFromAlbum(final Activity acty, final String eventName, final String json, final int callbackId)
    {
        // Holds one sizeType entry string such as "original", not a file path.
        String filepath;
        QMLog.d(TAG, "activity is " + acty);
        QMLog.d(TAG, "openAlubmChooseWithPermissionCheck json " + json);
        final ChooseMediaOptions options = new ChooseMediaOptions();
        try
        {
            //解析参数,回调结果公共实现
            JSONObject obj = new JSONObject(json);
            options.count = obj.optInt("count", DEFAULT_COUNT);
            JSONArray sizeArray = obj.optJSONArray("sizeType");
            if (sizeArray != null)
            {
                for (int i = 0; i < sizeArray.length(); i++)
                {
                    filepath = sizeArray.optString(i);
                    if (TextUtils.isEmpty(filepath))
                    {
                        continue;
                    }
                    if (filepath.equals("original"))
                    {
                        // sizeType is ORed as bit flags: "original" adds 1 and "compressed" adds
                        // 2, so ["original","compressed"] yields bits 1|2 = 3. Empty and unknown
                        // entries add nothing.
                        options.sizeType |= 1;
                    } else if (filepath.equals("compressed"))
                    {
                        options.sizeType |= 2;
                    }
                }
            }
            //解析mediaType
            options.sourceType = parseMediaType(obj);
        }
        catch (JSONException e)
        {
            QMLog.e(TAG, "chooseMediaWithAlbum json exception " + e.getMessage());
        }

        // This listener is shared by the host path and the success/cancel outcome. Every list
        // element is cast to Uri, so any other element type throws ClassCastException here.
        ChooseMediaProxy.IChooseMediaListener chooseMediaListener = new ChooseMediaProxy.IChooseMediaListener()
        {
            @Override
            public void onResult(boolean success, ArrayList list)
            {
                if (success)
                {
                    ArrayList<Photo> photos = new ArrayList<Photo>();
                    for (Object item : list)
                    {
                        Uri photoUri = (Uri) item;
                        photos.add(Photo.parseUri(acty, photoUri));
                    }
                    // The list passed on is never null, so an empty success still answers ok, with
                    // an empty tempFiles array and type "mix".
                    respondWithPhotos(photos, eventName, callbackId);
                }
                else
                    responseFailure(eventName, null, callbackId, "choose canceld");
            }
        };
        //1： 通过gallery选择图片
        if (ProxyManager.get(MiniAppProxy.class).chooseMediaFromAlbum(acty, options, chooseMediaListener))
            return;

        //2： 通过自定义相册选择图片
        openAlbumPicker(acty, eventName, options, callbackId);
    }

    /**
     * Sends errMsg with null data whatever jo holds; when mBridge is null nothing is sent and the
     * mini app gets no callback.
     */
    public void responseFailure(final String eventName, JSONObject jo, final int callbackId, String errMsg)
    {
        if (mBridge != null)
            mBridge.responseFail(callbackId, eventName, null, errMsg);
    }

    /**
     * 选中照片后执行逻辑
     */
    public void respondWithPhotos(final ArrayList<Photo> photos, final String eventName, final int callbackId)
    {
        //完成选择
        if (photos != null)
        {
            // Each photo is copied into a fresh temp file, its wx path and metadata are collected
            // into tempFiles, and an overall type is derived from the image and video counts. A
            // null list answers fail with "choose nothing".
            QMLog.d(TAG, "photo size is " + photos.size());
            JSONObject jsonObject = new JSONObject();
            JSONArray array = new JSONArray();
            int imageCount = 0;
            int videoCount = 0;
            for (Photo photo : photos)
            {
                MiniAppFileManager fileManager = appContext.getManager(MiniAppFileManager.class);
                String mediaType = "";
                if (photo.name != null)
                {
                    try
                    {
                        // Extension extraction: "clip.MP4" gives dot 4 and "mp4". "name." (dot is
                        // last) and ".hidden" (dot 0) leave mediaType empty, and getTmpPath then
                        // gets "".
                        int dot = photo.name.lastIndexOf('.');
                        if ((dot > 0) && (dot < photo.name.length() - 1))
                        {
                            mediaType = photo.name.substring(dot + 1).toLowerCase();
                        }
                    }
                    catch (Exception e)
                    {
                        QMLog.e(TAG, "getMediaType failed " + e.getMessage());
                    }
                }
                final String filepath = fileManager.getTmpPath(mediaType);
                QMLog.d(TAG, "file path " + filepath);

                File ff = new File(filepath);
                // A creation failure is only logged; the copy below is still attempted.
                if (!ff.exists())
                {
                    try
                    {
                        ff.createNewFile();
                    }
                    catch (IOException e)
                    {
                        QMLog.e(TAG, "create file failed " + e.getMessage());
                    }
                }

                // Copies the content behind the picked Uri into the local temp path that
                // wxFilePath is then derived from.
                FileUtils.copyUriToPath(appContext.getContext(), photo.uri, filepath);

                // The wx path, not the raw local path, is what the mini app receives as
                // tempFilePath.
                String wxFilePath = appContext.getManager(MiniAppFileManager.class).getWxFilePath(filepath);
                QMLog.d(TAG, "raw file " + filepath + "\n wx filepath " + wxFilePath);
                //判断是不是video类型
                boolean isVideo = false;
                String type = photo.type;
                // A Photo counts as video when its type contains "video", e.g. "video/mp4"; a null
                // or empty type counts as an image.
                if (!TextUtils.isEmpty(type) && type.contains("video"))
                {
                    isVideo = true;
                }
                // Stays empty for images; buildTempFileJson reads it only for videos.
                String imageFilePath = "";
                if (isVideo)
                {
                    // The thumbnail is taken from the copied local file; it comes back as "" if
                    // extraction or writing fails.
                    imageFilePath = saveVideoThumbnail(filepath);
                    videoCount += 1;
                }
                else
                {
                    imageCount += 1;
                }
                //添加tempFile
                array.put(buildTempFileJson(photo.size, isVideo, wxFilePath, imageFilePath, photo.width, photo.height, photo.duration));
            }

            try
            {
                jsonObject.put("tempFiles", array);
                // only images -> image, only videos -> video, anything else -> mix
                String type = MIX_TYPE;
                // With 2 images and 0 videos the type is "image"; 0 images and 3 videos give
                // "video"; 1 of each, or none at all, give "mix".
                if (imageCount > 0 && videoCount == 0)
                {
                    type = IMAGE_TYPE;
                }
                else if (videoCount > 0 && imageCount == 0)
                {
                    type = VIDEO_TYPE;
                }
                jsonObject.put("type", type);
            }
            catch (JSONException e)
            {
                QMLog.e(TAG, "json exception " + e.getMessage());
            }
            // Answers ok even if a put above failed, in which case jsonObject may lack "tempFiles"
            // or "type".
            if (mBridge != null)
                mBridge.responseOk(callbackId, eventName, jsonObject);
        }
        else
        {
            if (mBridge != null)
                mBridge.responseFail(callbackId, eventName, null, "choose nothing");
        }
    }

    // 0: image only, 1: video only, 2: image and video
    public final int parseMediaType(JSONObject json)
    {
        // Defaults to 2 when mediaType is absent. An empty array, or one holding only unrecognised
        // strings, sets neither flag and also leaves 2. ["video"] gives 1 and ["image","mix"]
        // gives 2.
        int res = 2;
        JSONArray mediaType = json.optJSONArray("mediaType");
        if (mediaType != null)
        {
            boolean hasImage = false;
            boolean hasVideo = false;
            for (int i = 0; i < mediaType.length(); i++)
            {
                String type = mediaType.optString(i);
                if (IMAGE_TYPE.equals(type))
                    hasImage = true;
                else if (VIDEO_TYPE.equals(type))
                    hasVideo = true;
                else if (MIX_TYPE.equals(type))
                {
                    hasImage = true;
                    hasVideo = true;
                }
            }
            if (hasImage && hasVideo)
                res = 2;
            else if (hasImage)
                res = 0;
            else if (hasVideo)
                res = 1;
        }
        return res;
    }

    /**
     * Images get only fileType, size and tempFilePath; videos also get duration, width, height and
     * thumbTempFilePath. A JSON failure is logged and the partly filled object is still returned.
     */
    public JSONObject buildTempFileJson(long filesize, boolean isVideo, String filepath, String imageFilePath, int width, int height, long duration)
    {
        JSONObject object = new JSONObject();
        try
        {
            if (isVideo)
            {
                //fileType 文件格式，有效值有 image,video
                object.put("fileType", "video");
                //duration 文件时长
                object.put("duration", duration);
                //width 文件宽度
                object.put("width", width);
                //height 文件高度
                object.put("height", height);
                //thumbTempFilePath 缩略图路径
                object.put("thumbTempFilePath", imageFilePath);
            }
            else
            {
                object.put("fileType", "image");
            }
            //size 文件大小
            object.put("size", filesize);
            //tempFilePath 视频/图片临时文件路径
            object.put("tempFilePath", filepath);
        }
        catch (JSONException e)
        {
            QMLog.e(TAG, "json exception " + e.getMessage());
        }
        return object;
    }

    /**
     * Returns the wx path of a JPEG thumbnail, or "" when videoPath is empty, no bitmap is
     * produced, or writing fails. The temp file is created before the bitmap is known, so an empty
     * jpg can remain on disk.
     */
    public String saveVideoThumbnail(String videoPath)
    {
        String result = "";
        String filePath = appContext.getManager(MiniAppFileManager.class).getTmpPath("jpg");
        File file = new File(filePath);
        QMLog.d(TAG, "get thumb raw path is " + filePath);

        if (!file.exists())
        {
            try
            {
                file.createNewFile();
            }
            catch (IOException e)
            {
                QMLog.e(TAG, "create file failed " + e.getMessage());
            }
        }
        FileOutputStream out = null;
        BufferedOutputStream bos = null;
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(videoPath))
        {
            bitmap = ShortVideoUtil.getVideoThumbnail(null, videoPath);
        }
        if (bitmap != null)
        {
            try
            {
                out = new FileOutputStream(file);
                bos = new BufferedOutputStream(out, 4096);
                // Encodes at JPEG quality 100 through a 4096-byte buffer; the flush pushes the
                // buffered bytes to the file before the path is reported.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                // result is set only after compress and flush finish, so any exception above
                // leaves it "".
                result = appContext.getManager(MiniAppFileManager.class).getWxFilePath(filePath);
                QMLog.d(TAG, "get thumb wx path is " + result);
            }
            catch (Exception e)
            {
                result = "";
                if (QMLog.isColorLevel())
                {
                    QMLog.w(TAG, "saveThumbnail exp", e);
                }
            }
            finally {
                // Each stream is closed in its own try, so one failed close is logged without
                // skipping the other.
                if (out != null)
                {
                    try
                    {
                        out.close();
                    }
                    catch (IOException e)
                    {
                        QMLog.e(TAG, "close file failed " + e.getMessage());
                    }
                }
                if (bos != null)
                {
                    try
                    {
                        bos.close();
                    }
                    catch (IOException e)
                    {
                        QMLog.e(TAG, "close file failed " + e.getMessage());
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void create(IMiniAppContext context)
    {
        // Must precede the other calls, since they read files, paths and the attached activity
        // through this context.
        appContext = context;
        QMLog.d(TAG, "create");
    }

    /**
     * A missing sourceType makes getJSONArray throw, which answers fail with the exception
     * message. Arrays with zero or more than two entries answer fail with "bad type".
     */
    @Override
    public void chooseMedia(Activity acty, String eventName, String json, int callbackID)
    {
        try
        {
            JSONObject object = new JSONObject(json);
            //判断是不是两个都有
            JSONArray sourceTypeArray = object.getJSONArray("sourceType");
            // The entries are not inspected on this path, so ["album","album"] also goes to the
            // selection task. The raw json and this proxy are handed to a MediaSourceSelectTask
            // run on the UI thread.
            if (sourceTypeArray.length() == 2)
            {
                //都有
                Activity activity = appContext.getAttachedActivity();
                AppBrandTask.runTaskOnUiThread(new MediaSourceSelectTask(this, activity, eventName, json, callbackID));
                return;
            }
            else if (sourceTypeArray.length() == 1)
            {
                // A single entry routes "album" to chooseFromAlbum and "camera" to
                // chooseFromCamera; any other value falls through to "bad type".
                String type = sourceTypeArray.optString(0);
                if (ALBUM_SOURCE.equals(type))
                {
                    //相册
                    chooseFromAlbum(appContext.getAttachedActivity(), eventName, json, callbackID);
                    return;
                }
                else if (CAMERA_SOURCE.equals(type))
                {
                    //打开相机
                    chooseFromCamera(appContext.getAttachedActivity(), eventName, json, callbackID);

                    return;
                }
            }
            //参数错误
            if (mBridge != null)
                mBridge.responseFail(callbackID, eventName, null, "bad type");
        }
        catch (JSONException e)
        {
            // Parse failures, including a missing sourceType, answer fail with an empty JSON
            // object and the exception message.
            QMLog.e(TAG, "chooseMedia json exception " + e.getMessage());
            JSONObject jsonObject = new JSONObject();
            if (mBridge != null)
                mBridge.responseFail(callbackID, eventName, jsonObject, e.getMessage());
        }
    }

    /**
     * Follows the same steps as chooseFromAlbum, but also reads maxDuration and camera, and offers
     * the request to the host's chooseMediaFromCamera.
     */
    public final void chooseFromCamera(final Activity acty, final String eventName, final String json, final int callbackId)
    {
        final ChooseMediaOptions options = new ChooseMediaOptions();
        try
        {
            //解析参数,回调结果公共实现
            JSONObject obj = new JSONObject(json);
            options.count = obj.optInt("count", DEFAULT_COUNT);
            // optInt without a fallback gives 0 when maxDuration is absent or not numeric.
            options.maxDuration = obj.optInt("maxDuration");
            String camera = obj.optString("camera", BACK_CAMERA);
            // 1: back camera, 0: front camera
            options.cameraPosition = BACK_CAMERA.equals(camera) ? 1 : 0;
            JSONArray sizeArray = obj.optJSONArray("sizeType");
            if (sizeArray != null)
            {
                for (int i = 0; i < sizeArray.length(); i++)
                {
                    String filepath = sizeArray.optString(i);
                    if (TextUtils.isEmpty(filepath))
                    {
                        continue;
                    }
                    if (filepath.equals("original"))
                    {
                        options.sizeType |= 1;
                    } else if (filepath.equals("compressed"))
                    {
                        options.sizeType |= 2;
                    }
                }
            }
            //解析mediaType
            options.sourceType = parseMediaType(obj);
        }
        catch (JSONException e)
        {
            QMLog.e(TAG, "json exception " + e.getMessage());
        }
        // Same conversion and answer path as the album listener: URIs become Photos and cancel
        // answers "choose canceld".
        ChooseMediaProxy.IChooseMediaListener chooseMediaListener = new ChooseMediaProxy.IChooseMediaListener()
        {
            @Override
            public void onResult(boolean success, ArrayList list)
            {
                if (success)
                {
                    ArrayList<Photo> photos = new ArrayList<Photo>();
                    for (Object item : list)
                    {
                        Uri photoUri = (Uri) item;
                        photos.add(Photo.parseUri(acty, photoUri));
                    }
                    respondWithPhotos(photos, eventName, callbackId);
                }
                else
                    responseFailure(eventName, null, callbackId, "choose canceld");
            }
        };
        if (ProxyManager.get(MiniAppProxy.class).chooseMediaFromCamera(acty, options, chooseMediaListener))
            return;

        // Reached only when the host's chooseMediaFromCamera returns false.
        openCameraPicker(acty, eventName, options, callbackId);
    }
}
