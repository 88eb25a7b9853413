package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;

/**
 * The kind of SDK a Ruby interpreter is: its home is the interpreter's executable.
 */
public class RubySdkType extends SdkType {
  public static final String RUBY_SDK_TYPE_ID = "RUBY_SDK";

  public RubySdkType() {
    super(RUBY_SDK_TYPE_ID);
  }

  protected RubySdkType(@NotNull String name) {
    super(name);
  }

  public static @NotNull RubySdkType getInstance() {
    return findInstance(RubySdkType.class);
  }

  @Override
  public @NotNull String getPresentableName() {
    return "Ruby SDK";
  }

  /**
   * A home is valid when it is an executable file.
   */
  @Override
  public boolean isValidSdkHome(@Nullable String path) {
    if (path == null) return false;
    File file = new File(path);
    return file.isFile() && file.canExecute();
  }

  /**
   * The SDK's home is a valid interpreter.
   */
  public boolean sdkHasValidPath(@NotNull Sdk sdk) {
    return isValidSdkHome(sdk.getHomePath());
  }

  @Override
  public @NotNull String suggestSdkName(@Nullable String currentSdkName, @NotNull String sdkHome) {
    return currentSdkName != null ? currentSdkName : new File(sdkHome).getName();
  }
}
