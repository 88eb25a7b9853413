/*
 * Per-SDK data for Ruby interpreters managed by asdf. It ties each SDK to the asdf handler passed
 * in and shows "Asdf" as the display label.
 */
package org.jetbrains.plugins.ruby.version.management.asdf;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerSdkDataBase;

public final class AsdfSdkData extends RubyVersionManagerSdkDataBase<AsdfSdkData> {
  AsdfSdkData(@NotNull AsdfVersionManagerHandler handler) {
    super(handler);
  }

  @Override
  @NotNull
  public String getPresentableText() {
    return "Asdf";
  }

  @Override
  @NotNull
  protected AsdfSdkData self() {
    return this;
  }
}
