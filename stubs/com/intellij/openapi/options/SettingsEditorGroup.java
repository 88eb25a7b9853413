// Stand-in for the host platform: settings editors of one settings object shown as named tabs; reset and apply go to each tab's editor.
package com.intellij.openapi.options;

import com.intellij.openapi.util.Pair;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public final class SettingsEditorGroup<T> extends SettingsEditor<T> {
  private final List<Pair<String, SettingsEditor<T>>> myEditors = new ArrayList<>();

  public void addEditor(String name, SettingsEditor<T> editor) {
    myEditors.add(Pair.create(name, editor));
  }

  /** The tabs in their order: title and editor. */
  public List<Pair<String, SettingsEditor<T>>> getEditors() {
    return myEditors;
  }

  @Override
  protected void resetEditorFrom(T settings) {
    for (Pair<String, SettingsEditor<T>> editor : myEditors) editor.second.resetFrom(settings);
  }

  @Override
  protected void applyEditorTo(T settings) throws ConfigurationException {
    for (Pair<String, SettingsEditor<T>> editor : myEditors) editor.second.applyTo(settings);
  }

  /** The editors' components as tabs titled with their names, as the host's configuration dialog shows a group. */
  @Override
  protected JComponent createEditor() {
    JTabbedPane tabs = new JTabbedPane();
    for (Pair<String, SettingsEditor<T>> editor : myEditors) tabs.addTab(editor.first, editor.second.getComponent());
    return tabs;
  }

  /** Disposing the group disposes its editors. */
  @Override
  protected void disposeEditor() {
    for (Pair<String, SettingsEditor<T>> editor : myEditors) editor.second.dispose();
  }
}
