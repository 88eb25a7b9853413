/*
 * Derives paths for a standard MRI Ruby SDK from the SDK's RbConfig, which it reads through the
 * base class's getRbConfig. The gem home is built from the library prefix (or libdir when there is
 * no prefix), the Ruby version and fixed "gems" segments. The load path is the RbConfig values for
 * a fixed list of site, vendor and core directory keys. The JRuby and TruffleRuby handlers extend
 * this class and inherit its final gem home logic.
 */
package org.jetbrains.plugins.ruby.ruby.sdk.implementation;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.RbConfig;
import org.jetbrains.plugins.ruby.ruby.sdk.RubyVersionUtil;

class MriImplementationHandler extends RubyImplementationHandler {

  private static final String RUBY_LIB_DIR = "rubylibdir";
  private static final String RUBY_ARCH_DIR = "rubyarchdir";
  private static final String SITE_DIR = "sitedir";
  private static final String SITE_LIB_DIR = "sitelibdir";
  private static final String SITE_ARCH_DIR = "sitearchdir";
  private static final String VENDOR_DIR = "vendordir";
  private static final String VENDOR_LIB_DIR = "vendorlibdir";
  private static final String VENDOR_ARCH_DIR = "vendorarchdir";

  /**
   * Keys are listed in this order: site directories, then vendor directories, then the core Ruby
   * library. Each key names an RbConfig entry that getLoadPath looks up.
   */
  private static final List<String> DEFAULT_LOAD_PATH_DIRS = Arrays.asList(
      SITE_LIB_DIR, SITE_ARCH_DIR, SITE_DIR,
      VENDOR_LIB_DIR, VENDOR_ARCH_DIR, VENDOR_DIR,
      RUBY_LIB_DIR, RUBY_ARCH_DIR);

  MriImplementationHandler(@NotNull Sdk sdk) {
    super(sdk);
  }

  /**
   * Declared final, so the JRuby and TruffleRuby handlers share this gem home layout.
   */
  @Override
  public final @NotNull String getDefaultGemBoxPath() {
    RbConfig rbConfig = getRbConfig();
    // <prefix>/gems/<ruby_version>/gems, falling back to libdir when RbConfig has no prefix defined
    String rubyLibPrefix = rbConfig.getRubyLibPrefix();
    // With prefix /usr/lib/ruby and version 3.2.0 this gives /usr/lib/ruby/gems/3.2.0/gems. On
    // Windows the backslashes produced by the join become forward slashes.
    String gemBoxPath = FileUtil.toSystemIndependentName(FileUtil.join(
        StringUtil.isEmpty(rubyLibPrefix) ? rbConfig.getLibDir() : rubyLibPrefix,
        "gems",
        rbConfig.getRubyVersion(),
        "gems"));
    return gemBoxPath;
  }

  @Override
  public @NotNull String getImplementationName() {
    return "ruby";
  }

  @Override
  public @Nullable String getShortVersion() {
    return RubyVersionUtil.getMriShortVersion(getSdk().getVersionString());
  }

  /**
   * Gets the load path for the given implementation.
   */
  @Override
  public @NotNull List<String> getLoadPath() {
    // The paths come straight from RbConfig keys, unlike the TruffleRuby override, which builds
    // them from libdir.
    return getRbConfig().get(DEFAULT_LOAD_PATH_DIRS);
  }
}
