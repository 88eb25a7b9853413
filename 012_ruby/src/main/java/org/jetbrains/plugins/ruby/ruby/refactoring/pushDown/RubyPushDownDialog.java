/*
 * Dialog for Push Members Down: it lists the members of one Ruby class or module and gives the
 * checked, enabled ones to a RubyPushDownProcessor. The constructor takes the infos for that
 * container from the storage. init() then builds the header label and the member table, whose
 * model disables constants. On OK, doAction prepares the processor with the selection and runs it
 * through the standard refactoring flow.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.pushDown;

import com.intellij.openapi.project.Project;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.classMembers.MemberInfoChange;
import com.intellij.refactoring.classMembers.MemberInfoModel;
import com.intellij.refactoring.classMembers.UsedByDependencyMemberInfoModel;
import com.intellij.refactoring.ui.RefactoringDialog;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyClassResolveUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyMemberInfo;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyMemberInfoStorage;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyMemberSelectionPanel;

public class RubyPushDownDialog extends RefactoringDialog {
  private final List<RubyMemberInfo> myMemberInfos;
  private final RContainer myClass;
  private final RubyPushDownProcessor myProcessor;
  /**
   * Assigned in createCenterPanel, which init() calls when the dialog is built;
   * getSelectedMemberInfos depends on it, so it can only be used after init.
   */
  private MemberInfoModel<RPsiElement, RubyMemberInfo> myMemberInfoModel;

  public RubyPushDownDialog(final Project project, RContainer aClass, RubyMemberInfoStorage memberInfos, final RubyPushDownProcessor pushDownProcessor) {
    super(project, true);
    myMemberInfos = memberInfos.getClassMemberInfos(aClass);
    myClass = aClass;
    myProcessor = pushDownProcessor;
    setTitle(RefactoringBundle.message("push.members.down.title"));
    init();
  }

  @Override
  protected String getHelpId() {
    return "refactoring.pushMembersDown";
  }

  @Override
  protected void doAction() {
    if (!isOKActionEnabled()) return;
    // The selection must reach the processor before invokeRefactoring, because the processor does
    // not read the dialog itself.
    myProcessor.prepare(getSelectedMemberInfos());
    invokeRefactoring(myProcessor);
  }

  @Override
  protected JComponent createNorthPanel() {
    GridBagConstraints gbConstraints = new GridBagConstraints();
    JPanel panel = new JPanel(new GridBagLayout());
    gbConstraints.insets = new Insets(4, 0, 4, 8);
    gbConstraints.weighty = 1.0;
    gbConstraints.weightx = 1.0;
    gbConstraints.gridy = 0;
    gbConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gbConstraints.fill = GridBagConstraints.BOTH;
    gbConstraints.anchor = GridBagConstraints.WEST;

    // Any container that is not an RClass is cast to RModule, so myClass must be one of the two or
    // this throws ClassCastException.
    String fqn = myClass instanceof RClass ? RubyClassResolveUtil.getQualifiedName((RClass) myClass) : ((RModule) myClass).getQualifiedName();

    panel.add(new JLabel(RefactoringBundle.message("push.members.from.0.down.label", fqn)), gbConstraints);

    return panel;
  }

  @Override
  protected JComponent createCenterPanel() {
    final JPanel panel = new JPanel(new BorderLayout());
    final RubyMemberSelectionPanel memberSelectionPanel =
        new RubyMemberSelectionPanel(RefactoringBundle.message("members.to.be.pushed.down.panel.title"), myMemberInfos, null);
    panel.add(memberSelectionPanel, BorderLayout.CENTER);

    myMemberInfoModel = new MyMemberInfoModel();
    // Runs the model once over all infos before the table is attached, so dependency state is
    // computed for the initial checkbox values.
    myMemberInfoModel.memberInfoChanged(new MemberInfoChange<RPsiElement, RubyMemberInfo>(myMemberInfos));
    memberSelectionPanel.getTable().setMemberInfoModel(myMemberInfoModel);
    // The same model acts as the table's model and as its change listener, so checking or
    // unchecking a member updates the enabled state and warnings of members that depend on it.
    memberSelectionPanel.getTable().addMemberInfoChangeListener(myMemberInfoModel);
    return panel;
  }

  public Collection<RubyMemberInfo> getSelectedMemberInfos() {
    ArrayList<RubyMemberInfo> list = new ArrayList<>(myMemberInfos.size());
    for (RubyMemberInfo info : myMemberInfos) {
      // A member counts only if it is checked and enabled. Because constants are never enabled, a
      // checked constant is never returned.
      if (info.isChecked() && myMemberInfoModel.isMemberEnabled(info)) list.add(info);
    }
    return list;
  }

  private class MyMemberInfoModel extends UsedByDependencyMemberInfoModel<RPsiElement, RContainer, RubyMemberInfo> {
    MyMemberInfoModel() {
      super(myClass);
    }

    @Override
    public boolean isMemberEnabled(RubyMemberInfo member) {
      RPsiElement element = member.getMember();
      return !(element instanceof RConstant);
    }
  }
}
