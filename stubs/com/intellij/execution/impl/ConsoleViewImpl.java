// Stand-in for the host platform: a console's component, showing its output in an editor; as a console view it
// keeps the text printed to it and the output of the process attached to it.
package com.intellij.execution.impl;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ConsoleViewImpl extends JPanel implements ConsoleView {
  private final Editor editor;
  private final Project project;
  private final StringBuilder text = new StringBuilder();
  private final List<Filter> filters = new ArrayList<>();

  public ConsoleViewImpl(Editor editor) {
    super(new BorderLayout());
    this.editor = editor;
    this.project = null;
  }

  public ConsoleViewImpl(Project project, boolean viewer) {
    super(new BorderLayout());
    this.editor = null;
    this.project = project;
  }

  public Editor getEditor() {
    return editor;
  }

  public Project getProject() {
    return project;
  }

  /** All text printed so far. */
  public synchronized String getText() {
    return text.toString();
  }

  public List<Filter> getFilters() {
    return filters;
  }

  @Override
  public synchronized void print(String s, ConsoleViewContentType contentType) {
    // Only appends the text here: the content type is ignored and no filter runs, whereas the
    // platform highlights output by type and applies its filters.
    text.append(s);
  }

  @Override
  public synchronized void clear() {
    text.setLength(0);
  }

  @Override
  public void attachToProcess(ProcessHandler processHandler) {
    processHandler.addProcessListener(new ProcessListener() {
      @Override
      public void onTextAvailable(ProcessEvent event, Key outputType) {
        print(event.getText(), ConsoleViewContentType.getConsoleViewType(outputType));
      }
    });
  }

  @Override
  public void addMessageFilter(Filter filter) {
    // Only stored in this stub and never applied to printed text, unlike the platform.
    filters.add(filter);
  }

  @Override
  public JComponent getComponent() {
    return this;
  }

  @Override
  public JComponent getPreferredFocusableComponent() {
    return this;
  }

  private final List<com.intellij.openapi.actionSystem.AnAction> customActions = new ArrayList<>();

  /** Adds an action to those the console offers beside its output. */
  public void addCustomConsoleAction(com.intellij.openapi.actionSystem.AnAction action) {
    customActions.add(action);
  }

  @Override
  public com.intellij.openapi.actionSystem.AnAction[] createConsoleActions() {
    return customActions.toArray(new com.intellij.openapi.actionSystem.AnAction[0]);
  }

  public boolean canPause() {
    return true;
  }
}
