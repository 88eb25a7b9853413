/*
 * Stacks a label, an editable name combo box, a hidden type row, the replace-all check box and an
 * error label in a single column. Typing, picking a name or toggling the check box reruns
 * updateControls. That method asks the validator, shows its message and enables OK only when there
 * is none. Changing the type calls the checkTypeAvailable hook. Callers read the name, the
 * replace-all choice and the type once the dialog closes.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.introduce;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.GridLayout;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.jetbrains.plugins.ruby.RBundle;

/**
 * Asks for the name of an introduced variable, constant, field or parameter, offering the
 * suggested names, and whether all occurrences are replaced. The validator's problem with the
 * current choice is shown and keeps OK disabled.
 */
public class RubyIntroduceDialog extends DialogWrapper {
  private final IntroduceValidator myValidator;
  private final String myHelpId;
  private final JComboBox<String> myNameComboBox;
  private final JCheckBox myReplaceAllCheckBox;
  private final JComboBox<String> myTypeComboBox = new JComboBox<>();
  private final JPanel myTypePanel = new JPanel(new GridLayout(1, 2));
  /**
   * setError puts a single space back whenever there is no error.
   */
  private final JLabel myErrorLabel = new JLabel(" ");
  private String myError;

  public RubyIntroduceDialog(Project project, String title, String helpId, int occurrencesCount,
                             IntroduceValidator validator, String[] suggestedNames) {
    super(project, true);
    myValidator = validator;
    myHelpId = helpId;
    setTitle(title);
    myNameComboBox = new JComboBox<>(suggestedNames);
    myNameComboBox.setEditable(true);
    myReplaceAllCheckBox = new JCheckBox(RBundle.message("refactoring.introduce.replace.all.occurrences", occurrencesCount));
    // With a single occurrence there is nothing else to replace, so the choice is disabled.
    myReplaceAllCheckBox.setEnabled(occurrencesCount > 1);
    myTypePanel.add(new JLabel(RBundle.message("refactoring.introduce.parameter.type")));
    myTypePanel.add(myTypeComboBox);
    myTypePanel.setVisible(false);
    ((JTextComponent)myNameComboBox.getEditor().getEditorComponent()).getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        updateControls();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        updateControls();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        updateControls();
      }
    });
    myNameComboBox.addActionListener(e -> updateControls());
    myReplaceAllCheckBox.addActionListener(e -> updateControls());
    myTypeComboBox.addActionListener(e -> checkTypeAvailable());
    init();
    // Validates the first suggested name, so OK starts enabled or disabled correctly.
    updateControls();
  }

  public String getName() {
    final Object item = myNameComboBox.getEditor().getItem();
    // Reads the editor's item, so typed but uncommitted text counts; it is trimmed.
    return item != null ? item.toString().trim() : null;
  }

  public boolean doReplaceAllOccurrences() {
    return myReplaceAllCheckBox.isSelected();
  }

  /** The type chosen in the type combo box (shown for parameters only). */
  public Object getType() {
    return myTypeComboBox.getSelectedItem();
  }

  public void setTypePanelVisible(boolean visible) {
    myTypePanel.setVisible(visible);
  }

  public void setUpTypeComboBox(Collection<String> types) {
    myTypeComboBox.removeAllItems();
    for (String type : types) myTypeComboBox.addItem(type);
  }

  /** Validates the current name: an invalid name or the validator's problem disables OK. */
  protected void updateControls() {
    final String name = getName();
    String error = null;
    // An ill-formed name never reaches check, so check only sees names of the right form.
    if (!myValidator.isNameValid(name)) {
      error = RBundle.message("refactoring.introduce.name.error");
    }
    else {
      error = myValidator.check(new RubyIntroduceSettings(name, doReplaceAllOccurrences(), false));
    }
    setError(error);
    setOKActionEnabled(error == null);
    // The type hook runs after every name check too.
    checkTypeAvailable();
  }

  /** Hook for dialogs with a type choice; nothing to check here. */
  protected void checkTypeAvailable() {
  }

  public boolean hasError() {
    // A blank message counts as no error.
    return myError != null && !myError.isBlank();
  }

  public String getError() {
    return myError;
  }

  public void setError(String error) {
    myError = error;
    // A null error shows as a single space.
    myErrorLabel.setText(error == null ? " " : error);
  }

  @Override
  public JComponent getPreferredFocusedComponent() {
    return myNameComboBox;
  }

  @Override
  protected String getHelpId() {
    return myHelpId;
  }

  @Override
  protected JComponent createCenterPanel() {
    final JPanel panel = new JPanel(new GridLayout(0, 1));
    panel.add(new JLabel(RBundle.message("refactoring.introduce.name")));
    panel.add(myNameComboBox);
    panel.add(myTypePanel);
    panel.add(myReplaceAllCheckBox);
    panel.add(myErrorLabel);
    return panel;
  }
}
