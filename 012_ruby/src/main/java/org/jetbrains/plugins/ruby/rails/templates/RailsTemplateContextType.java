/*
 * Decides where Rails live templates may expand. The base context accepts any non-whitespace
 * element in Ruby code, while Controller, Migration and Model narrow that to elements whose
 * enclosing scope symbol is a controller, migration or model. The public isInContext does the
 * shared language and element checks, then calls the protected hook that each nested class
 * overrides.
 */
package org.jetbrains.plugins.ruby.rails.templates;

import com.intellij.codeInsight.template.TemplateActionContext;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.indexing.DumbModeAccessType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2.ControllerSymbol;
import org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2.MigrationSymbol;
import org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2.RailsModelSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubySyntaxHighlighter;
import org.jetbrains.plugins.ruby.ruby.templates.RubyLiveTemplateContextType;

public class RailsTemplateContextType extends TemplateContextType {
  /**
   * Constructors are private, so only the nested classes can extend this type.
   */
  private RailsTemplateContextType() {
    super(RBundle.message("live.templates.context.rails.name"));
  }

  private RailsTemplateContextType(@NlsContexts.Label @NotNull String presentableName) {
    super(presentableName);
  }

  @Override
  public @NotNull SyntaxHighlighter createHighlighter() {
    // Template text in this context is highlighted as Ruby.
    return new RubySyntaxHighlighter();
  }

  @Override
  public boolean isInContext(@NotNull TemplateActionContext context) {
    PsiFile file = context.getFile();
    int offset = context.getStartOffset();

    // The checks run with dumb mode ignored for reliable data only, so the context can still be
    // evaluated while indexes are updating.
    return DumbModeAccessType.RELIABLE_DATA_ONLY.ignoreDumbMode(() -> {
      // Rejects offsets whose language is neither Ruby nor a kind of Ruby.
      if (!PsiUtilCore.getLanguageAtOffset(file, offset).isKindOf(RubyLanguage.INSTANCE)) {
        return false;
      }

      PsiElement element = file.findElementAt(offset);
      // A null element or whitespace at the offset never counts as context, so the hook only ever
      // receives a real element.
      if (element != null && !(element instanceof PsiWhiteSpace)) {
        return isInContext(context, element);
      }

      return false;
    });
  }

  protected boolean isInContext(@NotNull TemplateActionContext context, @NotNull PsiElement element) {
    // Default hook: accepts any position that RubyLiveTemplateContextType treats as Ruby code.
    return RubyLiveTemplateContextType.isInRubyCode(element);
  }

  public static final class Controller extends RailsTemplateContextType {
    private Controller() {
      super(RBundle.message("live.templates.context.rails.controller.name"));
    }

    @Override
    protected boolean isInContext(@NotNull TemplateActionContext context, @NotNull PsiElement element) {
      // Matches only when the element's cached scope context is a ControllerSymbol.
      return SymbolUtil.getScopeContextWithCaching(element) instanceof ControllerSymbol;
    }
  }

  public static final class Migration extends RailsTemplateContextType {
    private Migration() {
      super(RBundle.message("live.templates.context.rails.migration.name"));
    }

    @Override
    protected boolean isInContext(@NotNull TemplateActionContext context, @NotNull PsiElement element) {
      // Matches only when the element's cached scope context is a MigrationSymbol.
      return SymbolUtil.getScopeContextWithCaching(element) instanceof MigrationSymbol;
    }
  }

  public static final class Model extends RailsTemplateContextType {
    private Model() {
      super(RBundle.message("live.templates.context.rails.model.name"));
    }

    @Override
    protected boolean isInContext(@NotNull TemplateActionContext context, @NotNull PsiElement element) {
      // Matches only when the element's cached scope context is a RailsModelSymbol.
      return SymbolUtil.getScopeContextWithCaching(element) instanceof RailsModelSymbol;
    }
  }
}
