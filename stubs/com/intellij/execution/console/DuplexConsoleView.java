// Stand-in for the host platform: two consoles in one place, one of them shown at a time; output of an attached
// process goes to both.
package com.intellij.execution.console;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;

import java.awt.CardLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class DuplexConsoleView<S extends ConsoleView, T extends ConsoleView> extends JPanel implements ConsoleView {
  private static final String PRIMARY = "primary";
  private static final String SECONDARY = "secondary";

  private final S primary;
  private final T secondary;
  private final String stateStorageKey; // where the host keeps the choice between runs
  private boolean primaryEnabled;

  public DuplexConsoleView(S primary, T secondary, String stateStorageKey) {
    super(new CardLayout());
    this.primary = primary;
    this.secondary = secondary;
    this.stateStorageKey = stateStorageKey;
    add(primary.getComponent(), PRIMARY);
    add(secondary.getComponent(), SECONDARY);
    enableConsole(true);
  }

  /** Shows the primary console when [primary] is true, else the secondary one. */
  public void enableConsole(boolean primary) {
    primaryEnabled = primary;
    ((CardLayout)getLayout()).show(this, primary ? PRIMARY : SECONDARY);
  }

  public boolean isPrimaryConsoleEnabled() {
    return primaryEnabled;
  }

  public S getPrimaryConsoleView() {
    return primary;
  }

  public T getSecondaryConsoleView() {
    return secondary;
  }

  @Override
  public void print(String text, ConsoleViewContentType contentType) {
    // Text goes only to the primary console here; the platform's duplex view prints it to both
    // consoles.
    primary.print(text, contentType);
  }

  @Override
  public void clear() {
    primary.clear();
    secondary.clear();
  }

  @Override
  public void attachToProcess(ProcessHandler processHandler) {
    primary.attachToProcess(processHandler);
    secondary.attachToProcess(processHandler);
  }

  @Override
  public void addMessageFilter(Filter filter) {
    primary.addMessageFilter(filter);
    secondary.addMessageFilter(filter);
  }

  @Override
  public JComponent getComponent() {
    return this;
  }

  @Override
  public JComponent getPreferredFocusableComponent() {
    return (primaryEnabled ? primary : secondary).getPreferredFocusableComponent();
  }
}
