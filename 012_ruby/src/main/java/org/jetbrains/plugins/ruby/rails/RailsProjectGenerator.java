package org.jetbrains.plugins.ruby.rails;

import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.InternalIgnoreDependencyViolation;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.platform.ProjectGeneratorPeer;

import icons.RubyIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemManager;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchUtil;
import org.jetbrains.plugins.ruby.rails.facet.ui.wizard.RailsWizardSettings;
import org.jetbrains.plugins.ruby.rails.facet.versions.RailsFacetType;
import org.jetbrains.plugins.ruby.wizard.RailsGeneratorPeer;
import org.jetbrains.plugins.ruby.wizard.RubyFrameworkProjectGenerator;
import org.jetbrains.plugins.ruby.wizard.RubyWizardSharedSettings;

/**
 * The new-project wizard's Rails application: {@code rails new} of the chosen Rails version makes the application in
 * the new project's folder with the page's options ({@link RailsUtil#generateRailsApp}); once it has run, the module
 * gets the Rails facet and the application's run configurations.
 */
@InternalIgnoreDependencyViolation
public final class RailsProjectGenerator extends RubyFrameworkProjectGenerator<RailsWizardSettings> {
  private static final Logger LOG = Logger.getInstance(RailsProjectGenerator.class);

  @Override
  public @NotNull @Nls String getName() {
    return RBundle.message("rails.project.generator.name");
  }

  @Override
  public @NotNull Icon getLogo() {
    return RubyIcons.Rails.Rails;
  }

  @Override
  public @NotNull String getParentGroupName() {
    return "Ruby";
  }

  @Override
  protected @Nullable Sdk getSdkForNewProject(@NotNull RailsWizardSettings settings) {
    return settings.getProjectSdk();
  }

  @Override
  protected @NotNull ProjectGeneratorPeer<RailsWizardSettings> createPeer(@NotNull RubyWizardSharedSettings sharedSettings) {
    return new RailsGeneratorPeer(sharedSettings);
  }

  /**
   * Runs {@code rails new} in the base directory with the page's settings, keeping files already there (the wizard's
   * own); without a chosen version, the newest rails gem of the SDK is run.
   */
  @Override
  public void doGenerateProject(@NotNull Project project,
                                @NotNull VirtualFile baseDir,
                                @NotNull RailsWizardSettings settings,
                                @NotNull Module module) {
    final Sdk sdk = ModuleRootManager.getInstance(module).getSdk();
    // Without an SDK no rails script can run.
    if (sdk == null) {
      // Logged as an error, and nothing is generated.
      LOG.error("Cannot detect ruby SDK...");
      return;
    }
    // A version chosen on the page wins; otherwise the newest rails gem of the SDK, and null when
    // the SDK has none.
    String railsVersion = settings.getRailsVersion() != null ? settings.getRailsVersion() : findNewestRailsVersion(sdk);
    // Rails support is passed as the callback, so it is added once generation has run, not here.
    RailsUtil.generateRailsApp(module, sdk, baseDir.getPath(), false, railsVersion, settings.getRailsProjectType(),
                               settings.getPreconfiguredDatabaseType(), settings.getUseJavaScriptFramework(),
                               settings.getJavaScriptFramework(), settings.getAdditionalRailsOptions(), null,
                               () -> addRailsSupport(module));
  }

  /** The newest version of the rails gem among the SDK's gems, or null when it has none. */
  private static @Nullable String findNewestRailsVersion(@NotNull Sdk sdk) {
    // The filter accepts every gem, so the choice among the SDK's rails gems is left to findGem.
    GemInfo newest = RubyGemSearchUtil.findGem(GemManager.getInstance().getAllGems(sdk, "rails"), gem -> true);
    return newest == null ? null : newest.getVersion();
  }

  /** The module of the generated application gets the Rails facet and its run configurations (on the event thread). */
  private static void addRailsSupport(@NotNull Module module) {
    // The callback may run after the module has been disposed; then nothing is added.
    if (module.isDisposed()) return;
    // Adding a facet changes the project model, so it runs in a write action.
    WriteAction.run(() -> RailsFacetType.addFacetIfRailsApplication(module));
  }
}
