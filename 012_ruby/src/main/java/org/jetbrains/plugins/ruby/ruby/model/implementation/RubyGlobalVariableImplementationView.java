/*
 * Wraps one declaration of a Ruby global variable so it can be listed as an implementation: label,
 * container, navigation target, preview text and usage. The target presentation is built once in
 * the constructor. All other answers are derived on each call from the declaring element.
 */
package org.jetbrains.plugins.ruby.ruby.model.implementation;

import com.intellij.find.usages.api.PsiUsage;
import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.navigation.EmptyNavigatable;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.implementation.PsiImplementationView;
import org.jetbrains.plugins.ruby.model.navigation.TargetPresentationUtil;
import org.jetbrains.plugins.ruby.model.psi.declaration.SearchablePsiSymbolDeclaration;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RAssignmentExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;

final class RubyGlobalVariableImplementationView implements PsiImplementationView {

  private final PsiSymbolDeclaration myDeclaration;
  private final TargetPresentation myPresentation;

  RubyGlobalVariableImplementationView(@NotNull PsiSymbolDeclaration declaration) {
    myDeclaration = declaration;
    // Built once here and reused by presentation(), so later calls skip rebuilding it.
    myPresentation = TargetPresentationUtil.createTargetPresentation(declaration);
  }

  @Override
  public @Nullable TargetPresentation containerPresentation() {
    // The container is the element's file. When the element has no containing file, the result is
    // null.
    return ObjectUtils.doIfNotNull(getElement().getContainingFile(), file -> TargetPresentationUtil.createTargetPresentation(file));
  }

  @Override
  public @NotNull PsiElement getElement() {
    return myDeclaration.getDeclaringElement();
  }

  @Override
  public @NotNull Navigatable getNavigatable() {
    Project project = getElement().getProject();
    VirtualFile file = PsiUtilCore.getVirtualFile(getElement());
    // Navigation jumps to the declaration's absolute start offset, not to the start of the
    // declaring element.
    int offsetInFile = myDeclaration.getAbsoluteRange().getStartOffset();
    // Elements without a backing virtual file cannot be opened in an editor, so they get a
    // navigatable that goes nowhere.
    return file != null ? new OpenFileDescriptor(project, file, offsetInFile) : EmptyNavigatable.INSTANCE;
  }

  @Override
  public @NotNull TargetPresentation presentation() {
    return myPresentation;
  }

  @Override
  public @NotNull String getText() {
    PsiElement element = getElement();
    // For a global variable on the left of an assignment, the preview shows the whole assignment
    // (e.g. "$x = 1" instead of just "$x"). Without an enclosing assignment it falls back to the
    // element's own text.
    if (getElement() instanceof RGlobalVariable) {
      RAssignmentExpression assignment = RAssignmentExpressionNavigator.getAssignmentByLeftPart(element);
      return assignment != null ? assignment.getText() : element.getText();
    }
    return element.getText();
  }

  @Override
  public @Nullable PsiUsage getUsage() {
    // Only searchable declarations can provide a usage; for all others this is null.
    return myDeclaration instanceof SearchablePsiSymbolDeclaration searchableDeclaration ? searchableDeclaration.getUsage() : null;
  }
}
