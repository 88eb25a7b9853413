// Stand-in for the host platform: the region the IDE's services are chosen for.
package com.intellij.ide;

public final class RegionSettings {
  private static volatile String region = "NOT_SET";

  private RegionSettings() {
  }

  public static String getRegion() {
    return region;
  }

  public static void setRegion(String value) {
    region = value;
  }
}
