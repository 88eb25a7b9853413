/*
 * Mirrors three boolean fields of the debugger settings' state in three check boxes stacked in one
 * column. reset copies the state into the boxes, isModified compares each box with its field, and
 * apply writes all three back into the state object that getState returns.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.settings;

import com.intellij.openapi.options.ConfigurableUi;

import java.awt.GridLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * The Ruby part of the debugger's stepping settings: whether stepping stays in project files,
 * whether Step Into offers the calls of the line, and whether Step Over goes into blocks.
 */
class RubySteppingConfigurable implements ConfigurableUi<RubyDebuggerSettings> {
  /**
   * Zero rows with one column: the grid grows by one row for each box added in the constructor.
   */
  private final JPanel myPanel = new JPanel(new GridLayout(0, 1));
  private final JCheckBox myStepIntoProjectOnly = new JCheckBox("Do not step into library files");
  private final JCheckBox myPerformSmartStepInto = new JCheckBox("Choose the call to step into");
  private final JCheckBox myStepOverGoesIntoBlocks = new JCheckBox("Step over goes into blocks");

  RubySteppingConfigurable() {
    myPanel.add(myStepIntoProjectOnly);
    myPanel.add(myPerformSmartStepInto);
    myPanel.add(myStepOverGoesIntoBlocks);
  }

  @Override
  public void reset(@NotNull RubyDebuggerSettings settings) {
    RubyDebuggerSettings.RubyDebuggerSettingsState state = settings.getState();
    myStepIntoProjectOnly.setSelected(state.isStepIntoProjectOnly());
    myPerformSmartStepInto.setSelected(state.isPerformSmartStepInto());
    myStepOverGoesIntoBlocks.setSelected(state.shouldStepOverGoIntoBlocks());
  }

  @Override
  public boolean isModified(@NotNull RubyDebuggerSettings settings) {
    RubyDebuggerSettings.RubyDebuggerSettingsState state = settings.getState();
    // Any single box that differs from its field is enough to report a change.
    return myStepIntoProjectOnly.isSelected() != state.isStepIntoProjectOnly() ||
           myPerformSmartStepInto.isSelected() != state.isPerformSmartStepInto() ||
           myStepOverGoesIntoBlocks.isSelected() != state.shouldStepOverGoIntoBlocks();
  }

  @Override
  public void apply(@NotNull RubyDebuggerSettings settings) {
    RubyDebuggerSettings.RubyDebuggerSettingsState state = settings.getState();
    // Writes straight into the state object returned by getState rather than into a copy.
    state.setStepIntoProjectOnly(myStepIntoProjectOnly.isSelected());
    state.setPerformSmartStepInto(myPerformSmartStepInto.isSelected());
    state.setShouldStepOverGoIntoBlocks(myStepOverGoesIntoBlocks.isSelected());
  }

  @Override
  @NotNull
  public JComponent getComponent() {
    return myPanel;
  }
}
