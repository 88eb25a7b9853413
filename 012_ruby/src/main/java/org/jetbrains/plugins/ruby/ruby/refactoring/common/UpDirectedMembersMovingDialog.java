package org.jetbrains.plugins.ruby.ruby.refactoring.common;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.classMembers.DependencyMemberInfoModel;
import com.intellij.refactoring.classMembers.MemberInfoChange;
import com.intellij.refactoring.util.CommonRefactoringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

/**
 * Dialog that moves chosen members of myClass up, into a superclass or module: the subclass's
 * choices in the north panel, the member table below. OK goes through checkConflicts first.
 */
public abstract class UpDirectedMembersMovingDialog extends DialogWrapper {
  protected final RContainer myClass;
  /**
   * Handed to the panel in createCenterPanel, which runs during init, so subclasses must fill it
   * before calling init.
   */
  protected List<RubyMemberInfo> myMemberInfos = new ArrayList<>();
  protected DependencyMemberInfoModel<RPsiElement, RubyMemberInfo> myMemberInfoModel;
  protected RubyMemberSelectionPanel myMemberSelectionPanel;

  protected UpDirectedMembersMovingDialog(Project project, RContainer aClass) {
    super(project, true);
    myClass = aClass;
  }

  protected abstract DependencyMemberInfoModel<RPsiElement, RubyMemberInfo> createMemberInfoModel();

  protected abstract String getMembersBorderTitle();

  /** False keeps the dialog open. */
  public abstract boolean checkConflicts();

  @Override
  protected JComponent createCenterPanel() {
    // The model is created here rather than in the constructor so that the subclass's state is
    // already set.
    myMemberInfoModel = createMemberInfoModel();
    myMemberSelectionPanel = new RubyMemberSelectionPanel(getMembersBorderTitle(), myMemberInfos, myMemberInfoModel);
    // A first change event lets the model compute dependencies and enabled rows for the
    // preselected members before the dialog shows.
    myMemberInfoModel.memberInfoChanged(new MemberInfoChange<>(myMemberInfos));
    return myMemberSelectionPanel;
  }

  /** The checked members of the current list. */
  public Collection<RubyMemberInfo> getSelectedMemberInfos() {
    final List<RubyMemberInfo> result = new ArrayList<>();
    for (RubyMemberInfo info : myMemberInfos) {
      if (info.isChecked()) result.add(info);
    }
    return result;
  }

  /** Whether the target and the chosen members may be changed (files not read-only). */
  protected boolean checkWritable(RContainer target, Collection<RubyMemberInfo> infos) {
    final List<PsiElement> elements = new ArrayList<>();
    // A null target is simply not checked; the members still are.
    if (target != null) elements.add(target);
    for (RubyMemberInfo info : infos) elements.add(info.getMember());
    // Stops at the first element still read-only after the check, so later files are not asked
    // about.
    for (PsiElement element : elements) {
      if (!CommonRefactoringUtil.checkReadOnlyStatus(myClass.getProject(), element)) return false;
    }
    return true;
  }

  @Override
  protected void doOKAction() {
    // When conflicts are found the dialog stays open.
    if (checkConflicts()) super.doOKAction();
  }
}
