// Stand-in for the host platform: makes a plugin's work before and after each inspection run; registered as
// inspectionExtension extensions.
package com.intellij.codeInspection.lang;

import com.intellij.openapi.extensions.ExtensionPointName;

public abstract class InspectionExtensionsFactory {
  public static final ExtensionPointName<InspectionExtensionsFactory> EP_NAME = ExtensionPointName.create("com.intellij.inspectionExtension");

  public abstract GlobalInspectionContextExtension<?> createGlobalInspectionContextExtension();
}
