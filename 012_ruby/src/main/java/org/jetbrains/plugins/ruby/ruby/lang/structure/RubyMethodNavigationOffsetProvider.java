/*
 * Computes the caret stops for next/previous-method navigation in Ruby files. It walks the tree
 * from the file and collects three kinds of stops: method definitions, calls that some
 * StructureCallNavigationOffsetProvider marks as structure calls, and classes and modules together
 * with their closing end keyword. MethodUpDownUtil then turns these elements into offsets. The
 * walk descends through container statements and, when a provider allows it, through the
 * statements of a block call's body.
 */
package org.jetbrains.plugins.ruby.ruby.lang.structure;

import com.intellij.codeInsight.navigation.MethodNavigationOffsetProvider;
import com.intellij.codeInsight.navigation.MethodUpDownUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class RubyMethodNavigationOffsetProvider implements MethodNavigationOffsetProvider{

  @Override
  public int[] getMethodNavigationOffsets(final PsiFile file, final int caretOffset) {
    if (file instanceof RFile) {
      ArrayList<PsiElement> array = new ArrayList<>();
      addNavigationElements(array, file);
      return MethodUpDownUtil.offsetsFromElements(array);
    }
    // Any file that is not an RFile gets null, meaning this provider supplies no offsets for it.
    return null;
  }

  private static void addNavigationElements(final ArrayList<PsiElement> array, final PsiElement psiElement) {
    if (psiElement instanceof RMethod) {
      array.add(psiElement);
    } else if (psiElement instanceof RPossibleCall){
      // The first provider that claims the call adds it, and break stops the call from being added
      // twice when several providers claim it.
      for (StructureCallNavigationOffsetProvider offsetProvider : StructureCallNavigationOffsetProvider.EP_NAME.getExtensions()){
        if (offsetProvider.isStructureCall((RPossibleCall)psiElement)){
          array.add(psiElement);
          break;
        }
      }
    } else if (psiElement instanceof RClass ||
               psiElement instanceof RModule) {
      // Both the header and the closing end become stops, so navigation can land where a class or
      // module ends; if the last child is some other token, only the header is added.
      array.add(psiElement);
      final PsiElement last = psiElement.getLastChild();
      if (last.getNode().getElementType() == RubyTokenTypes.kEND) {
        array.add(last);
      }
    }
    // children stays null for elements that are neither containers nor block calls accepted by a
    // provider, which ends the recursion there.
    List<? extends RPsiElement> children = null;
    if (psiElement instanceof RContainer) {
      children = ((RContainer)psiElement).getStatements();
    } else if (psiElement instanceof RBlockCall){
      for (StructureCallNavigationOffsetProvider offsetProvider : StructureCallNavigationOffsetProvider.EP_NAME.getExtensions()){
        // There is no break here, so each accepting provider fetches the statements of the same
        // block body again.
        if (offsetProvider.processChildren((RBlockCall)psiElement)){
          children = ((RBlockCall)psiElement).getBlock().getCompoundStatement().getStatements();
        }
      }
    }
    if (children == null){
      return;
    }


    for (PsiElement element : children) {
      // Any statement of another type is skipped, together with everything nested inside it.
      if (element instanceof RContainer || element instanceof RCall || element instanceof RBlockCall) {
        addNavigationElements(array, element);
      }
    }
  }

}
