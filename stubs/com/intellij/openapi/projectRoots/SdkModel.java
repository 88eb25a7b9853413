// Stand-in for the host platform: the SDKs being edited in the SDK settings.
package com.intellij.openapi.projectRoots;

public interface SdkModel {
  Sdk[] getSdks();
}
