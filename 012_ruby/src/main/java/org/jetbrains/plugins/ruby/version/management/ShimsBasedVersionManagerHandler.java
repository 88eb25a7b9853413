package org.jetbrains.plugins.ruby.version.management;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.util.ObjectUtils;

import java.nio.file.Path;
import java.util.Objects;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;

/**
 * Represents a version manager that offers a shims bin in addition to executables
 */
public interface ShimsBasedVersionManagerHandler {
  /**
   * @return a path to shims directory
   */
  @NotNull
  Path computeShimsPath(@NotNull Sdk sdk);

  /**
   * @return a path to shims directory or {@code null} if it is not of this handler type
   */
  @Nullable
  @Contract("null, null -> null")
  static Path shimsPathFor(@Nullable Sdk sdk, @Nullable Module module) {
    // The effective SDK combines the given SDK with the module. With both null the result is null,
    // as the contract states.
    Sdk effectiveSdk = RubySdkUtil.getEffectiveSdk(sdk, module);
    ShimsBasedVersionManagerHandler shimsBasedVersionManagerHandler = from(effectiveSdk);
    return ObjectUtils.doIfNotNull(shimsBasedVersionManagerHandler,
                                   handler -> handler.computeShimsPath(Objects.requireNonNull(effectiveSdk)));
  }

  /**
   * @return {@link ShimsBasedVersionManagerHandler} cast of the {@code sdk}'s handler or {@code null}
   */
  @Nullable
  @Contract("null-> null")
  static ShimsBasedVersionManagerHandler from(@Nullable Sdk sdk) {
    // Null when the SDK has no handler or its handler does not offer shims.
    return ObjectUtils.tryCast(RubyVersionManagerHandler.from(sdk), ShimsBasedVersionManagerHandler.class);
  }

  @Contract("null -> false")
  static boolean is(@Nullable Sdk sdk) {
    return is(RubyVersionManagerHandler.from(sdk));
  }

  @Contract("null -> false")
  static boolean is(@Nullable RubyVersionManagerHandler versionManagerHandler) {
    return versionManagerHandler instanceof ShimsBasedVersionManagerHandler;
  }
}
