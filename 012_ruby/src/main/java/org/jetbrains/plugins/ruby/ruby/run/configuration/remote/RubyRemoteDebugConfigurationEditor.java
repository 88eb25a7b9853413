/*
 * Copies the remote debug settings between a configuration and five fields, laid out as a
 * two-column grid of labels and fields. The constructor sets up the folder chooser and fills the
 * fields at once. resetEditorFrom and applyEditorTo are the round trip the settings editor drives,
 * and createEditor only arranges the same field objects.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration.remote;

import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.text.StringUtil;
import org.jetbrains.annotations.NotNull;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.GridLayout;

/**
 * Edits a remote debug configuration: remote host, debugger and dispatcher ports, remote root and the local folder
 * it maps to. A port that is not a number is stored as -1 (not specified), which the configuration's check reports.
 */
public class RubyRemoteDebugConfigurationEditor extends SettingsEditor<RubyRemoteDebugConfiguration> {
  private final JTextField myRemoteHost = new JTextField();
  private final JTextField myPort = new JTextField();
  private final JTextField myDispatcherPort = new JTextField();
  private final JTextField myRemoteRoot = new JTextField();
  private final TextFieldWithBrowseButton myLocalRoot = new TextFieldWithBrowseButton();

  public RubyRemoteDebugConfigurationEditor(@NotNull Project project, @NotNull RubyRemoteDebugConfiguration configuration) {
    // The browse button picks a single folder, because the local root is a directory that
    // corresponds to the remote root.
    myLocalRoot.addBrowseFolderListener(project, FileChooserDescriptorFactory.createSingleFolderDescriptor());
    resetEditorFrom(configuration);
  }

  @Override
  protected void resetEditorFrom(@NotNull RubyRemoteDebugConfiguration configuration) {
    myRemoteHost.setText(configuration.getRemoteHost());
    // Ports are shown as decimal text, so an unset port appears as -1 and reads back unchanged as
    // -1.
    myPort.setText(String.valueOf(configuration.getPort()));
    myDispatcherPort.setText(String.valueOf(configuration.getDispatcherPort()));
    myRemoteRoot.setText(configuration.getRemoteRoot());
    myLocalRoot.setText(configuration.getLocalRoot());
  }

  @Override
  protected void applyEditorTo(@NotNull RubyRemoteDebugConfiguration configuration) {
    // Host and roots are trimmed before they are stored, so surrounding spaces never reach the
    // configuration.
    configuration.setRemoteHost(myRemoteHost.getText().trim());
    // The port text is parsed as typed, without trimming: "1234" stores 1234, while " 1234" or
    // "abc" store -1.
    configuration.setPort(StringUtil.parseInt(myPort.getText(), -1));
    configuration.setDispatcherPort(StringUtil.parseInt(myDispatcherPort.getText(), -1));
    configuration.setRemoteRoot(myRemoteRoot.getText().trim());
    configuration.setLocalRoot(myLocalRoot.getText().trim());
  }

  @Override
  protected @NotNull JComponent createEditor() {
    // Four-pixel gaps between cells. Each label must be added right before its field, since the
    // grid fills row by row.
    JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));
    panel.add(new JLabel("Remote host:"));
    panel.add(myRemoteHost);
    panel.add(new JLabel("Remote port:"));
    panel.add(myPort);
    panel.add(new JLabel("Dispatcher port:"));
    panel.add(myDispatcherPort);
    panel.add(new JLabel("Remote root folder:"));
    panel.add(myRemoteRoot);
    panel.add(new JLabel("Local root folder:"));
    panel.add(myLocalRoot);
    return panel;
  }
}
