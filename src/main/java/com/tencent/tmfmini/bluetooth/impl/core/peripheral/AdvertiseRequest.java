package com.tencent.tmfmini.bluetooth.impl.core.peripheral;

import android.bluetooth.le.AdvertiseSettings;

import java.util.List;

/**
 * What a mini-app asks to advertise (read from its JSON by Gson).
 */
public class AdvertiseRequest {

  public String deviceName;
  public boolean connectable;
  /** "low", "medium" or "high". */
  public String powerLevel;
  public List<ManufacturerData> manufacturerData;
  public Beacon beacon;
  public List<String> serviceUuids;

  /** Manufacturer-specific data of the advertisement. */
  public static class ManufacturerData {
    /** The manufacturer id, in decimal. */
    public String manufacturerId;
    public String manufacturerSpecificData;
  }

  /** A beacon to advertise. */
  public static class Beacon {
    public String uuid;
    public int major;
    public int minor;
  }

  /** The advertise mode for a power level: low power, balanced (the default) or low latency. */
  public static int getAdvertisePowerLevel(String powerLevel) {
    if ("low".equals(powerLevel)) {
      return AdvertiseSettings.ADVERTISE_MODE_LOW_POWER;
    }
    if ("high".equals(powerLevel)) {
      return AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY;
    }
    return AdvertiseSettings.ADVERTISE_MODE_BALANCED;
  }
}
