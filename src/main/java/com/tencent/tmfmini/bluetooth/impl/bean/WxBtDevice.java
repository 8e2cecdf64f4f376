package com.tencent.tmfmini.bluetooth.impl.bean;

/**
 * How buffers travel to the mini-app's script.
 */
public final class WxBtDevice {

  /** A buffer sent as base64 text. */
  public static final int TYPE_BUFFER_BASE64 = 1;

  private WxBtDevice() {
  }
}
