// Stand-in for the host platform: tracks running progress indicators. No tasks run with progress here.
package com.intellij.openapi.progress.impl;

import com.intellij.openapi.progress.ProgressIndicator;

import java.util.List;

public class CoreProgressManager {
  public static List<ProgressIndicator> getCurrentIndicators() {
    // This list is empty even while ProgressManager runs tasks here, while the platform lists the
    // running indicators.
    return List.of();
  }
}
