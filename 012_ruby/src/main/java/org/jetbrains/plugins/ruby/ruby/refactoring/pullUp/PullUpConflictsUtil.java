/*
 * Builds the list of conflicts to show before members are pulled up from a base container into a
 * super container. Each method is checked for a method with the same signature already in the
 * target. Each constant is resolved as a module path to see whether it names the target, which
 * would make the target include itself. Any other member kind raises no conflict. All messages are
 * keyed by the target container, and an empty map means the pull-up can go ahead.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.pullUp;

import com.intellij.psi.PsiElement;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.util.RefactoringUIUtil;
import com.intellij.util.containers.MultiMap;

import java.util.Collection;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RNameUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.refactoring.RubyRefactoringUtil;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyMemberInfo;

public final class PullUpConflictsUtil {

  /**
   * Returns a MultiMap of element to messages; infos may be empty, and then the result is empty.
   */
  public static MultiMap<PsiElement, String> checkConflicts(final Collection<? extends RubyMemberInfo> infos,
                                                            final RContainer baseClass,
                                                            final RContainer superClass) {
    MultiMap<PsiElement, String> conflictsList = new MultiMap<>();
    for (RubyMemberInfo info : infos) {
      final PsiElement member = info.getMember();

      boolean isConflict = false;
      if (member instanceof RMethod) {
        final RMethod superClassMethod = RubyRefactoringUtil.findMethodBySignature(superClass, (RMethod) member, false);
        // A non-null lookup result means the target already declares a method with this signature.
        isConflict = superClassMethod != null;
      } else if (member instanceof RConstant) {
        // handle constant cycles
        final Symbol baseSymbol = SymbolUtil.getSymbolByContainer(baseClass);
        // A top-level constant path is resolved from the file's root symbol; any other path is
        // resolved from the base container's own symbol.
        final boolean isToplevel = RNameUtilCore.getPath(((RConstant)member)).isToplevel();
        final Symbol begin = isToplevel ?
                             SymbolUtil.getRootSymbol(RubyPsiUtil.getRFile(baseClass)) :
                             baseSymbol;
        // The lookup accepts only module-typed symbols, because only a module constant can be
        // included.
        final Symbol constant = SymbolUtil.lookupConstant(begin, baseClass,
                                                          RNameUtilCore.getPath(((RConstant)member)),
                                                          Type.MODULE.asSet(),
                                                          (RConstant)member);
        // If any declaration of the resolved constant is the target itself, moving the constant
        // there makes the target include itself.
        if (constant != null && constant.getAllDeclarations(baseClass).contains(superClass)) {
          String s = "Including " + RefactoringUIUtil.getDescription(superClass, false) + " in itself will result in cyclic include";
          conflictsList.putValue(superClass, s);
        }
        // Constants skip the method check below; at most the cyclic include message is added for
        // them.
        continue;
      }
      // isConflict is set only in the method branch, so members that are neither methods nor
      // constants never conflict.
      if (isConflict) {
        String s = RefactoringBundle.message("0.already.contains.a.1",
                                             RefactoringUIUtil.getDescription(superClass, false),
                                             RefactoringUIUtil.getDescription(member, false));
        // Messages are keyed by the target rather than the member, so the conflicts dialog groups
        // them under the destination.
        conflictsList.putValue(superClass, s);
      }
    }
    return conflictsList;
  }
}
