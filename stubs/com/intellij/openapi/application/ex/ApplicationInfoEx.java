// Stand-in for the host platform: what the product says about itself.
package com.intellij.openapi.application.ex;

import com.intellij.openapi.util.BuildNumber;

import java.util.Calendar;

public interface ApplicationInfoEx {
  BuildNumber getBuild();

  Calendar getBuildTime();

  Calendar getMajorReleaseBuildDate();

  boolean isEAP();

  String getSubscriptionFormId();

  boolean areSubscriptionTipsAvailable();
}
