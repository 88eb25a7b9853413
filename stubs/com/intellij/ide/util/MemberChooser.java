// Stand-in for the host platform: a dialog that lists class members and lets the user pick some.
package com.intellij.ide.util;

import com.intellij.codeInsight.generation.ClassMember;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;

public class MemberChooser<T extends ClassMember> extends DialogWrapper {
  private final JList<T> myList;
  private boolean myCopyJavadocVisible = true;

  public MemberChooser(T[] elements, boolean allowEmptySelection, boolean allowMultiSelection, Project project) {
    super(project, true);
    // Both selection flags are ignored; JList defaults to multiple selection.
    myList = new JList<>(elements);
  }

  @Override
  protected JComponent createCenterPanel() {
    return myList;
  }

  public void setCopyJavadocVisible(boolean visible) {
    myCopyJavadocVisible = visible;
  }

  /** The members selected in the list. */
  public List<T> getSelectedElements() {
    return new ArrayList<>(myList.getSelectedValuesList());
  }
}
