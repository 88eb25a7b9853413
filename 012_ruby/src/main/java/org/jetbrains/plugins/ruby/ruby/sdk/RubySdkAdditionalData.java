package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.projectRoots.Sdk;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Objects;

/**
 * What a Ruby SDK on this machine keeps: the interpreter runs here, so its files are reached directly.
 */
public class RubySdkAdditionalData extends RubySdkAdditionalDataBase {
  public RubySdkAdditionalData() {
  }

  @Contract("null -> null")
  public static @Nullable RubySdkAdditionalData from(@Nullable Sdk sdk) {
    return rawFrom(sdk) instanceof RubySdkAdditionalData data ? data : null;
  }

  public static @NotNull RubySdkAdditionalData notNullFrom(@NotNull Sdk sdk) {
    return Objects.requireNonNull(from(sdk), () -> "No Ruby SDK data in " + sdk);
  }

  public @NotNull RubySdkSystemAccessor getSdkSystemAccessor() {
    return LocalRubySdkSystemAccessor.getInstance();
  }
}
