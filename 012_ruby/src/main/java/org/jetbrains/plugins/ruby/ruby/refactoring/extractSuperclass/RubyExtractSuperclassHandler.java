/*
 * Runs the Extract Superclass refactoring on a Ruby class. showDialog checks that the caret is
 * inside a class and collects preselected members, then passes the dialog's choices to
 * extractSuperclass. extractSuperclass wraps doExtract in an undoable command with postponed
 * formatting and a write action. doExtract creates the new class in its own file, moves the
 * members, and places the new class between the original class and its former superclass. It also
 * edits the superclass tokens of both classes.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.extractSuperclass;

import com.intellij.lang.findUsages.DescriptiveNameUtil;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.source.PostprocessReformattingAspect;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.util.CommonRefactoringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.ClassModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RSuperClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.classes.RClassBase;
import org.jetbrains.plugins.ruby.ruby.refactoring.RubyRefactoringUtil;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyClassMembersPsiHelper;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyClassMembersRefactoringSupport;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyClassRefactoringHandlerBase;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyMemberInfo;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyMemberInfoStorage;

@SuppressWarnings("UnusedDeclaration")
public final class RubyExtractSuperclassHandler extends RubyClassRefactoringHandlerBase {
  private static final Logger LOG = Logger.getInstance(RubyExtractSuperclassHandler.class);

  public void showDialog(Project project, PsiElement element, Editor editor, PsiFile file, DataContext dataContext) {
    // Unlike Extract Module, a module is not accepted; a caret outside any class shows an error
    // hint instead of failing.
    RClass klass = RubyPsiUtil.getContainingRClass(element);
    if (klass == null) {
      String message = RefactoringBundle.getCannotRefactorMessage(getInvalidPositionMessage());
      CommonRefactoringUtil.showErrorHint(project, editor, message, getTitle(), getHelpId());
      return;
    }
    final RubyMemberInfoStorage rubyMemberInfoStorage = RubyClassMembersRefactoringSupport.getSelectedMemberInfos(klass, element);

    // In unit-test mode the method stops after collecting members, so no dialog appears and
    // nothing changes.
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      return;
    }

    final ExtractSuperclassDialog dialog = new ExtractSuperclassDialog(project, klass, rubyMemberInfoStorage);
    if (dialog.showAndGet()) {
      extractSuperclass(klass, dialog.getSelectedMemberInfos(),
                        dialog.getSuperBaseName(),
                        dialog.getTargetDirectory());
    }
  }

  @ApiStatus.Internal
  public static void extractSuperclass(RClass clazz, Collection<RubyMemberInfo> members, String superName,
                                       VirtualFile targetDirectory) {
    final Project project = clazz.getProject();
    // Same structure as Extract Module: one undo step, one reformat at the end, and a write action
    // around the PSI and file changes. An IOException is only logged.
    CommandProcessor.getInstance().executeCommand(project, () -> {
      PostprocessReformattingAspect.getInstance(project).postponeFormattingInside(() -> {
        WriteAction.run(() -> {
          try {
            navigate(doExtract(clazz, members, superName, targetDirectory));
          }
          catch (IOException e) {
            LOG.error(e);
          }
        });
      });
    }, RefactoringBundle.message("extract.superclass.command.name", superName, DescriptiveNameUtil.getDescriptiveName(clazz)), null);
  }

  private static PsiElement doExtract(RClass clazz, Collection<RubyMemberInfo> members, String superClassName,
                                      VirtualFile targetDirectory) throws IOException {
    final Project project = clazz.getProject();
    // The old superclass is read before removeSuperclass deletes it from the source. For "class A
    // < B" with B resolved in b.rb, this yields "B" and b.rb.
    final Pair<String, RFile> oldSuperClassAndFile = getOldSuperclass(clazz);
    // The members' text is captured as a new class body before removeMembers deletes them, and
    // isStatic is false.
    final String statements = RubyClassMembersPsiHelper.prepareContainerStatements(superClassName, members, "class", false);
    final Module module = ModuleUtilCore.findModuleForPsiElement(clazz);
    final RFile file = RubyClassMembersPsiHelper
      .createTargetFile(project, targetDirectory, RubyRefactoringUtil.getNewFileName(superClassName, module), statements);

    RubyClassMembersPsiHelper.removeMembers(members);
    RubyClassMembersPsiHelper.insertRequire(clazz.getContainingFile(), file);
    // The cast assumes findPrepared returns the class declared in the prepared text, since the
    // text was built with the "class" keyword.
    final RClass newSuperclass = (RClass)RubyClassMembersPsiHelper.findPrepared(file, superClassName);
    removeSuperclass(clazz);
    final String oldSuperClass = oldSuperClassAndFile.first;
    // Continuing "class A < B": the new class C becomes "class C < B", b.rb is required from C's
    // file, and A becomes "class A < C".
    if (oldSuperClass != null) {
      addSuperclass(newSuperclass, oldSuperClass);
    }
    // A file is present only when the old superclass resolved to a source element other than
    // Object.
    if (oldSuperClassAndFile.second != null) {
      RubyClassMembersPsiHelper.insertRequire(file, oldSuperClassAndFile.second);
    }
    addSuperclass(clazz, superClassName);
    return newSuperclass;
  }

  private static void removeSuperclass(RClass clazz) {
    final RSuperClass superClass = clazz.getPsiSuperClass();
    if (superClass == null) {
      return;
    }
    final List<PsiElement> superElements = collectSuper(superClass);
    RubyPsiUtil.removeElements(superElements.toArray(PsiElement.EMPTY_ARRAY));
  }

  /**
   * Instead of building tokens by hand, a throwaway "class Foo < X" is parsed and its "<" and
   * superclass tokens are copied. They go right after the class name, before whatever followed it.
   */
  private static void addSuperclass(RClass clazz, String superClassName) {
    final String statements = "class Foo < " + superClassName + "\nend";
    RClass fakeClass = (RClass)RubyElementFactoryCore.createElementFromText(clazz, statements);
    final List<PsiElement> superElements = collectSuper(fakeClass.getPsiSuperClass());

    RubyPsiUtil.addBeforeInParent(clazz.getClassName().getNextSibling(), superElements.toArray(PsiElement.EMPTY_ARRAY));
  }

  /**
   * Walks backwards from the superclass node, taking whitespace and the "<" token. Inserting each
   * one at index 0 keeps source order, so "class A < B" gives " ", "<", " ", "B". A null
   * superclass gives an empty list.
   */
  private static List<PsiElement> collectSuper(final RPsiElement superClass) {
    if (superClass == null) return Collections.emptyList();

    final List<PsiElement> toRemove = new ArrayList<PsiElement>();
    toRemove.add(superClass);
    PsiElement element = superClass.getPrevSibling();
    while (element != null && (element instanceof PsiWhiteSpace || "<".equals(element.getText()))) {
      toRemove.add(0, element);
      element = element.getPrevSibling();
    }
    return toRemove;
  }

  private static Pair<String, RFile> getOldSuperclass(RClass clazz) {
    final ClassModuleSymbol symbol = (ClassModuleSymbol)SymbolUtil.getSymbolByContainer(clazz);
    assert symbol != null;
    final Symbol superSymbol = symbol.getSuperClassSymbol(clazz);
    // The symbol lookup is used only when it resolves to something other than Object with a source
    // element. A missing symbol, Object, or a null element falls through to the written text.
    final PsiElement element = superSymbol != null && !superSymbol.getFQNWithNesting().equals(RClassBase.OBJECT_FQN) ? superSymbol.getPsiElement() : null;
    if (element == null) {
      // Fallback: the superclass text as written, or null if there is none, with no file. For
      // "class A < Object" this gives "Object", so the new class keeps "< Object" explicitly.
      PsiElement superClassValue = clazz.getPsiSuperClass();
      return Pair.create(superClassValue != null ? superClassValue.getText() : null, null);
    }
    // The resolved name is the fully nested path, so the new class stays correct even if it lives
    // in a different namespace from the original.
    return Pair.create(superSymbol.getFQNWithNesting().getFullPath(), (RFile) element.getContainingFile());
  }

  @Override
  protected String getHelpId() {
    return "refactoring.extractSuperclass";
  }

  @Override
  public boolean isEnabledOnElements(PsiElement[] elements) {
    // Only a single selected element that is a class enables the action; modules and multiple
    // selections are rejected.
    return elements.length == 1 && elements[0] instanceof RClass;
  }

  @Override
  protected String getTitle() {
    return RefactoringBundle.message("extract.superclass.title");
  }

  @Override
  protected String getInvalidPositionMessage() {
    return RefactoringBundle.message("error.wrong.caret.position.class");
  }
}
