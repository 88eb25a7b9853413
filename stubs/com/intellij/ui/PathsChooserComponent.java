// Stand-in for the host platform: an editable list of paths; adding and removing go through the processor.
package com.intellij.ui;

import com.intellij.openapi.project.Project;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import java.util.ArrayList;
import java.util.List;

public class PathsChooserComponent {
  private final List<String> initialPaths;
  private final List<String> workingPaths;
  private final PathProcessor processor;
  private final DefaultListModel<String> model = new DefaultListModel<>();
  /**
   * The pane holds only the bare list here, while the platform's adds a toolbar whose add button
   * opens a file chooser.
   */
  private final JScrollPane contentPane = new JScrollPane(new JList<>(model));

  public PathsChooserComponent(List<String> initialPaths, PathProcessor processor, Project project) {
    this.initialPaths = initialPaths;
    this.workingPaths = new ArrayList<>(initialPaths);
    this.processor = processor;
    workingPaths.forEach(model::addElement);
  }

  public JComponent getContentPane() {
    return contentPane;
  }

  public boolean addPath(String path) {
    if (!processor.addPath(workingPaths, path)) return false;
    model.addElement(path);
    return true;
  }

  public boolean removePath(String path) {
    if (!processor.removePath(workingPaths, path)) return false;
    model.removeElement(path);
    return true;
  }

  public List<String> getValues() {
    return workingPaths;
  }

  public boolean isModified() {
    return !initialPaths.equals(workingPaths);
  }

  public void apply() {
    initialPaths.clear();
    initialPaths.addAll(workingPaths);
  }

  public void reset() {
    workingPaths.clear();
    workingPaths.addAll(initialPaths);
    model.clear();
    workingPaths.forEach(model::addElement);
  }

  public interface PathProcessor {
    boolean addPath(List<String> paths, String path);

    boolean removePath(List<String> paths, String path);
  }
}
