/*
 * Extension point for components that track externally managed Ruby SDKs and refresh them. The
 * static helpers read the registered extension list on every call. forEach applies an action to
 * each refresher, and isAutoRefreshable is true when any refresher manages the SDK.
 */
package org.jetbrains.plugins.ruby.version.management;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.KeyWithDefaultValue;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SdkRefresher {
  ExtensionPointName<SdkRefresher> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.rubySdkRefresher");

  @NotNull KeyWithDefaultValue<Boolean> isSdkRefreshRequestedKey = KeyWithDefaultValue.create("isRubySdkRefreshRequested", false);

  void refreshSDKs();

  void refreshAsynchronously();

  @Nullable String suggestSdkName(@NotNull String homePath, @NotNull String currentSuggestedName, @NotNull RubyVersionManagerSdkData sdkData);

  void initializeIfNecessary();

  /**
   * Implementations must return false for null, so isAutoRefreshable(null) is false.
   */
  @Contract("null -> false")
  boolean isManagedSdk(@Nullable Sdk sdk);

  /**
   * No-op by default; a refresher overrides it only when it has work to do on project open.
   */
  default void onProjectOpened(@NotNull Project project) { }

  void enable();
  boolean isEnabled();
  
  static void forEach(@NotNull Consumer<? super SdkRefresher> action) {
    getRefreshers().forEach(action);
  }

  static boolean isAutoRefreshable(@Nullable Sdk sdk) {
    return ContainerUtil.exists(getRefreshers(), r -> r.isManagedSdk(sdk));
  }

  static boolean isAllEnabled() {
    // Stops at the first disabled refresher; with no refreshers registered, exists is false, so
    // the result is true.
    return !ContainerUtil.exists(getRefreshers(), r -> !r.isEnabled());
  }

  static @NotNull List<? extends SdkRefresher> getRefreshers() {
    return EP_NAME.getExtensionList();
  }
}
