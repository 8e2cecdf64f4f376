package com.tencent.tmfmini.bluetooth.impl.bean;

import java.util.List;

/**
 * A characteristic of a peripheral's service (read from the mini-app's JSON by Gson); properties and
 * permission default to all false when the JSON leaves them out.
 */
public class PeripheralCharacteristic {

  public String uuid;
  /** The value, as base64 text. */
  public String value;
  public Properties properties = new Properties();
  public Permission permission = new Permission();
  public List<Descriptors> descriptors;

  /** What a client may do with the characteristic. */
  public static class Properties {
    public boolean write;
    public boolean writeNoResponse;
    public boolean read;
    public boolean notify;
    public boolean indicate;
  }

  /** Access rights to the characteristic's value. */
  public static class Permission {
    public boolean readable;
    public boolean writeable;
    public boolean readEncryptionRequired;
    public boolean writeEncryptionRequired;
  }

  /** A descriptor of the characteristic. */
  public static class Descriptors {
    public String uuid;
    /** The value, as base64 text. */
    public String value;
    public DescriptorPermission permission;
  }

  /** Whether clients may write a descriptor. */
  public static class DescriptorPermission {
    public boolean write;
  }
}
