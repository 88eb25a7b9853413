/*
 * Implements the Ruby "push members down" refactoring, which moves the selected members of a class
 * into every class derived from it. The derived classes are found and turned into usages. Before
 * anything changes, conflicts are checked in the source class and in each target class. The
 * members are then copied into each target, grouped by access level, and removed from the source.
 * prepare must be called before the refactoring runs, because the conflict check and the move both
 * read the member list it stores.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.pushDown;

import com.intellij.lang.findUsages.DescriptiveNameUtil;
import com.intellij.openapi.ui.MessageDialogBuilder;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.BaseRefactoringProcessor;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.memberPushDown.PushDownUsageViewDescriptor;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyOverrideImplementUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyClassMembersPsiHelper;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyMemberInfo;

public final class RubyPushDownProcessor extends BaseRefactoringProcessor {
  /**
   * The source container. It is replaced by refreshElements when the platform re-resolves the
   * elements.
   */
  private RContainer myClazz;
  /**
   * The members to move, set by prepare. They stay null until prepare is called.
   */
  private Collection<RubyMemberInfo> myMembers;

  @ApiStatus.Internal
  public RubyPushDownProcessor(final RContainer clazz) {
    super(clazz.getProject());
    myClazz = clazz;
  }

  @Override
  protected @NotNull UsageViewDescriptor createUsageViewDescriptor(UsageInfo @NotNull [] usages) {
    return new PushDownUsageViewDescriptor(myClazz);
  }

  protected UsageInfo @NotNull [] findUsages() {
    final Set<RContainer> classes = new HashSet<>();
    RubyOverrideImplementUtil.addDerivedClasses(myClazz, classes);
    // кеш, для фильтрации дубликатов
    final Map<String, UsageInfo> result = new HashMap<>();

    // Results are keyed by the full nested path of each class. Several containers that share a
    // path therefore collapse into one usage, and the last one iterated wins.
    for (final RContainer subClass : classes) {
      final FQN fqn = subClass.getFQNWithNesting();
      result.put(fqn.getFullPath(), new UsageInfo(subClass));
    }
    return result.values().toArray(UsageInfo.EMPTY_ARRAY);
  }

  protected boolean preprocessUsages(@NotNull final Ref<UsageInfo[]> ref) {
    final UsageInfo[] usages = ref.get();
    final RubyPushDownConflicts conflicts = new RubyPushDownConflicts(myClazz, myMembers);
    conflicts.checkSourceClassConflicts();
    // With no inheritors the members would simply be deleted. The user must confirm that first,
    // and declining cancels the refactoring.
    if (usages.length == 0) {
      final String message = RefactoringBundle.message("class.0.does.not.have.inheritors",
          DescriptiveNameUtil.getDescriptiveName(myClazz)) +
          "\n" + RefactoringBundle.message("push.down.will.delete.members");
      if (!MessageDialogBuilder.yesNo(getCommandName(), message).icon(Messages.getWarningIcon()).ask(myProject)) {
        return false;
      }
    }
    // Each usage element is a derived container produced by findUsages, so the cast holds.
    for (final UsageInfo usage : usages) {
      conflicts.checkTargetClassConflicts((RContainer)usage.getElement());
    }

    // Whether the refactoring continues depends on what showConflicts returns.
    return showConflicts(conflicts.getConflicts(), usages);
  }

  protected void performRefactoring(final UsageInfo @NotNull [] usages) {
    final Collection<RubyMemberInfo> pub = new ArrayList<>();
    final Collection<RubyMemberInfo> prot = new ArrayList<>();
    final Collection<RubyMemberInfo> priv = new ArrayList<>();

    RubyClassMembersPsiHelper.splitByAccess(myMembers, pub, prot, priv);

    // Despite its name, each usage here is a derived class. It receives private, then protected,
    // then public members, each group under its own access keyword.
    for (final UsageInfo usage : usages) {
      final RContainer superClass = (RContainer)usage.getElement();

      RubyClassMembersPsiHelper.insertMethods(superClass, priv, "private", false);
      RubyClassMembersPsiHelper.insertMethods(superClass, prot, "protected", false);
      RubyClassMembersPsiHelper.insertMethods(superClass, pub, "public", false);
    }

    // The source members are deleted only after every target has received its copies.
    RubyClassMembersPsiHelper.removeMembers(myMembers);
  }

  protected @NotNull String getCommandName() {
    return RefactoringBundle.message("push.members.down.title");
  }

  public void prepare(final Collection<RubyMemberInfo> selectedMemberInfos) {
    myMembers = selectedMemberInfos;
  }

  /**
   * Only a single RClass is accepted. Any other array leaves the current source unchanged.
   */
  protected void refreshElements(final PsiElement @NotNull [] elements) {
    if (elements.length == 1 && elements[0] instanceof RClass) {
      myClazz = (RContainer)elements[0];
    }
  }
}
