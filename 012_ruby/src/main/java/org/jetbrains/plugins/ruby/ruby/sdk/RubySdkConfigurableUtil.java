/*
 * Builds and shows a popup for adding a Ruby SDK, and offers a separate entry point for creating
 * an RVM gemset. The popup lists home paths suggested by each given SDK type that no plain SDK of
 * that type already uses, followed by four fixed action entries. A linked multimap keeps that
 * display order and records which SDK types each entry applies to. Choosing a path registers an
 * SDK for it. Choosing an action starts a local, version-manager, configuration-script or remote
 * flow, and every choice except the version-manager one passes the resulting SDK, possibly null,
 * to the caller's consumer.
 */
package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkType;
import com.intellij.openapi.projectRoots.impl.SdkConfigurationUtil;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.ListPopup;
import com.intellij.openapi.ui.popup.ListPopupStep;
import com.intellij.openapi.ui.popup.PopupStep;
import com.intellij.openapi.ui.popup.util.BaseListPopupStep;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.awt.RelativePoint;
import com.intellij.util.NullableConsumer;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;
import com.intellij.util.execution.ParametersListUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.remote.RubyRemoteInterpreterManager;
import org.jetbrains.plugins.ruby.ruby.sdk.ui.RubySdkCustomConfiguratorDialog;
import org.jetbrains.plugins.ruby.version.management.SdkRefresherUtilKt;
import org.jetbrains.plugins.ruby.version.management.rvm.RVMSupportUtil;
import org.jetbrains.plugins.ruby.version.management.system.RubySystemVersionManagerHandler;

public final class RubySdkConfigurableUtil {
  private static final Logger LOG = Logger.getInstance(RubySdkConfigurableUtil.class);

  private RubySdkConfigurableUtil() {}

  /**
   * Collects the unused suggested homes of every SDK type, appends the action entries, and then
   * shows the popup at the given point or falls back to the platform's SDK creation.
   */
  public static void suggestAndAddSdk(@Nullable Project project,
                                      Sdk @NotNull [] existingSdks,
                                      @NotNull RelativePoint point,
                                      @NotNull NullableConsumer<? super Sdk> callback,
                                      @Nullable Sdk selectedSdk,
                                      SdkType @NotNull ... sdkTypes
  ) {
    // At least one SDK type is needed, because the action entries and later lookups depend on the
    // type list.
    assert sdkTypes.length > 0;
    // Insertion order is kept, so detected paths come first and the actions last; a path suggested
    // by two types maps to both of them.
    final MultiMap<String, SdkType> suggestedSdkHomes = MultiMap.createLinked();
    for (SdkType sdkType : sdkTypes) {
      for (final String sdkHome : getUnusedSdkPaths(sdkType, existingSdks, sdkType.suggestHomePaths())) {
        suggestedSdkHomes.putValue(sdkHome, sdkType);
      }
    }
    // Each action entry maps to all given types, since the chosen flow decides which type to use.
    final Collection<SdkType> sdkTypesList = List.of(sdkTypes);
    suggestedSdkHomes.put(RBundle.message("ruby.ide.sdk.configurable.new.local"), sdkTypesList);
    suggestedSdkHomes.put(RBundle.message("ruby.ide.sdk.configurable.new.local.version.manager"), sdkTypesList);
    suggestedSdkHomes.put(RBundle.message("ruby.ide.sdk.configurable.new.local.with.configuration.script"), sdkTypesList);
    suggestedSdkHomes.put(RBundle.message("ruby.ide.sdk.configurable.new.remote"), sdkTypesList);

    if (suggestedSdkHomes.size() > 1) {
      showSuggestedHomesPopup(project, existingSdks, suggestedSdkHomes, point, callback);
    }
    else {
      SdkConfigurationUtil.createSdk(project, existingSdks, callback, sdkTypes);
    }
  }

  private static void showSuggestedHomesPopup(@Nullable Project project,
                                              Sdk @NotNull [] existingSdks,
                                              @NotNull final MultiMap<String, SdkType> suggestedSdkHomes,
                                              @NotNull RelativePoint point,
                                              @NotNull NullableConsumer<? super Sdk> callback) {
    // The linked key set gives the list in insertion order, and each key appears only once even
    // when several types share it.
    final List<String> list = new ArrayList<>(suggestedSdkHomes.keySet());

    @SuppressWarnings("UnresolvedPropertyKey")
    final ListPopupStep<String> step = new BaseListPopupStep<>(null, list) {
      @Override
      @NotNull
      public String getTextFor(String value) {
        // Action labels also pass through this, so only path entries are visibly changed when
        // separators are converted for the current OS.
        return FileUtil.toSystemDependentName(value);
      }

      @Override
      public PopupStep<?> onChosen(String selectedValue, final boolean finalChoice) {
        // The work runs as the popup's final step, after the list selection is finished.
        return doFinalStep(() -> {
          // For a path entry these are the types that suggested it; for an action entry, all
          // types.
          final SdkType[] sdkTypes = suggestedSdkHomes.get(selectedValue).toArray(new SdkType[0]);
          if (RBundle.message("ruby.ide.sdk.configurable.new.local").equals(selectedValue)) {
            // Deferred with the current modality so the platform chooser opens after the popup
            // closes, still inside the calling dialog.
            ApplicationManager.getApplication().invokeLater(
              () -> SdkConfigurationUtil.createSdk(project, existingSdks, callback, false, sdkTypes),
              ModalityState.current()
            );
          }
          else if (RBundle.message("ruby.ide.sdk.configurable.new.local.version.manager").equals(selectedValue)) {
            SdkRefresherUtilKt.chooseCustomManagerLocation(project);
          }
          else if (RBundle.message("ruby.ide.sdk.configurable.new.local.with.configuration.script").equals(selectedValue)) {
            // Only the first applicable type is used for an SDK built from a configuration script.
            ApplicationManager.getApplication().invokeLater(
              () -> createSdkWithCustomEnvironment(project, existingSdks, callback, sdkTypes[0]),
              ModalityState.current()
            );
          }
          else if (RBundle.message("ruby.ide.sdk.configurable.new.remote").equals(selectedValue)) {
            RubyRemoteInterpreterManager manager = RubyRemoteInterpreterManager.getInstance();
            // When remote interpreters are disabled, an error dialog names the settings menu and
            // the callback is never called.
            if (manager.isEnabled()) {
              // The manager receives a read-only view over the existing SDK array.
              final Sdk sdk = manager.addRemoteSdk(project, Collections.unmodifiableCollection(Arrays.asList(existingSdks)), sdkTypes);
              callback.consume(sdk);
            }
            else {
              Messages.showErrorDialog(RBundle.message("ruby.ide.sdk.configurable.create.remote.host.warning", ShowSettingsUtil.getSettingsMenuName()),
                                       RBundle.message("ruby.ide.sdk.configurable.create.remote.host.warning.title"));
            }
          }
          else {
            if (sdkTypes.length <= 0) {
              LOG.error("Sdk type must be selected.");
              return;
            }

            // If the suggested path has vanished since it was listed, nothing is created and the
            // callback is not called.
            final VirtualFile homeDir = findSdkHomeDir(selectedValue);
            if (homeDir == null) {
              return;
            }
            final Sdk sdk = SdkConfigurationUtil.setupSdk(existingSdks, homeDir, sdkTypes[0], false, null, null);
            callback.consume(sdk);
          }
        });
      }
    };
    final ListPopup popup = JBPopupFactory.getInstance().createListPopup(step);
    popup.show(point);
  }

  /**
   * Keeps the existing SDKs whose type is the same instance as one of the given types, picks the
   * preferred RVM SDK with the current selection in mind, and opens the new-gemset dialog with
   * them.
   */
  public static void onCreateNewRvmGemsetItemClicked(SdkType @NotNull [] sdkTypes,
                                                     Sdk @NotNull [] existingSdks,
                                                     @Nullable Project project,
                                                     @Nullable Sdk selectedSdk,
                                                     @NotNull NullableConsumer<? super Sdk> callback) {
    Sdk[] rubySdks =
      Arrays.stream(existingSdks).filter(sdk -> ContainerUtil.exists(sdkTypes, sdkType -> sdkType == sdk.getSdkType())).toArray(Sdk[]::new);
    final Sdk sdk = RVMSupportUtil.getPreferableRVMSdk(project, rubySdks, selectedSdk);
    RVMSupportUtil.showNewRVMGemsetDialog(project, sdk, rubySdks, callback);
  }

  /**
   * Repeats the configurator dialog until an SDK is set up, refilling it each round with the last
   * interpreter path and configurator command.
   */
  private static void createSdkWithCustomEnvironment(@Nullable Project project,
                                                     Sdk @NotNull [] existingSdks,
                                                     @NotNull NullableConsumer<? super Sdk> callback,
                                                     @NotNull SdkType sdkType
  ) {
    Sdk sdk = null;
    String homePath = "";
    List<String> configuratorAndArguments = ContainerUtil.emptyList();

    // The first dialog is shown with false and every later one with true, which tells the dialog
    // it is a retry.
    boolean dialogReopened = false;
    // Leaving by cancel reaches the callback with null, but a missing home directory returns with
    // no callback at all.
    while (sdk == null) {
      final RubySdkCustomConfiguratorDialog dialog = new RubySdkCustomConfiguratorDialog(project, dialogReopened);
      dialogReopened = true;
      dialog.show(homePath, configuratorAndArguments);
      if (!dialog.isOK()) {
        break;
      }
      homePath = dialog.getInterpreterPath();
      final VirtualFile homeDir = findSdkHomeDir(homePath);
      if (homeDir == null) {
        return;
      }
      configuratorAndArguments = dialog.getConfiguratorAndArguments();

      // The configurator command is stored in the version-manager data so the SDK later runs the
      // interpreter inside that environment.
      RubySdkAdditionalData additionalData = new RubySdkAdditionalData()
        .withVersionManagerSdkAdditionalData(RubySystemVersionManagerHandler.getInstance().createAdditionalData(configuratorAndArguments));
      RbConfig.init(additionalData, homePath);
      // The configurator command is joined as a command line and appended in parentheses; for
      // example, "ruby-3.2" with ["source", "env.sh"] gives "ruby-3.2 (source env.sh)".
      String sdkName = sdkType.suggestSdkName(null, homePath) + " ("
                       + ParametersListUtil.DEFAULT_LINE_JOINER.fun(configuratorAndArguments) + ")";
      sdk = SdkConfigurationUtil.setupSdk(existingSdks, homeDir, sdkType, false, additionalData, sdkName);
    }

    // The callback receives the SDK built by the loop, or null if the dialog was cancelled.
    callback.consume(sdk);
  }

  /**
   * Resolves a path in the local file system and returns null, with a debug log entry, when
   * nothing exists there.
   */
  @Nullable
  private static VirtualFile findSdkHomeDir(@NotNull String homePath) {
    VirtualFile homeDir = LocalFileSystem.getInstance().findFileByPath(homePath);
    if (homeDir == null) {
      LOG.debug("Home directory " + homePath + " wasn't found.");
      return null;
    }
    return homeDir;
  }


  /**
   * Filters suggested homes, keeping their order, and drops those already covered by a plain SDK
   * of this type.
   */
  @NotNull
  private static List<String> getUnusedSdkPaths(@NotNull final SdkType sdkType,
                                                Sdk @NotNull [] existingSdks,
                                                @NotNull final Collection<String> sdkHomes) {
    final List<String> result = new ArrayList<>();
    for (String sdkHome : sdkHomes) {
      if (null == findSdkWithoutCustomConfiguratorByPath(sdkType, existingSdks, sdkHome)) {
        result.add(sdkHome);
      }
    }
    return result;
  }

  /**
   * A match needs the identical type instance, a non-null home equal after separator
   * normalisation, and no custom configurator, so a script-based SDK at the same home still leaves
   * the plain path on offer.
   */
  @Nullable
  private static Sdk findSdkWithoutCustomConfiguratorByPath(@NotNull final SdkType sdkType,
                                                            Sdk @NotNull [] existingSdks,
                                                            @NotNull final String sdkHome) {
    for (Sdk sdk : existingSdks) {
      final String path = sdk.getHomePath();
      if (sdk.getSdkType() == sdkType &&
          path != null &&
          FileUtil.pathsEqual(FileUtil.toSystemIndependentName(path),
                              FileUtil.toSystemIndependentName(sdkHome)) &&
          !RubySystemVersionManagerHandler.hasCustomConfigurator(sdk)) {
        return sdk;
      }
    }
    return null;
  }
}
