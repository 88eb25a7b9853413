/*
 * Rewrites a class or module declared with a qualified name, such as `class A::B::C`, into nested
 * module blocks with only the short name on the innermost declaration. isAvailable accepts a caret
 * inside the name of a class or module whose qualified name has a valid outer part, outside
 * template files. invoke rebuilds the declaration from text and replaces the old one. It then
 * moves the attached comments down to the inner declaration and puts the caret there. The action
 * text warns that the rewrite alters semantics.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.declarations;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.templateLanguages.TemplateLanguageUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyCommentsUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.classes.RClassNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.modules.RModuleNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtilCore;

public final class RubyExpandNamespaceIntention extends BaseElementAtCaretIntentionAction implements DumbAware {
  @Override
  public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getFamilyName() {
    return RBundle.message("ruby.intentions.expand.namespace");
  }

  @Override
  public @NotNull @IntentionName String getText() {
    return RBundle.message("ruby.intentions.expand.namespace.changes.semantics");
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    RName name = PsiTreeUtil.getParentOfType(element, RName.class);
    // These asserts rely on isAvailable, which rejects carets outside the name of a class or
    // module.
    assert name != null;
    RContainer container = ObjectUtils.coalesce(RClassNavigator.getByName(name), RModuleNavigator.getByName(name));
    assert container != null;

    FQN fqn = name.getFQN();
    var callerFqn = fqn.getCallerFQN();
    // The name is shortened in place first, so the container text copied below already declares
    // only the short name, e.g. `C` for `A::B::C`.
    name.getFirstChild().replace(RubyElementFactoryCore.createElementFromText(element, fqn.getShortName()));
    // For a caller FQN with parts A and B, the text becomes two `module` lines, then the
    // container's text, then two `end` lines. The number of `end`s comes from the caller FQN's
    // list size, so every opened module is closed.
    String text = callerFqn.asStream().map(parent ->  "module " + parent + "\n").collect(Collectors.joining()) +
                  container.getText() +
                  StringUtil.repeat("\nend", callerFqn.asList().size());
    RContainer newContainer = (RContainer)container.replace(RubyElementFactoryCore.createElementFromText(container, text));

    // Searches the rebuilt tree recursively for the declaration with the short name. If none is
    // found, the comments stay where they are and the caret does not move.
    RContainer classOrModule = RContainerUtilCore.getContainerByName(newContainer, fqn.getShortName(), true);
    if (classOrModule != null) {
      List<PsiComment> comments = RubyCommentsUtilCore.getPsiComments(newContainer);
      if (!comments.isEmpty()) {
        PsiComment firstComment = ContainerUtil.getFirstItem(comments);
        PsiComment lastComment = ContainerUtil.getLastItem(comments);
        assert firstComment != null;
        // Comments attached to the container would otherwise stay above the new outer module; they
        // are copied right before the inner class or module and then removed there.
        classOrModule.getParent().addRangeBefore(firstComment, lastComment, classOrModule);

        // The original comments are children of the new container's parent, so the range is
        // deleted through that parent.
        newContainer.getParent().deleteChildRange(firstComment, lastComment);
      }
      // Places the caret at the text offset of the inner declaration's navigation element.
      editor.getCaretModel().moveToOffset(classOrModule.getNavigationElement().getTextOffset());
    }
  }

  @Override
  public boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) {
    if (TemplateLanguageUtil.isInsideTemplateFile(element)) return false;

    RName name = PsiTreeUtil.getParentOfType(element, RName.class);
    if (name == null) return false;
    RContainer container = ObjectUtils.coalesce(RClassNavigator.getByName(name), RModuleNavigator.getByName(name));
    if (container == null) return false;
    FQN fqn = name.getFQN();
    // A top-level name, or one whose outer part is FQN.INVALID, has no enclosing namespace to
    // expand into, so the action is hidden.
    return fqn.getCallerFQN() != FQN.INVALID && !fqn.isToplevel();
  }
}
