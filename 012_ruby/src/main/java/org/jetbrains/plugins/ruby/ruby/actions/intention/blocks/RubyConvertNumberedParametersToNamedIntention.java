/*
 * Rewrites a Ruby block that uses numbered parameters, or their alias, into one with an explicit
 * |...| parameter list, using a live template. isAvailable accepts only a caret on a
 * numbered-parameter identifier inside a code block that has no block or lambda arguments yet.
 * invoke collects the block's numbered parameters, and createTemplate rebuilds the whole block
 * text with template variables for the new parameter list and for every reference. invoke then
 * deletes the block and starts the template at its start, so the block is re-typed in place.
 * getNumberedParameterReferences finds the references, which are sorted by offset before the text
 * is cut around them.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.blocks;

import com.intellij.application.options.CodeStyle;
import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInsight.template.impl.ConstantNode;
import com.intellij.model.psi.PsiSymbolReference;
import com.intellij.model.psi.PsiSymbolReferenceService;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RDoCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyRecursiveElementVisitor;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyNumberedParameterSymbol;

public final class RubyConvertNumberedParametersToNamedIntention extends BaseElementAtCaretIntentionAction implements DumbAware {
  /**
   * Sorts references by absolute start offset, which createTemplate needs because it copies the
   * text between references with a cursor that may only move forward.
   */
  private static final Comparator<PsiSymbolReference> REFERENCE_COMPARATOR = Comparator.comparingInt(it -> it.getAbsoluteRange().getStartOffset());
  /**
   * Prefix of the template variable names: slot n is VAR_PREFIX + n, so the declaration in the
   * bars and every reference to that slot share one variable and change together.
   */
  private static final String VAR_PREFIX = "NUMBERED_PARAMETER_";
  private static final String SINGLE_PARAMETER_NAME = "it";
  private static final String PARAMETER_NAME = "p";

  @Override
  public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getFamilyName() {
    return RBundle.message("ruby.intention.convert.numbered.parameters.to.named");
  }

  @Override
  public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getText() {
    return RBundle.message("ruby.intention.convert.numbered.parameters.to.named");
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element)
    throws IncorrectOperationException {
    RIdentifier identifier = PsiTreeUtil.getParentOfType(element, RIdentifier.class);
    assert identifier != null;
    ScopeHolder holder = ScopeUtilCore.findScopeHolder(identifier);
    assert holder instanceof RCodeBlock;
    List<RubyNumberedParameterSymbol> numberedParameters = ContainerUtil.mapNotNull((
      holder
        .getScope()
        .getNumberedParameters(holder)), numberedParameter -> {
      // The alias is treated as slot "1", and other parameters drop their leading underscore, so
      // _2 gets the name "2", which createTemplate compares against slot numbers.
      String name = numberedParameter.isNumberedParameterAlias() ? "1" : StringUtil.trimStart(numberedParameter.getText(), "_");
      return new RubyNumberedParameterSymbol(holder, name);
    });
    if (numberedParameters.isEmpty()) {
      return;
    }
    TemplateManager templateManager = TemplateManager.getInstance(project);
    // The template has to be built before the block text is removed, because it reads the block's
    // text and its PSI references.
    Template template = createTemplate(editor, templateManager, (RCodeBlock)holder, identifier, numberedParameters);
    TextRange range = holder.getTextRange();
    editor.getCaretModel().moveToOffset(range.getStartOffset());
    // Deleting the block and starting the template at its old start offset makes the template
    // insert the full rewritten block.
    editor.getDocument().replaceString(range.getStartOffset(), range.getEndOffset(), "");
    templateManager.startTemplate(editor, template);
  }

  @Override
  public boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) {
    RIdentifier identifier = PsiTreeUtil.getParentOfType(element, RIdentifier.class);
    if (identifier != null && identifier.isNumberedParameter()) {
      ScopeHolder holder = ScopeUtilCore.findScopeHolder(identifier);
      return holder instanceof RCodeBlock && !RubyPsiUtil.hasBlockOrLambdaArguments(holder);
    }

    return false;
  }

  private static @NotNull Template createTemplate(@NotNull Editor editor,
                                                 @NotNull TemplateManager templateManager,
                                                 @NotNull RCodeBlock holder,
                                                 @NotNull RIdentifier identifier,
                                                 @NotNull List<RubyNumberedParameterSymbol> numberedParameters) {
    Template template = templateManager.createTemplate(RubyConvertNumberedParametersToNamedIntention.class.getSimpleName(), "Ruby");
    String text = holder.getText();
    // offset is a cursor into the block text, relative to its start; it first skips the first
    // child, the opening token, which is copied unchanged.
    int offset = holder.getFirstChild().getTextLength();
    template.addTextSegment(text.substring(0, offset));
    CommonCodeStyleSettings settings = CodeStyle.getSettings(editor).getCommonSettings(RubyLanguage.INSTANCE);
    // do-blocks always get a space before the bars, and braces get one only when the Ruby
    // brace-spacing setting asks for it.
    if (holder instanceof RDoCodeBlock || settings.SPACE_WITHIN_ARRAY_INITIALIZER_BRACES) {
      template.addTextSegment(" ");
    }
    template.addTextSegment("|");
    // The number of slots is the highest getIndex() + 1, so unused slots below the highest used
    // one still get a position; if getIndex() peaks at 2, there are three slots.
    int parametersCount = numberedParameters.stream().mapToInt(it -> it.getIndex() + 1).max().orElse(0);
    for (int index = 1; index <= parametersCount; index++) {
      String parameter = String.valueOf(index);
      // A lone slot defaults to "it", a slot that no used parameter names becomes a "_" the
      // template does not stop at, and a used slot n defaults to "p" + n, so parameters named "1"
      // and "3" give |p1, _, p3|.
      if (parametersCount == 1) {
        template.addVariable(VAR_PREFIX + index, new ConstantNode(SINGLE_PARAMETER_NAME), true);
      }
      else if (!ContainerUtil.exists(numberedParameters, it -> it.getName().equals(parameter))) {
        template.addVariable(VAR_PREFIX + index, new ConstantNode("_"), false);
      }
      else {
        template.addVariable(VAR_PREFIX + index, new ConstantNode(PARAMETER_NAME + index), true);
      }

      if (index != parametersCount) {
        template.addTextSegment(", ");
      }
    }

    template.addTextSegment("|");
    List<PsiSymbolReference> references = ContainerUtil.sorted(getNumberedParameterReferences(numberedParameters), REFERENCE_COMPARATOR);
    for (PsiSymbolReference reference : references) {
      String referenceText = PsiSymbolReference.getReferenceText(reference);
      boolean isSingle = referenceText.equals(SINGLE_PARAMETER_NAME);
      // An alias reference stands for slot 1, and any other reference text is parsed as the slot
      // number.
      int index = isSingle ? 1 : Integer.parseInt(referenceText);
      if (index > 0) {
        int start = reference.getAbsoluteRange().getStartOffset() - holder.getTextOffset();
        // Copies the text from the cursor up to the reference; for a numbered reference one more
        // character is dropped, the underscore in front of the parsed digits, so the variable
        // replaces all of _2.
        template.addTextSegment(text.substring(offset, start - (isSingle ? 0 : 1)));
        template.addVariableSegment(VAR_PREFIX + index);
        // Moves the cursor past the reference so the next slice starts after it.
        offset = reference.getAbsoluteRange().getEndOffset() - holder.getTextOffset();
      }

      // Once the template finishes, the caret lands right after the reference the intention was
      // invoked on.
      if (reference.getElement().equals(identifier)) {
        template.addEndVariable();
      }
    }

    // Appends the rest of the block after the last reference, including its closing token.
    template.addTextSegment(text.substring(offset));
    // Indenting and reformatting are off, so the re-inserted block keeps its original layout.
    template.setToIndent(false);
    template.setToReformat(false);
    return template;
  }

  private static @NotNull List<PsiSymbolReference> getNumberedParameterReferences(@NotNull List<RubyNumberedParameterSymbol> symbols) {
    List<PsiSymbolReference> references = new ArrayList<>();
    for (RubyNumberedParameterSymbol symbol : symbols) {
      // Each symbol searches its own holder, and the results come out grouped by symbol rather
      // than by offset, which is why the caller sorts them.
      symbol.getScopeHolder().acceptChildren(new RubyRecursiveElementVisitor() {
        @Override
        public void visitRIdentifier(@NotNull RIdentifier identifier) {
          for (PsiSymbolReference reference : PsiSymbolReferenceService.getService().getReferences(identifier)) {
            if (reference.resolvesTo(symbol)) {
              references.add(reference);
            }
          }
        }

        // acceptChildren never visits the holder itself, so this check stops only at scope holders
        // nested inside it, keeping identifiers in inner blocks out of the result.
        @Override
        public void visitElement(@NotNull PsiElement element) {
          // Nested scopes are not descended into
          if (!(element instanceof ScopeHolder)) {
            super.visitElement(element);
          }
        }
      });
    }

    return references;
  }
}
