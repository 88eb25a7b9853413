/*
 * Chruby SDK data: ties a chruby handler to the shared base, always shows the fixed label "Chruby"
 * and returns itself for the base's self-typed fluent calls.
 */
package org.jetbrains.plugins.ruby.version.management.chruby;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerSdkDataBase;

@ApiStatus.Internal
public final class ChrubySdkData extends RubyVersionManagerSdkDataBase<ChrubySdkData> {
  ChrubySdkData(@NotNull ChrubyVersionManagerHandler handler) {
    super(handler);
  }

  @Override
  public @NotNull String getPresentableText() {
    return "Chruby";
  }

  @Override
  protected @NotNull ChrubySdkData self() {
    return this;
  }
}
