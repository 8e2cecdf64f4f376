package com.tencent.tmfmini.bluetooth.impl.util;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Buffers of the mini-app's script: they travel in the call's JSON as base64 text under their key.
 */
public final class NativeBufferHelper {

  /** A buffer's bytes. */
  public static class NativeBuffer2 {
    public byte[] buf;
  }

  private NativeBufferHelper() {
  }

  /** The buffer under key, or null when there is none or it is not base64. */
  public static NativeBuffer2 getNativeBuffer(Object jsService, JSONObject json, String key) {
    String text = json.optString(key, null);
    if (text == null) {
      return null;
    }
    try {
      NativeBuffer2 buffer = new NativeBuffer2();
      buffer.buf = Base64.decode(text, Base64.NO_WRAP);
      return buffer;
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  /** Puts bytes under key of target, as base64 text. */
  public static void packNativeBuffer(Object jsService, byte[] bytes, int type, String key, JSONObject target) {
    try {
      target.put(key, Base64.encodeToString(bytes, Base64.NO_WRAP));
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
  }
}
