/*
 * Handles the Go to Super action in a Ruby editor. isValidFor asks findElementAndSymbol whether
 * the caret sits in a class or method and indexes are ready. invoke finds the element at the caret
 * again by itself. Inside a method, it searches the super methods: it jumps straight to a single
 * one or opens a chooser for several. Outside any method but inside a class, it jumps to the first
 * resolved superclass.
 */
package org.jetbrains.plugins.ruby.ruby.actions;

import com.intellij.codeInsight.CodeInsightBundle;
import com.intellij.codeInsight.daemon.impl.PsiElementListNavigator;
import com.intellij.lang.LanguageCodeInsightActionHandler;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyClassResolveUtil;
import org.jetbrains.plugins.ruby.ruby.lang.search.overriden.RubySuperMethodsSearch;
import org.jetbrains.plugins.ruby.testing.actions.RubyElementListCellRenderer;

public final class RubyGotoSuperHandler implements LanguageCodeInsightActionHandler {
  @Override
  public boolean isValidFor(final Editor editor, final PsiFile file) {
    // The action counts as available only when a class, instance method or class method symbol
    // encloses the caret.
    return findElementAndSymbol(editor, file) != null;
  }

  @Override
  public void invoke(@NotNull final Project project, @NotNull final Editor editor, @NotNull final PsiFile psiFile) {
    final PsiElement currentElement = psiFile.findElementAt(editor.getCaretModel().getOffset());
    // There is no leaf at the caret offset, for example in an empty file, so there is nothing to
    // navigate from.
    if (currentElement == null) {
      return;
    }

    // The method check comes first, so a caret inside a method that sits in a class goes to the
    // super method, never to the superclass.
    final RMethod rMethod = PsiTreeUtil.getParentOfType(currentElement, RMethod.class);
    if (rMethod != null) {
      //goto to super of method
      final NavigatablePsiElement[] superElements = RubySuperMethodsSearch.search(rMethod)
        .mapping(symbol -> ObjectUtils.tryCast(symbol.getPsiElement(), NavigatablePsiElement.class))
        .filtering(Objects::nonNull)
        .toArray(NavigatablePsiElement.EMPTY_NAVIGATABLE_ELEMENT_ARRAY);
      // Symbols whose PSI element is missing or not navigatable were dropped above. So one target
      // navigates with focus, several open a chooser titled after the first target's name, and
      // zero does nothing.
      if (superElements.length == 1) {
        superElements[0].navigate(true);
      }
      else if (superElements.length > 1) {
        PsiElementListNavigator.openTargets(editor,
                                            superElements,
                                            CodeInsightBundle.message("goto.super.method.chooser.title"),
                                            CodeInsightBundle.message("goto.super.method.findUsages.title", superElements[0].getName()),
                                            new RubyElementListCellRenderer());
      }
    } else {
      //goto to super of class
      RClass rClass = PsiTreeUtil.getParentOfType(currentElement, RClass.class);
      if (rClass != null) {
        // The element at the caret is passed as resolve context. Only the first class in the list
        // is used, and an empty list leaves the caret where it is.
        final List<RClass> superClass = RubyClassResolveUtil.resolveSuperClass(rClass, currentElement);
        if (!superClass.isEmpty()) {
          superClass.get(0).navigate(true);
        }
      }
    }
  }

  @Override
  public boolean startInWriteAction() {
    // Only reads and navigates, so it needs no write action.
    return false;
  }

  @Nullable
  public static Pair<PsiElement, Symbol> findElementAndSymbol(Editor editor, PsiFile psiFile) {
    // Method symbols are not skipped here, so a caret inside a method yields that method's symbol.
    return findElementAndSymbol(editor, psiFile, false);
  }

  @Nullable
  public static Pair<PsiElement, Symbol> findElementAndSymbol(final Editor editor, final PsiFile psiFile, boolean skipMethodSymbol) {
    // Symbol lookup needs indexes, so during indexing the action reports itself unavailable.
    if (DumbService.getInstance(psiFile.getProject()).isDumb()) {
      return null;
    }

    PsiElement element = psiFile.findElementAt(editor.getCaretModel().getOffset());

    if (element == null) {
      return null;
    }

    // With skipMethodSymbol, the nearest class or module is used even inside a method, so a method
    // symbol can't be returned. Otherwise the nearest container of any kind is used.
    final RContainer rContainer = skipMethodSymbol
                                  ? RubyPsiUtilCore.getContainingRClassOrModule(element)
                                  : PsiTreeUtil.getParentOfType(element, RContainer.class);
    final Symbol symbol = SymbolUtil.getSymbolByContainer(rContainer);
    final Type type = symbol != null ? symbol.getType() : null;

    // A null symbol, or any other symbol type, gives null.
    if (type == Type.CLASS || type == Type.INSTANCE_METHOD || type == Type.CLASS_METHOD) {
      return Pair.create(element, symbol);
    }

    return null;
  }
}
