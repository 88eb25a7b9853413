/*
 * Test helpers that register local Ruby interpreters as SDKs, assign one SDK to every module of a
 * project by matching a substring, and remove per-project version files. Only local SDKs that pass
 * the validity check are considered, both when skipping interpreters that are already registered
 * and when matching by substring.
 */
package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootModificationUtil;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.version.management.AbstractSdkRefresher;
import org.jetbrains.plugins.ruby.version.management.SdkRefresherUtilKt;
import org.jetbrains.plugins.ruby.version.management.system.RubySystemVersionManagerHandler;

/**
 * Shared utilities for managing Ruby SDKs from tests.
 */
@ApiStatus.Internal
public final class RubyTestSdkUtil {

  private static final Logger LOG = Logger.getInstance(RubyTestSdkUtil.class);

  private RubyTestSdkUtil() {}

  public static void discoverLocalSdks() {
    final RubySdkType rubySdkType = RubySdkType.getInstance();

    final Collection<Sdk> allSdks = getLocalValidSdks();

    // Home paths are normalized to forward slashes so a suggested "C:\ruby\bin\ruby" matches a
    // registered "C:/ruby/bin/ruby"; a valid local SDK without a home path makes requireNonNull
    // throw.
    Set<String> registeredSdkInterpreters = allSdks.stream()
      .map(Sdk::getHomePath)
      .map(Objects::requireNonNull)
      .map(FileUtil::toSystemIndependentName)
      .collect(Collectors.toSet());

    final Collection<String> suggestedInterpreters = rubySdkType.suggestHomePaths();
    for (String suggestedInterpreter : suggestedInterpreters) {
      if(registeredSdkInterpreters.contains(FileUtil.toSystemIndependentName(suggestedInterpreter))){
        LOG.warn("Sdk is already registered: " + suggestedInterpreter);
        continue;
      }

      // An unresolvable suggestion aborts discovery with a RuntimeException, and SDKs added for
      // earlier suggestions stay registered.
      final VirtualFile interpreterFile = LocalFileSystem.getInstance().findFileByIoFile(new File(suggestedInterpreter));
      if (interpreterFile == null) {
        throw new RuntimeException("Unable to find interpreter with path: " + suggestedInterpreter +
                                   "; all suggested paths: " + suggestedInterpreters);
      }
      rubySdkType.createAndAddLocalSdk(interpreterFile, RubySystemVersionManagerHandler.getInstance().createAdditionalData());
    }

    // refresh all SDKs with every refresher permitted
    AbstractSdkRefresher.doWithAllSdkRefreshersPermitted(() -> {
      // Runs after the loop so the SDKs added above are part of the refresh.
      SdkRefresherUtilKt.refreshAllWhenReady(() -> false);
    });
  }

  @NotNull
  private static Collection<Sdk> getLocalValidSdks() {
    RubySdkType rubySdkType = RubySdkType.getInstance();
    // Remote SDKs and those failing RubySdkUtil.isSDKValid are dropped, so the same set drives
    // both discovery and infix lookup.
    return ContainerUtil.filter(ProjectJdkTable.getInstance().getSdksOfType(rubySdkType),
                                sdk -> rubySdkType.isLocalSdk(sdk) && RubySdkUtil.isSDKValid(sdk));
  }

  /**
   * Set all modules in the given project to use version of ruby that contains sdkNameInfix in its version string or name.
   */
  @Nullable
  public static Sdk selectRubySdkByInfix(@NotNull Project project, @NotNull String sdkNameInfix) {
    // With no match, modules are left untouched and null is returned.
    final Sdk sdk = findRubySdkByInfix(sdkNameInfix);
    if (sdk != null) {
      LOG.warn("Sdk selected: " + sdk);
      for (Module module : ModuleManager.getInstance(project).getModules()) {
        // Each module's SDK is changed in a write action on the event dispatch thread, and
        // invokeAndWait blocks until that finishes, so every module is switched before the method
        // returns.
        ApplicationManager.getApplication().invokeAndWait(() -> {
          WriteAction.run(() -> ModuleRootModificationUtil.setModuleSdk(module, sdk));
        });
      }
    }
    return sdk;
  }

  @Nullable
  public static Sdk findRubySdkByInfix(@NotNull String sdkNameInfix) {
    Collection<Sdk> localValidSdks = getLocalValidSdks();
    LOG.warn("All detected ruby sdks: " + localValidSdks);
    for (Sdk sdk : localValidSdks) {
      // A null version is read as empty. Version strings are checked across all SDKs before any
      // name, so for infix "3.1" an SDK whose version contains it wins over an earlier one whose
      // name alone contains it.
      final String sdkVersionString = ObjectUtils.coalesce(sdk.getVersionString(), "");
      if(sdkVersionString.contains(sdkNameInfix)) {
        return sdk;
      }
    }
    return ContainerUtil.find(localValidSdks, sdk -> sdk.getName().contains(sdkNameInfix));
  }

  public static void cleanupVersionFiles(@NotNull Path projectRootPath) {
    // Only these two files directly in the project root are removed; a failed delete is logged and
    // the other file is still tried.
    List.of(".ruby-version", ".ruby-gemset").forEach(baseName -> {
      Path filePath = projectRootPath.resolve(baseName);
      if (Files.exists(filePath)) {
        LOG.warn("Deleting: " + filePath);
        try {
          Files.delete(filePath);
        }
        catch (IOException e) {
          LOG.warn("Failed to delete " + filePath, e);
        }
      }
    });

  }
}
