/*
 * Serves as the base for per-implementation Ruby SDK handlers. Each instance wraps one Sdk and
 * reads its RbConfig on demand to answer load path, gem home, name and version queries. The static
 * from factory picks the subclass: a JRuby SDK type comes first, then a home path whose file name
 * starts with "truffleruby", and otherwise MRI. It returns null for null or non-Ruby SDKs, and
 * notNullFrom throws in that case. isMacOsBundledRubySdk combines the SDK's macOS check with
 * whether libdir lies under the system Ruby framework.
 */
package org.jetbrains.plugins.ruby.ruby.sdk.implementation;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.text.Strings;

import java.io.File;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.RbConfig;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkSystemAccessor;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkType;

@ApiStatus.Experimental
public abstract class RubyImplementationHandler {

  private static final @NotNull @NonNls String MACOS_BUNDLED_RUBY_FRAMEWORK_PATH =
      "/System/Library/Frameworks/Ruby.framework";

  private final @NotNull Sdk mySdk;

  protected RubyImplementationHandler(@NotNull Sdk sdk) {
    mySdk = sdk;
  }

  protected final @NotNull Sdk getSdk() {
    return mySdk;
  }

  /**
   * The config is not cached in a field; each call asks RbConfig for this SDK's config again.
   */
  protected final @NotNull RbConfig getRbConfig() {
    return RbConfig.notNullFrom(getSdk());
  }

  /**
   * Gets the load path for the given implementation.
   */
  public abstract @NotNull List<String> getLoadPath();

  /**
   * Gets the default GEM home for the given SDK.
   */
  public abstract @NotNull String getDefaultGemBoxPath();

  /**
   * Normalises the execution timeout for this implementation.
   */
  public long getNormalizedExecutionTimeout(long baseTimeout) {
    return baseTimeout;
  }

  public final boolean isMacOsBundledRubySdk() {
    // A null libdir becomes an empty string, so a missing libdir yields false rather than a
    // NullPointerException.
    return RubySdkSystemAccessor.notNullFrom(mySdk).isMac()
           && Strings.notNullize(getRbConfig().getLibDir())
               .startsWith(MACOS_BUNDLED_RUBY_FRAMEWORK_PATH);
  }

  public abstract @NotNull String getImplementationName();

  public abstract @Nullable String getShortVersion();

  /**
   * Gets the handler of the specific implementation of the given Ruby SDK.
   */
  @Contract("null->null")
  public static @Nullable RubyImplementationHandler from(@Nullable Sdk sdk) {
    // A null sdk must fail this check, because the next line dereferences it. This is also what
    // gives the null->null contract.
    if (!RubySdkUtil.isRubySDK(sdk)) return null;
    // The SDK type is checked before the home path, so a JRuby SDK whose executable name starts
    // with truffleruby still gets the JRuby handler.
    if (sdk.getSdkType() instanceof JRubySdkType) {
      return new JrubyImplementationHandler(sdk);
    }
    String interpreterPath = sdk.getHomePath();
    if (interpreterPath != null) {
      // Only the file name is compared. For example, /opt/truffleruby-22/bin/truffleruby matches,
      // but /opt/truffleruby/bin/ruby gives "ruby" and falls through to MRI.
      String interpreterName = new File(interpreterPath).getName();
      if (interpreterName.startsWith("truffleruby")) {
        return new TruffleImplementationHandler(sdk);
      }
    }
    return new MriImplementationHandler(sdk);
  }

  public static @NotNull RubyImplementationHandler notNullFrom(@NotNull Sdk rubySdk) {
    // Throws NullPointerException when the SDK is not a Ruby SDK, since from returns null then.
    return Objects.requireNonNull(from(rubySdk));
  }
}
