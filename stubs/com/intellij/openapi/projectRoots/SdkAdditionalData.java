// Stand-in for the host platform: data an SDK kind keeps with each SDK.
package com.intellij.openapi.projectRoots;

public interface SdkAdditionalData {
}
