// Stand-in for the host platform: how a usage is shown: its text.
package com.intellij.usages;

public interface UsagePresentation {
  String getPlainText();
}
