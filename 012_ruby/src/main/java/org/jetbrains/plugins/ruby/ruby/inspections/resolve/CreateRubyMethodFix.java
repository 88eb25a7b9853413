/*
 * Inserts a new empty method into a container by editing the document text directly, not the PSI
 * tree. The text is built from the stored name, context and visibility, placed before the
 * container's last child, and then the document is committed so the PSI reflects the edit.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.resolve;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.ContextImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

/**
 * Creates an empty method of the given name at the end of a class or module: a class method
 * ({@code def self.name}) in the class context, with the visibility keyword unless it is public.
 */
public class CreateRubyMethodFix implements LocalQuickFix {
  private final RContainer myContainer;
  private final String myName;
  private final ContextImpl myContext;
  private final Visibility myVisibility;

  /**
   * The project and call arguments are not stored; only the container, name, context and
   * visibility shape the inserted text.
   */
  public CreateRubyMethodFix(@NotNull Project project, @Nullable PsiElement call, @NotNull RContainer container, @NotNull String name,
                             @NotNull ContextImpl context, @NotNull Visibility visibility) {
    myContainer = container;
    myName = name;
    myContext = context;
    myVisibility = visibility;
  }

  @Override
  public @NotNull String getFamilyName() {
    return RBundle.message("ruby.action.create.new.method.familyName");
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement end = myContainer.getLastChild();
    Document document = PsiDocumentManager.getInstance(project).getDocument(myContainer.getContainingFile());
    // With no last child there is no anchor to insert before, and with no document there is
    // nothing to edit, so the fix does nothing.
    if (end == null || document == null) return;
    // For example, public visibility, ContextImpl.CLASS and name foo give "def self.foo\nend\n";
    // any other visibility adds its presentable name and a space in front.
    String text = (myVisibility == Visibility.PUBLIC ? "" : myVisibility.getPresentableName() + " ") +
                  "def " + (myContext == ContextImpl.CLASS ? "self." : "") + myName + "\nend\n";
    // The text goes at the start offset of the last child, so it lands just before that child.
    document.insertString(end.getTextRange().getStartOffset(), text);
    // Commits so later PSI reads see the inserted method instead of stale trees.
    PsiDocumentManager.getInstance(project).commitDocument(document);
  }
}
