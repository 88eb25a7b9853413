package org.jetbrains.plugins.ruby.version.management.rvm;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.ui.DialogBuilder;
import com.intellij.util.NullableConsumer;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.remote.RubyRemoteInterpreterManager;
import org.jetbrains.plugins.ruby.ruby.sdk.RVMGemsetDialog;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerSdkData;

/**
 * RVM SDKs: their data names a distribution ("ruby-3.2.2") and maybe a gemset ("ruby-3.2.2@rails");
 * a gemset SDK shares its interpreter with the SDK without one.
 */
public final class RVMSupportUtil {
  private static final String GEMSET_SEPARATOR = "@";

  private RVMSupportUtil() {
  }

  public static boolean isRVMInterpreter(@Nullable Sdk sdk) {
    return RvmSdkData.from(sdk) != null;
  }

  public static boolean isRVMInterpreter(@Nullable RubyVersionManagerSdkData<?> data) {
    return data instanceof RvmSdkData;
  }

  /**
   * An interpreter RVM installed: under the rubies folder of the RVM home.
   */
  public static boolean isRVMInterpreter(@NotNull String interpreterPath, @NotNull LocalRvmPathsSettings settings) {
    VirtualFile interpreters = settings.getInterpretersFolder();
    // Backslashes become slashes so Windows-style paths match. The trailing "/" keeps
    // "/home/u/.rvm/rubies-old/bin/ruby" from matching the folder "/home/u/.rvm/rubies".
    return interpreters != null && interpreterPath.replace('\\', '/').startsWith(interpreters.getPath() + "/");
  }

  /**
   * An RVM SDK on this machine without a gemset.
   */
  public static boolean isLocalRootRVMSdk(@Nullable Sdk sdk) {
    // Remote RVM SDKs are left out because this only picks SDKs on this machine.
    return isRVMInterpreter(sdk) && getGemsetName(sdk) == null && !RubyRemoteInterpreterManager.isRemoteSdk(sdk);
  }

  public static @Nullable String getGemsetName(@Nullable Sdk sdk) {
    RvmSdkData data = RvmSdkData.from(sdk);
    return data == null ? null : data.getGemsetName();
  }

  /**
   * "@rails" for the gemset "rails".
   */
  public static @NotNull String getGemsetSuffix(@NotNull String gemset) {
    return GEMSET_SEPARATOR + gemset;
  }

  /**
   * The distribution of an RVM SDK without its gemset, "ruby-3.2.2".
   */
  public static @Nullable String getRVMSdkVersion(@NotNull Sdk sdk) {
    RvmSdkData data = RvmSdkData.from(sdk);
    if (data == null) return null;
    String distributionId = data.getDistributionId();
    int gemsetIndex = distributionId.indexOf(GEMSET_SEPARATOR);
    // Only the first "@" splits, so "ruby-3.2.2@rails" gives "ruby-3.2.2". An id without "@" is
    // returned whole.
    return gemsetIndex == -1 ? distributionId : distributionId.substring(0, gemsetIndex);
  }

  /**
   * The registered SDK of the gemset of the SDK's distribution, or null.
   */
  public static @Nullable Sdk findRVMGemsetSdk(@NotNull Sdk sdk, @NotNull String gemset) {
    String version = getRVMSdkVersion(sdk);
    for (Sdk other : RubySdkUtil.getAllRubySdks()) {
      // The first match in the SDK list wins. Only an RVM SDK has a gemset name, so a non-RVM sdk,
      // whose version is null, never matches.
      if (gemset.equals(getGemsetName(other)) && Objects.equals(version, getRVMSdkVersion(other))) return other;
    }
    return null;
  }

  /**
   * The local RVM SDKs without a gemset among the SDKs, sorted by name.
   */
  public static @NotNull List<Sdk> getSortedRVMSdks(Sdk @NotNull [] sdks) {
    // Ties in name keep the input order, because sorting an ordered stream is stable.
    return Arrays.stream(sdks).filter(RVMSupportUtil::isLocalRootRVMSdk).sorted(Comparator.comparing(Sdk::getName)).toList();
  }

  /**
   * The selected SDK when it is a local RVM SDK without a gemset, else the first such SDK by name.
   */
  public static @Nullable Sdk getPreferableRVMSdk(@Nullable Project project, Sdk @NotNull [] sdks, @Nullable Sdk selectedSdk) {
    // The selection wins even when it is not among sdks.
    if (isLocalRootRVMSdk(selectedSdk)) return selectedSdk;
    List<Sdk> rvmSdks = getSortedRVMSdks(sdks);
    return rvmSdks.isEmpty() ? null : rvmSdks.get(0);
  }

  /**
   * Asks for a gemset name and the SDK to make it in, then creates the gemset; the callback gets the
   * new gemset's SDK, or null.
   */
  public static void showNewRVMGemsetDialog(@Nullable Project project, @Nullable Sdk selectedSdk, Sdk @NotNull [] sdks,
                                            @NotNull NullableConsumer<? super Sdk> callback) {
    RVMGemsetDialog dialog = new RVMGemsetDialog(project, sdks, selectedSdk);
    DialogBuilder builder = new DialogBuilder(project).centerPanel(dialog.getMainPanel());
    builder.setPreferredFocusComponent(dialog.getRVMGemsetTextField());
    // On cancel nothing is created and the callback is never called.
    if (!builder.showAndGet()) return;
    Sdk rootSdk = dialog.getSelectedSdk();
    // The same holds when no SDK is picked in the dialog.
    if (rootSdk != null) {
      // The gemset is made under the SDK chosen in the dialog, which may differ from selectedSdk.
      RvmSdkRefresher.createRVMGemset(project, rootSdk, dialog.getRVMGemsetName(), callback);
    }
  }
}
