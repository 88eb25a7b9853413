/*
 * Exposes path building, separators, the temp path and OS checks for the system an SDK runs on, as
 * seen by the SDK's own accessor. Static helpers get the accessor from an SDK's Ruby additional
 * data.
 */
package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.util.ObjectUtils;

import java.util.Objects;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RubySdkSystemAccessor {

  @NotNull
  String createPath(@NotNull String parent, @NotNull String child);

  @NotNull
  String getPathSeparator();

  @NotNull
  String getTmpPath();

  boolean isWindows();

  boolean isMac();

  @NotNull
  String toSystemDependentName(@NotNull @NonNls String path);

  char getFileSeparator();

  @Contract(pure = true, value = "null -> null")
  @Nullable
  static RubySdkSystemAccessor from(@Nullable Sdk sdk) {
    return ObjectUtils.doIfNotNull(RubySdkAdditionalData.from(sdk), RubySdkAdditionalData::getSdkSystemAccessor);
  }

  @Contract(pure = true)
  @NotNull
  static RubySdkSystemAccessor from(@NotNull RubySdkAdditionalData data) {
    return data.getSdkSystemAccessor();
  }

  @NotNull
  static RubySdkSystemAccessor notNullFrom(@NotNull Sdk sdk) {
    return Objects.requireNonNull(from(sdk));
  }
}
