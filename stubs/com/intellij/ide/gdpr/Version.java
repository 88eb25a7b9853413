// Stand-in for the host platform: the version of a user agreement document.
package com.intellij.ide.gdpr;

public final class Version {
  public static final Version UNKNOWN = new Version(-1, -1);
  private final int major;
  private final int minor;

  public Version(int major, int minor) {
    this.major = major;
    this.minor = minor;
  }

  public boolean isUnknown() {
    return major < 0 || minor < 0;
  }

  @Override
  public String toString() {
    return major + "." + minor;
  }
}
