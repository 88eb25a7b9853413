// Stand-in for the host platform: the product information of this build: no product code, build 0.0,
// built and released at the epoch, not an early-access build, no subscription offers.
package com.intellij.openapi.application.impl;

import com.intellij.openapi.application.ex.ApplicationInfoEx;
import com.intellij.openapi.util.BuildNumber;

import java.util.Calendar;

public final class ApplicationInfoImpl implements ApplicationInfoEx {
  private static final ApplicationInfoImpl instance = new ApplicationInfoImpl();
  private final BuildNumber build = new BuildNumber("", "0.0");

  private ApplicationInfoImpl() {
  }

  public static ApplicationInfoEx getShadowInstance() {
    return instance;
  }

  @Override
  public BuildNumber getBuild() {
    return build;
  }

  @Override
  public Calendar getBuildTime() {
    // Always the epoch here; the platform returns the real build time.
    Calendar date = Calendar.getInstance();
    date.setTimeInMillis(0);
    return date;
  }

  @Override
  public Calendar getMajorReleaseBuildDate() {
    return getBuildTime();
  }

  @Override
  public boolean isEAP() {
    return false;
  }

  @Override
  public String getSubscriptionFormId() {
    return null;
  }

  @Override
  public boolean areSubscriptionTipsAvailable() {
    return false;
  }
}
