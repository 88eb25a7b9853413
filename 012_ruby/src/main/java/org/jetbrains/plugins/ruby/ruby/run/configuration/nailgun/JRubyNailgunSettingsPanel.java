/*
 * Builds a two-column panel with a port field and, when the constructor asks for it, a classpath
 * field, and reports each text change to the subclass through validate. Both values are read
 * trimmed. The classpath field exists even when it is not shown, so getClassPath then returns an
 * empty string.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration.nailgun;

import com.intellij.ui.DocumentAdapter;

import java.awt.GridLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The port a Nailgun server listens on and, when asked for, the classpath it starts with; every
 * edit is handed to {@link #validate}.
 */
public abstract class JRubyNailgunSettingsPanel {
  /**
   * Shown in the port field until the user edits it; deciding whether a port is acceptable is left
   * to validate.
   */
  private static final String DEFAULT_PORT = "2113";

  private final JPanel myMainPanel = new JPanel(new GridLayout(0, 2));
  private final JTextField myPort = new JTextField(DEFAULT_PORT);
  private final JTextField myClassPath = new JTextField();

  protected JRubyNailgunSettingsPanel(boolean showClassPath, @Nullable String classPath) {
    myMainPanel.add(new JLabel("Port:"));
    myMainPanel.add(myPort);
    if (showClassPath) {
      // A null classpath shows as an empty field.
      myClassPath.setText(classPath == null ? "" : classPath);
      myMainPanel.add(new JLabel("Classpath:"));
      myMainPanel.add(myClassPath);
    }
    DocumentAdapter listener = new DocumentAdapter() {
      @Override
      protected void textChanged(@NotNull DocumentEvent e) {
        // The same listener sits on both fields, so validate receives both current trimmed values
        // whichever field changed.
        validate(getPort(), getClassPath());
      }
    };
    myPort.getDocument().addDocumentListener(listener);
    myClassPath.getDocument().addDocumentListener(listener);
  }

  protected abstract void validate(String port, String classPath);

  @NotNull
  public JPanel getMainPanel() {
    return myMainPanel;
  }

  @NotNull
  public String getPort() {
    return myPort.getText().trim();
  }

  @NotNull
  public String getClassPath() {
    return myClassPath.getText().trim();
  }
}
