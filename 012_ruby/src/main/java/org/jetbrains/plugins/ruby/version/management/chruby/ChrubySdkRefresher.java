/*
 * Tells the shared refresher logic where the chruby setup script and the installed rubies are
 * expected to be, and which handler owns the SDKs it finds.
 */
package org.jetbrains.plugins.ruby.version.management.chruby;

import com.google.common.annotations.VisibleForTesting;
import com.intellij.util.EnvironmentUtil;
import com.intellij.util.ObjectUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.version.management.SdkRefresherVmBase;

@VisibleForTesting
public final class ChrubySdkRefresher extends SdkRefresherVmBase {
  /**
   * Built once when the class loads. With PREFIX unset, the first root falls back to plain
   * "/opt/rubies"; PREFIX=/usr/local gives "/usr/local/opt/rubies".
   */
  private static final List<String> RUBIES_ROOTS_LIST = Arrays.asList(
    ObjectUtils.notNull(EnvironmentUtil.getValue("PREFIX"), "") + "/opt/rubies",
    "~/.rubies"
  );

  @Override
  public @NotNull ChrubyVersionManagerHandler getVersionManagerHandler() {
    return ChrubyVersionManagerHandler.getInstance();
  }

  @Override
  protected @NotNull List<String> getPossibleVersionManagersPaths() {
    // Same path as the handler's DEFAULT_MANAGER_PATH.
    return Collections.singletonList("/usr/local/share/chruby/chruby.sh");
  }

  @Override
  protected @NotNull List<String> getInstallationsRootsPathNames() {
    return RUBIES_ROOTS_LIST;
  }
}
