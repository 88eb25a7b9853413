// Stand-in for the host platform: creates SDKs: from a home the user picks, or from a given home folder.
package com.intellij.openapi.projectRoots.impl;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.openapi.projectRoots.SdkModificator;
import com.intellij.openapi.projectRoots.SdkType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.NullableConsumer;

import java.util.HashSet;
import java.util.Set;

public final class SdkConfigurationUtil {
  private SdkConfigurationUtil() {
  }

  /** Asks the user for the SDK's home; there is no file chooser here, so the callback gets nothing. */
  public static void createSdk(Project project, Sdk[] existingSdks, NullableConsumer<? super Sdk> onSdkCreatedCallBack, SdkType... sdkTypes) {
    createSdk(project, existingSdks, onSdkCreatedCallBack, true, sdkTypes);
  }

  public static void createSdk(Project project, Sdk[] existingSdks, NullableConsumer<? super Sdk> onSdkCreatedCallBack,
                               boolean createIfExists, SdkType... sdkTypes) {
    // The platform shows a home chooser for the given types; this stub ignores every argument but
    // the callback.
    onSdkCreatedCallBack.consume(null);
  }

  /** Registers the SDK in the SDK table. */
  public static void addSdk(Sdk sdk) {
    ApplicationManager.getApplication().runWriteAction((Runnable)() -> ProjectJdkTable.getInstance().addJdk(sdk));
  }

  /** An SDK of the type for the home, named uniquely among the given ones and set up by its type; null when the home is not valid. */
  public static Sdk setupSdk(Sdk[] allSdks, VirtualFile homeDir, SdkType sdkType, boolean silent,
                             SdkAdditionalData additionalData, String customSdkSuggestedName) {
    // The silent flag is ignored here; the platform shows an error dialog when setup fails and
    // silent is false.
    String homePath = homeDir.getPath();
    if (!sdkType.isValidSdkHome(homePath)) return null;
    Set<String> names = new HashSet<>();
    for (Sdk sdk : allSdks) names.add(sdk.getName());
    String base = customSdkSuggestedName != null ? customSdkSuggestedName : sdkType.suggestSdkName(null, homePath);
    String name = base;
    for (int i = 1; names.contains(name); i++) name = base + " (" + i + ")";
    Sdk sdk = ProjectJdkTable.getInstance().createSdk(name, sdkType);
    SdkModificator modificator = sdk.getSdkModificator();
    modificator.setHomePath(homePath);
    modificator.setVersionString(sdkType.getVersionString(homePath));
    if (additionalData != null) modificator.setSdkAdditionalData(additionalData);
    ApplicationManager.getApplication().runWriteAction((Runnable)modificator::commitChanges);
    sdkType.setupSdkPaths(sdk);
    return sdk;
  }
}
