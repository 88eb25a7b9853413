/*
 * Documentation target for a Ruby global variable, optionally tied to the PSI element that
 * declares it. With a declaration it renders a highlighted full-name signature followed by the
 * declaration's doc, presents itself through the shared presentation helper, and navigates to the
 * name. Without one it gives no documentation body and no navigation, and presents only the
 * symbol's name and icon. Its pointer rebuilds an equivalent target from the dereferenced symbol
 * and declaration.
 */
package org.jetbrains.plugins.ruby.ruby.model.documentation;

import com.intellij.lang.documentation.QuickDocHighlightingHelper;
import com.intellij.model.Pointer;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.platform.backend.documentation.DocumentationResult;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.util.PsiUtilCore;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.navigation.TargetPresentationUtil;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyGlobalVariableSymbol;

@ApiStatus.Internal
public final class RubyGlobalVariableDocumentationTarget extends RubyDocumentationTargetBase<RubyGlobalVariableSymbol> {

  /**
   * Null when built by the package-private constructor; every member below branches on this.
   */
  private final @Nullable PsiElement myDeclaration;

  RubyGlobalVariableDocumentationTarget(final @NotNull Project project, final @NotNull RubyGlobalVariableSymbol symbol) {
    super(project, symbol);
    myDeclaration = null;
  }

  @ApiStatus.Internal
  public RubyGlobalVariableDocumentationTarget(final @NotNull Project project,
                                               final @NotNull RubyGlobalVariableSymbol symbol,
                                               final @NotNull PsiElement declaration) {
    super(project, symbol);
    myDeclaration = declaration;
  }

  @Override
  public @Nullable DocumentationResult computeDocumentation() {
    // Without a declaration there is neither a signature location nor doc text, so nothing is
    // shown.
    if (null == myDeclaration) {
      return null;
    }

    @Nls StringBuilder sb = new StringBuilder();
    sb.append("<div class='definition'><pre>");
    QuickDocHighlightingHelper.appendStyledSignatureFragment(sb, myProject, RubyLanguage.INSTANCE, mySymbol.getFullName());
    sb.append("</pre></div>");

    //noinspection UnstableApiUsage
    RubyDocumentationChunk.declaration(myDeclaration).appendTo(sb);

    return DocumentationResult.documentation(sb.toString());
  }

  @Override
  public @NlsContexts.HintText @NotNull String computeDocumentationHint() {
    return RubyDocumentationChunk.highlighted(RubyHighlighter.GVAR, mySymbol.getFullName());
  }

  @Override
  public @NotNull TargetPresentation computePresentation() {
    // Without a declaration, only the symbol's own name and icon are available for the
    // presentation.
    return null == myDeclaration
           ? TargetPresentation.builder(mySymbol.getName()).icon(mySymbol.getPresentation().icon()).presentation()
           : TargetPresentationUtil.createTargetPresentation(mySymbol, myDeclaration);
  }

  @Override
  public @NotNull Pointer<RubyGlobalVariableDocumentationTarget> createPointer() {
    final var symbolPointer = mySymbol.createPointer();
    final var declarationPointer = null == myDeclaration ? null : SmartPointerManager.createPointer(myDeclaration);

    // The symbol and declaration are held as pointers so the target can be rebuilt later, and a
    // disposed project always yields null.
    return () -> {
      if (myProject.isDisposed()) {
        return null;
      }

      RubyGlobalVariableSymbol symbol = symbolPointer.dereference();

      // If the target had a declaration but that declaration no longer dereferences, the result is
      // null rather than falling back to a target without a declaration.
      if ((null != symbol) && (null != declarationPointer)) {
        final var declaration = declarationPointer.dereference();
        return null == declaration ? null : new RubyGlobalVariableDocumentationTarget(myProject, symbol, declaration);
      } else {
        return null == symbol ? null : new RubyGlobalVariableDocumentationTarget(myProject, symbol);
      }
    };
  }

  @Override
  public @Nullable Navigatable getNavigatable() {
    if (null == myDeclaration) {
      return null;
    }

    VirtualFile file = PsiUtilCore.getVirtualFile(myDeclaration);
    int offset;

    // Only alias statements and global variable elements are supported; any other declaration type
    // reaches the exception below.
    if (myDeclaration instanceof RAliasStatement aliasStatement) {
      final var nameElement = aliasStatement.getPsiNewName();
      if (null == nameElement) {
        return null;
      }

      // The offset is one character past the start of the alias's new name. For example, a
      // statement at file offset 100 whose new name starts 6 characters into it gives 100 + 6 + 1
      // = 107.
      offset = myDeclaration.getTextRange().getStartOffset() +
               nameElement.getTextRangeInParent().getStartOffset() +
               1;
    } else if (myDeclaration instanceof RGlobalVariable) {
      // One character past the start of the variable element.
      offset = myDeclaration.getTextRange().getStartOffset() + 1;
    } else {
      throw new UnsupportedOperationException("Unrecognised class: " + myDeclaration.getClass());
    }

    return null == file ? null : new OpenFileDescriptor(myProject, file, offset);
  }

}
