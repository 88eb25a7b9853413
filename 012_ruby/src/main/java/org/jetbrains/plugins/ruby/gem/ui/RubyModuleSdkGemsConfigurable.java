/*
 * Connects the gem and gemset settings page to one module's Ruby SDK, using the shared gemset
 * settings store to hold a per-module map from SDK home path to selected gemsets. The base page
 * edits a copy of that map in mySdkGemsetsMap. Apply stores the map and points the module at the
 * checked SDK. It also applies rbenv gemsets when relevant, refreshes the gem libraries, and
 * commits a root model only when the gemset update reports a change. Closing the page without
 * applying, with pending edits, sets the module back to the SDK it had when the page was built.
 */
package org.jetbrains.plugins.ruby.gem.ui;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ModuleRootModificationUtil;
import com.intellij.openapi.util.Computable;
import com.intellij.util.Consumer;
import com.intellij.util.containers.MultiMap;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemManager;
import org.jetbrains.plugins.ruby.gem.GemModificationUtil;
import org.jetbrains.plugins.ruby.gem.workspace.sync.RubySdkGemLibraryManager;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.version.management.rbenv.gemsets.RbenvGemsetManager;
import org.jetbrains.plugins.ruby.version.management.rvm.RVMSupportUtil;

public class RubyModuleSdkGemsConfigurable extends RubySdkGemsConfigurableBase {

  @NotNull protected final Consumer<? super Sdk> mySetSdkConsumer;
  @NotNull protected final Computable<? extends ModifiableRootModel> myModelComputable;
  @NotNull protected Module myModule;
  @Nullable private String mySelectedSdkName;

  /**
   * The default wiring obtains the root model and changes the SDK through the plugin's module
   * helpers; the other constructor lets callers supply both.
   */
  public RubyModuleSdkGemsConfigurable(@NotNull final Module module) {
    this(module,
         () -> GemModificationUtil.getModuleModifiableModel(module),
         sdk -> RModuleUtil.getInstance().changeModuleSdk(sdk, module));
  }

  public RubyModuleSdkGemsConfigurable(@NotNull final Module module,
                                       @NotNull final Computable<? extends ModifiableRootModel> modelComputable,
                                       @NotNull final Consumer<? super Sdk> setSdkConsumer) {
    mySetSdkConsumer = setSdkConsumer;
    myModule = module;
    myModelComputable = modelComputable;
    // Remembers the module's SDK as found at construction so that disposeUIResources can restore
    // it if the edits are never applied.
    final Sdk selectedSdk = RModuleUtil.getInstance().findRubySdkForModule(module);
    mySelectedSdkName = selectedSdk == null ? null : selectedSdk.getName();
    init();
  }

  @Override
  @NotNull
  protected Project getProject() {
    return myModule.getProject();
  }

  @Override
  protected MultiMap<String, String> getSettingsMap() {
    // Returns a copy, so edits in the page leave the stored settings untouched until
    // saveSettingsMap or doApply puts a map back.
    return RubySdkGemsetsSettings.getInstance().getOrCreateModuleSdkGemsetsMap(myModule).copy();
  }

  @Override
  void saveSettingsMap(@NotNull MultiMap<String, String> map) {
    RubySdkGemsetsSettings.getInstance().putModuleSdkGemsetsMap(myModule, map);
  }

  @Nullable
  @Override
  protected Sdk getSdk() {
    return ModuleRootManager.getInstance(myModule).getSdk();
  }

  @Override
  protected @NotNull String getErrorMessage() {
    return RBundle.message("ruby.ide.sdk.configurable.no.module.sdk.marked", myModule.getName());
  }

  @Override
  public boolean isModified() {
    // The page also counts as modified when the edited gemset map differs from the stored one; an
    // unstored module compares against a fresh empty map.
    return super.isModified() ||
           !RubySdkGemsetsSettings.getInstance().getOrCreateModuleSdkGemsetsMap(myModule).equals(mySdkGemsetsMap);
  }

  @Override
  public void disposeUIResources() {
    // Checked before the base dispose runs. A non-null name means no apply happened since
    // construction, so the module is set back to that SDK by name; findJdk may find nothing and
    // pass null to the consumer.
    boolean needToSetSdk = mySelectedSdkName != null && isModified();
    super.disposeUIResources();
    if (needToSetSdk) {
      mySetSdkConsumer.consume(ProjectJdkTable.getInstance().findJdk(mySelectedSdkName));
    }
  }

  @Override
  protected void doApply() throws ConfigurationException {
    super.doApply();
    // Cleared at once, even if the method returns early below, so that a later dispose does not
    // undo what was just applied.
    mySelectedSdkName = null;
    final Sdk selectedSdk = getCheckedSdk();
    // Without a checked SDK, only the base apply takes effect and no gemset settings are stored.
    if (selectedSdk == null) return;

    // Once the page is disposed, the module model is updated directly rather than through the
    // supplied consumer.
    if (myIsDisposed) {
      ModuleRootModificationUtil.updateModel(myModule, rootModel -> {
        rootModel.setSdk(selectedSdk);
      });
    }
    else {
      mySetSdkConsumer.consume(selectedSdk);
    }

    // Stores a copy, so later edits in the page cannot change the saved settings.
    RubySdkGemsetsSettings.getInstance().putModuleSdkGemsetsMap(myModule, mySdkGemsetsMap.copy());
    // Gemsets are keyed by SDK home path, for example "/opt/ruby" maps to the gemsets chosen for
    // that interpreter.
    Collection<String> gemsets = mySdkGemsetsMap.get(selectedSdk.getHomePath());
    if (RbenvGemsetManager.isRbenvSdk(selectedSdk)) {
      RbenvGemsetManager.applyRbenvGemsetsToConfig(myModule, gemsets);
    }
    RubySdkGemLibraryManager.getInstance().refresh();

    // The root model is changed under a write action. It is committed only when updateGemset
    // reports a change; otherwise it is disposed, leaving the module unchanged.
    ApplicationManager.getApplication().runWriteAction(() -> {
      final ModifiableRootModel commitModel = myModelComputable.compute();
      if (GemManager.updateGemset(commitModel, selectedSdk)) {
        GemModificationUtil.commitModuleModifiableModel(commitModel);
      }
      else {
        GemModificationUtil.disposeModuleModifiableModel(commitModel);
      }
    });
  }

  @Override
  @Nullable
  protected Sdk getPreferableRVMSdk(@Nullable final Sdk selectedSdk) {
    if (RVMSupportUtil.isLocalRootRVMSdk(selectedSdk)) {
      return selectedSdk;
    }
    final Sdk sdkForModule = RModuleUtil.getInstance().findRubySdkForModule(myModule);
    if (RVMSupportUtil.isLocalRootRVMSdk(sdkForModule)) {
      return sdkForModule;
    }
    return super.getPreferableRVMSdk(selectedSdk);
  }
}
