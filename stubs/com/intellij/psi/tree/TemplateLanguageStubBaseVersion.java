// Stand-in for the host platform: the version the stubs of all template languages share; the platform raises it
// when their common layout changes (never here).
package com.intellij.psi.tree;

public final class TemplateLanguageStubBaseVersion {
  private static final int VERSION = 0;

  private TemplateLanguageStubBaseVersion() {
  }

  public static int getVersion() {
    return VERSION;
  }
}
