// Stand-in for the host platform: the accepted end-user agreements, kept in memory per product.
package com.intellij.ide.gdpr;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EndUserAgreement {
  private static final Map<String, Version> accepted = new ConcurrentHashMap<>();
  private static final Map<String, String> contents = new ConcurrentHashMap<>();

  private EndUserAgreement() {
  }

  public static Version getAcceptedVersion(String productName) {
    return accepted.getOrDefault(productName, Version.UNKNOWN);
  }

  public static void updateContent(String productName, String content) {
    contents.put(productName, content);
  }
}
