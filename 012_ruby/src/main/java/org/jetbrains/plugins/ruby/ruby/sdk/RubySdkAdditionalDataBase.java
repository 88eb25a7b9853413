package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nullable;

/**
 * What a Ruby SDK keeps besides its home and roots.
 */
public abstract class RubySdkAdditionalDataBase implements SdkAdditionalData {
  @Contract("null -> null")
  protected static @Nullable SdkAdditionalData rawFrom(@Nullable Sdk sdk) {
    return sdk == null ? null : sdk.getSdkAdditionalData();
  }

  /**
   * Whether the SDK keeps no Ruby data at all (a corrupted Ruby SDK).
   */
  public static boolean isEmpty(@Nullable Sdk sdk) {
    return !(rawFrom(sdk) instanceof RubySdkAdditionalDataBase);
  }
}
