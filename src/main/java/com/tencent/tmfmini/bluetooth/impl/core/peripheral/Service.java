package com.tencent.tmfmini.bluetooth.impl.core.peripheral;

import com.tencent.tmfmini.bluetooth.impl.bean.PeripheralCharacteristic;

import java.util.List;

/**
 * A service a mini-app adds to one of its peripheral servers (read from its JSON by Gson).
 */
public class Service {

  public int peripheralId;
  public String uuid;
  public List<PeripheralCharacteristic> characteristics;
}
