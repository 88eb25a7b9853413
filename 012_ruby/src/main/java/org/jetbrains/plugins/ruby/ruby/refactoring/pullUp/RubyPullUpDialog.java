/*
 * Swing dialog for choosing the container that members are pulled up into, and which members go.
 * The constructor merges the instance superclasses and the static modules into one list ordered by
 * display text, and then builds the dialog. Choosing a target in the combo reloads the member
 * infos for that target from the storage and pushes them into the member table and the member
 * model. On confirm, writability and PullUpConflictsUtil conflicts are checked. The inner model
 * decides which members can be ticked, based on whether the target is a static or instance
 * destination. isStatic gives the same static or instance split for the chosen target.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.pullUp;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.classMembers.AbstractUsesDependencyMemberInfoModel;
import com.intellij.refactoring.classMembers.DependencyMemberInfoModel;
import com.intellij.refactoring.ui.ConflictsDialog;
import com.intellij.util.containers.MultiMap;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.TreeSet;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyClassResolveUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyClassCellRenderer;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyMemberInfo;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyMemberInfoStorage;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.UpDirectedMembersMovingDialog;

public class RubyPullUpDialog extends UpDirectedMembersMovingDialog {
  private JComboBox myClassCombo;
  /**
   * Ordered by display text; two containers with equal text count as one, so only the first one
   * added stays.
   */
  private final Collection<RContainer> mySuperClasses;
  private final Collection<? extends RContainer> myInstanceSuper;
  /**
   * Targets from this list accept static members; isStatic and the member model test membership
   * here.
   */
  private final Collection<? extends RContainer> myStaticSuper;
  private final RubyMemberInfoStorage myStorage;

  public RubyPullUpDialog(final Project project,
                          final RContainer clazz,
                          final Collection<? extends RContainer> superClasses,
                          final Collection<? extends RContainer> staticModules, final RubyMemberInfoStorage storage) {
    super(project, clazz);
    myStorage = storage;
    myInstanceSuper = superClasses;
    myStaticSuper = staticModules;
    // Sorts by the text the combo renderer shows, so the list appears alphabetical.
    mySuperClasses = new TreeSet<>((o1, o2) -> {
      final String text1 = RubyClassCellRenderer.getClassText(o1);
      final String text2 = RubyClassCellRenderer.getClassText(o2);
      return text1.compareTo(text2);
    });
    mySuperClasses.addAll(superClasses);
    mySuperClasses.addAll(staticModules);
    // The class's own infos are a starting value only; createNorthPanel replaces them with the
    // infos for the selected target.
    myMemberInfos = myStorage.getClassMemberInfos(myClass);
    setTitle(RefactoringBundle.message("pull.members.up.title"));
    // init() builds the panels, so every field they read must already be set above it.
    init();
  }

  @Override
  protected DependencyMemberInfoModel<RPsiElement, RubyMemberInfo> createMemberInfoModel() {
    return new MyMemberInfoModel(myClass);
  }

  @Override
  protected String getHelpId() {
    return "refactoring.pullMembersUp";
  }

  @Override
  protected JComponent createNorthPanel() {
    final JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());

    final GridBagConstraints gbConstraints = new GridBagConstraints();
    // Single column: the label takes row 0 and the combo row 1, each spanning the full width.
    gbConstraints.insets = new Insets(4, 8, 4, 8);
    gbConstraints.weighty = 1;
    gbConstraints.weightx = 1;
    gbConstraints.gridy = 0;
    gbConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gbConstraints.fill = GridBagConstraints.BOTH;
    gbConstraints.anchor = GridBagConstraints.WEST;
    final JLabel classComboLabel = new JLabel();
    panel.add(classComboLabel, gbConstraints);

    // A JComboBox built from a non-empty array selects its first item, so a target is chosen from
    // the start.
    myClassCombo = new JComboBox(mySuperClasses.toArray());
    myClassCombo.setRenderer(new RubyClassCellRenderer());

    // fill fqn for class
    final String fqn;
    // Only classes and modules are handled; any other container kind fails on the module cast.
    if (myClass instanceof RClass) {
      fqn = RubyClassResolveUtil.getQualifiedName((RClass)myClass);
    } else {
      fqn = ((RModule)myClass).getQualifiedName();
    }
    classComboLabel.setText(RefactoringBundle.message("pull.up.members.to", fqn));
    classComboLabel.setLabelFor(myClassCombo);
    myClassCombo.addItemListener(new ItemListener() {
      public void itemStateChanged(final ItemEvent e) {
        // A new selection also fires DESELECTED for the old item, so only SELECTED events trigger
        // a reload.
        if (e.getStateChange() == ItemEvent.SELECTED) {
          updateMembersInfo();
          // The member panel may not exist yet when the first selection event arrives, so the
          // table update is skipped until it does.
          if (myMemberSelectionPanel != null) {
            ((MyMemberInfoModel) myMemberInfoModel).setSuperClass(getSuperClass());
            myMemberSelectionPanel.getTable().setMemberInfos(myMemberInfos);
            myMemberSelectionPanel.getTable().fireExternalDataChange();
          }
        }
      }
    });
    gbConstraints.gridy++;
    panel.add(myClassCombo, gbConstraints);

    // Loads the infos for the first selected target before the member panel is built from
    // myMemberInfos.
    updateMembersInfo();
    return panel;
  }

  private void updateMembersInfo() {
    final RContainer targetClass = (RContainer) myClassCombo.getSelectedItem();
    // Replaces the current infos with the storage's list for the chosen target.
    myMemberInfos = myStorage.getIntermediateMemberInfosList(targetClass);
  }

  @Override
  public boolean checkConflicts() {
    final Collection<RubyMemberInfo> infos = getSelectedMemberInfos();
    final RContainer superClass = getSuperClass();
    // If the target or the selected members cannot be written, checking stops and the refactoring
    // does not proceed.
    if (!checkWritable(superClass, infos)) return false;

    final MultiMap<PsiElement,String> conflicts = PullUpConflictsUtil.checkConflicts(infos, myClass, superClass);
    if (!conflicts.isEmpty()) {
      final ConflictsDialog conflictsDialog = new ConflictsDialog(myClass.getProject(), conflicts);
      conflictsDialog.show();
      final boolean ok = conflictsDialog.isOK();
      // When the user declines and asks to see the conflicts, the dialog closes with cancel; in
      // either case the user's answer is returned.
      if (!ok && conflictsDialog.isShowConflicts()) close(CANCEL_EXIT_CODE);
      return ok;
    }
    return true;
  }

  @Nullable
  public RContainer getSuperClass() {
    // Returns null until createNorthPanel has built the combo.
    return myClassCombo != null ? (RContainer)myClassCombo.getSelectedItem() : null;
  }

  public boolean isStatic() {
    RContainer superClass = getSuperClass();
    // Static only when the target came from the static modules and not also from the instance
    // supers; a module in both lists counts as an instance target.
    return myStaticSuper.contains(superClass) && !myInstanceSuper.contains(superClass);
  }

  @Override
  protected String getMembersBorderTitle() {
    return RefactoringBundle.message("members.to.be.pulled.up");
  }

  private class MyMemberInfoModel extends AbstractUsesDependencyMemberInfoModel<RPsiElement, RContainer, RubyMemberInfo> {
    MyMemberInfoModel(RContainer clazz) {
      // The target at construction time is passed to the base model; the combo listener updates it
      // later through setSuperClass.
      super(clazz, RubyPullUpDialog.this.getSuperClass(), false);
    }

    public boolean isMemberEnabled(RubyMemberInfo member) {
      final RContainer currentSuperClass = RubyPullUpDialog.this.getSuperClass();
      // A module target takes static members only if it is among the static modules, and instance
      // members only if it is among the instance supers; class targets pass both checks.
      if (member.isStatic() && currentSuperClass instanceof RModule && !myStaticSuper.contains(currentSuperClass)) return false;
      if (!member.isStatic() && currentSuperClass instanceof RModule && !myInstanceSuper.contains(currentSuperClass)) return false;
      // if a constant refers to a module we shouldn't propose to move it if moving module's content
      final RPsiElement element = member.getMember();
      if (element instanceof RConstant) {
        for (PsiReference reference : element.getReferences()) {
          // A constant that resolves to the target would make the target include itself, matching
          // the cyclic include check in PullUpConflictsUtil.
          if (reference.resolve() == currentSuperClass) return false;
        }
      }
      // With no target, every remaining member is enabled; otherwise members the storage reports
      // as duplicated in the target are disabled.
      return currentSuperClass == null || !myStorage.getDuplicatedMemberInfos(currentSuperClass).contains(member);
    }

    @Override
    public boolean isAbstractEnabled(RubyMemberInfo member) {
      // Members are never offered as abstract.
      return false;
    }

    @Override
    public int checkForProblems(@NotNull RubyMemberInfo member) {
      // Ticked members report OK at once; the dependency check runs only for unticked members.
      return member.isChecked() ? OK : super.checkForProblems(member);
    }

    @Override
    protected int doCheck(@NotNull RubyMemberInfo memberInfo, int problem) {
      // For static members an ERROR is reduced to a WARNING, so they can still be pulled up.
      if (problem == ERROR && memberInfo.isStatic()) return WARNING;
      return problem;
    }
  }


}
