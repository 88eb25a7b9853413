/*
 * Backs the new-gem wizard page with one settings object that the tab edits and that getSettings
 * returns as the same instance, so the generator reads exactly what the tab wrote. The constructor
 * seeds that object from the shared wizard settings before the tab is built. validate asks the tab
 * for its problems and reports only one.
 */
package org.jetbrains.plugins.ruby.wizard;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.Disposer;
import com.intellij.platform.ProjectGeneratorPeer;

import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.application.wizard.GemWizardSettings;
import org.jetbrains.plugins.ruby.gem.application.wizard.ui.GemWizardRubyMineTab;

/**
 * The new-gem page: the shared project rows and the gem options; every edit goes straight into its settings, which
 * start from the shared project name, location and SDK.
 */
public final class GemGeneratorPeer implements ProjectGeneratorPeer<GemWizardSettings> {
  private final GemWizardSettings mySettings = new GemWizardSettings();
  /**
   * Handed to the tab as the disposable it works under.
   */
  private final Disposable myDisposable = Disposer.newDisposable();
  private final GemWizardRubyMineTab myTab;

  public GemGeneratorPeer(@NotNull RubyWizardSharedSettings sharedSettings) {
    // Seeded before the tab is constructed so the tab starts from these values.
    mySettings.setProjectName(sharedSettings.getProjectName());
    mySettings.setProjectLocation(sharedSettings.getProjectLocation());
    mySettings.setSdk(sharedSettings.getProjectSdk());
    myTab = new GemWizardRubyMineTab(sharedSettings, mySettings, myDisposable);
  }

  @Override
  public @NotNull JComponent getComponent() {
    return myTab.getMainPanel();
  }

  @Override
  public @NotNull GemWizardSettings getSettings() {
    return mySettings;
  }

  @Override
  public @Nullable ValidationInfo validate() {
    final List<ValidationInfo> problems = myTab.validate();
    // An empty list means the page is valid (null); otherwise only the tab's first problem is
    // reported.
    return problems.isEmpty() ? null : problems.get(0);
  }
}
