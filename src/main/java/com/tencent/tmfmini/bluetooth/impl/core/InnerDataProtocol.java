package com.tencent.tmfmini.bluetooth.impl.core;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Answer of a Bluetooth call to the plug-in, as JSON text: the call's name, whether it went well and
 * its data.
 */
public class InnerDataProtocol {

  public final String func;
  public final boolean ok;
  public Map<String, Object> data = new HashMap<>();

  public InnerDataProtocol(String func, boolean ok) {
    this.func = func;
    this.ok = ok;
  }

  @Override
  public String toString() {
    Map<String, Object> map = new HashMap<>();
    map.put("func", func);
    map.put("ok", ok);
    map.put("data", new JSONObject(data));
    return new JSONObject(map).toString();
  }
}
