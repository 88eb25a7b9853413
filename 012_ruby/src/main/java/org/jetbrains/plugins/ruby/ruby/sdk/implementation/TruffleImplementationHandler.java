/*
 * Handles TruffleRuby SDKs, keeping MRI's gem home but building the load path from the single
 * libdir entry of the SDK's RbConfig instead of the site, vendor and core keys. It reports its own
 * implementation name and a short version parsed from the SDK version string.
 */
package org.jetbrains.plugins.ruby.ruby.sdk.implementation;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.RbConfig;
import org.jetbrains.plugins.ruby.ruby.sdk.RubyVersionUtil;

class TruffleImplementationHandler extends MriImplementationHandler {
  private static final Logger LOG = Logger.getInstance(TruffleImplementationHandler.class);

  TruffleImplementationHandler(@NotNull Sdk sdk) {
    super(sdk);
  }

  /**
   * Gets the load path for the given implementation, derived from the `libdir` entry only.
   */
  @Override
  public @NotNull List<String> getLoadPath() {
    RbConfig rbConfig = RbConfig.notNullFrom(getSdk());
    String libdir = rbConfig.get("libdir");
    // A missing or empty libdir is logged and gives an empty load path, rather than paths built on
    // null or an empty prefix.
    if (StringUtil.isEmpty(libdir)) {
      LOG.warn("No libdir entry for " + getSdk());
      return Collections.emptyList();
    }

    // For a libdir of /opt/tr/lib the result is /opt/tr/lib/truffle, /opt/tr/lib/mri and
    // /opt/tr/lib/json/lib, always joined with forward slashes.
    return Arrays.asList(
        libdir + "/truffle",
        libdir + "/mri",
        libdir + "/json/lib");
  }

  @Override
  public @NotNull String getImplementationName() {
    return "truffleruby";
  }

  @Override
  public @Nullable String getShortVersion() {
    return RubyVersionUtil.getTruffleShortVersion(getSdk().getVersionString());
  }
}
