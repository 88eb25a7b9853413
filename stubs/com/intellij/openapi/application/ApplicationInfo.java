// Stand-in for the host platform: ApplicationInfo (the running product's name and build).
package com.intellij.openapi.application;

import com.intellij.openapi.util.BuildNumber;

public final class ApplicationInfo {
  private static final ApplicationInfo INSTANCE = new ApplicationInfo();

  private ApplicationInfo() {
  }

  public static ApplicationInfo getInstance() {
    return INSTANCE;
  }

  public String getFullApplicationName() {
    return ApplicationNamesInfo.getInstance().getFullProductName();
  }

  public BuildNumber getBuild() {
    // The build comes from the system property, with no product code, unlike the platform, which
    // reads the product's own data.
    return new BuildNumber("", System.getProperty("idea.build.number", "SNAPSHOT"));
  }
}
