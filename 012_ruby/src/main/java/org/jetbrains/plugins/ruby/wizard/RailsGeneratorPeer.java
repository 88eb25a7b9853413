package org.jetbrains.plugins.ruby.wizard;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.Disposer;
import com.intellij.platform.ProjectGeneratorPeer;

import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.facet.ui.wizard.RailsWizardSettings;
import org.jetbrains.plugins.ruby.rails.facet.ui.wizard.ui.RailsWizardRubyMineTab;

/**
 * The new-Rails-application page: the shared project rows and the Rails options (version, database, JavaScript,
 * further options of {@code rails new}); every edit goes straight into its settings, which start from the shared
 * project name, location and SDK. The application kind is a plain Ruby on Rails application.
 */
public final class RailsGeneratorPeer implements ProjectGeneratorPeer<RailsWizardSettings> {
  private final RailsWizardSettings mySettings = new RailsWizardSettings();
  /**
   * Parent for what the tab registers; the tab's lifetime is bound to it.
   */
  private final Disposable myDisposable = Disposer.newDisposable();
  private final RailsWizardRubyMineTab myTab;

  public RailsGeneratorPeer(@NotNull RubyWizardSharedSettings sharedSettings) {
    // These values are copied once here. Later changes to the shared settings do not reach these
    // settings by themselves.
    mySettings.setProjectName(sharedSettings.getProjectName());
    mySettings.setProjectLocation(sharedSettings.getProjectLocation());
    mySettings.setProjectSdk(sharedSettings.getProjectSdk());
    // The application kind is fixed to a plain Ruby on Rails application; this page offers no
    // other.
    myTab = new RailsWizardRubyMineTab(sharedSettings, mySettings, RailsWizardSettings.RailsProjectTypes.RubyOnRails, myDisposable);
  }

  @Override
  public @NotNull JComponent getComponent() {
    return myTab.getMainPanel();
  }

  @Override
  public @NotNull RailsWizardSettings getSettings() {
    return mySettings;
  }

  @Override
  public @Nullable ValidationInfo validate() {
    final List<ValidationInfo> problems = myTab.validate();
    // Only the first problem is shown. An empty list means the page is valid.
    return problems.isEmpty() ? null : problems.get(0);
  }
}
