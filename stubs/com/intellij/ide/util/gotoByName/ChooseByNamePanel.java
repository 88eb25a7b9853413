// Stand-in for the host platform: a name field over the list of elements of the typed name; choosing one (Enter
// or double click) closes it with that element.
package com.intellij.ide.util.gotoByName;

import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.indexing.FindSymbolParameters;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class ChooseByNamePanel {
  private final Project project;
  private final ChooseByNameModel model;
  private final JTextField textField = new JTextField();
  protected final JList<Object> myList = new JList<>(new DefaultListModel<>());
  private final JPanel myPanel = new JPanel(new BorderLayout());
  private ChooseByNamePopupComponent.Callback myCallback;

  public ChooseByNamePanel(Project project, ChooseByNameModel model, String initialText, boolean isSearchInAnyPlace,
                           PsiElement context) {
    this.project = project;
    this.model = model;
    if (initialText != null) textField.setText(initialText);
  }

  public void invoke(ChooseByNamePopupComponent.Callback callback, ModalityState modalityState, boolean allowMultipleSelection) {
    initUI(callback, modalityState, allowMultipleSelection);
  }

  /**
   * The modality state and allowMultipleSelection are ignored in this stub.
   */
  protected void initUI(ChooseByNamePopupComponent.Callback callback, ModalityState modalityState, boolean allowMultipleSelection) {
    myCallback = callback;
    myPanel.add(textField, BorderLayout.NORTH);
    myPanel.add(new JScrollPane(myList), BorderLayout.CENTER);
    textField.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        showList();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        showList();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        showList();
      }
    });
    myList.addListSelectionListener(e -> chosenElementMightChange());
    textField.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        // Only Enter chooses here; a double click on the list does nothing.
        if (e.getKeyCode() == KeyEvent.VK_ENTER && getChosenElement() != null) close(true);
      }
    });
    showTextFieldPanel();
  }

  protected void showTextFieldPanel() {
  }

  /** Fills the list with the elements of the typed name. */
  protected void showList() {
    DefaultListModel<Object> listModel = (DefaultListModel<Object>)myList.getModel();
    listModel.clear();
    String name = textField.getText().trim();
    // Only a GotoClassModel2 gives elements here, looked up with the typed text as the exact name
    // on the calling thread. The host platform first matches the text against all names, for any
    // model, and searches in the background.
    if (!name.isEmpty() && model instanceof GotoClassModel2 gotoModel) {
      GlobalSearchScope scope = GlobalSearchScope.allScope(project);
      for (Object element : gotoModel.getElementsByName(name, new FindSymbolParameters(project, scope, null),
                                                        new EmptyProgressIndicator())) {
        listModel.addElement(element);
      }
    }
    if (!listModel.isEmpty() && myList.getSelectedIndex() < 0) myList.setSelectedIndex(0);
  }

  protected void chosenElementMightChange() {
  }

  protected void close(boolean isOk) {
    if (isOk && myCallback != null) myCallback.elementChosen(getChosenElement());
  }

  public Object getChosenElement() {
    return myList.getSelectedValue();
  }

  public JPanel getPanel() {
    return myPanel;
  }

  public JComponent getPreferredFocusedComponent() {
    return textField;
  }
}
