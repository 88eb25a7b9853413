/*
 * Handles JRuby SDKs by reusing the MRI gem home and load path while reporting its own
 * implementation name and short version, and allowing five times the base execution timeout.
 */
package org.jetbrains.plugins.ruby.ruby.sdk.implementation;

import com.intellij.openapi.projectRoots.Sdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkUtil;

class JrubyImplementationHandler extends MriImplementationHandler {

  JrubyImplementationHandler(@NotNull Sdk sdk) {
    super(sdk);
  }

  @Override
  public long getNormalizedExecutionTimeout(long baseTimeout) {
    // Neither the MRI handler nor the base class changes the timeout, so a base of 1000 becomes
    // 5000.
    return 5 * super.getNormalizedExecutionTimeout(baseTimeout);
  }

  @Override
  public @NotNull String getImplementationName() {
    return "jruby";
  }

  @Override
  public @Nullable String getShortVersion() {
    return JRubySdkUtil.getJRubyShortVersion(getSdk().getVersionString());
  }
}
