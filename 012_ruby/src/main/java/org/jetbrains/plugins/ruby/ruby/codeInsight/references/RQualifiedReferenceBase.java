/*
 * Resolves and completes a Ruby reference written as a qualifier plus a member name, by looking
 * the name up among the members of the type the qualifier evaluates to. resolveToSymbol asks the
 * subclass for that receiver type (getRefObjectType) and a member filter (createFilter), then
 * queries the type for a member with the name. multiResolveInner turns the found symbol, or each
 * variant of a multi-symbol, into resolve results split by validity, and falls back to a
 * text-based search when no valid result exists. addCompletions reuses the same receiver type with
 * the completion variant of the filter. Equality and hashing here use only the project, qualifier
 * and name, never the element.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.ReferenceCompletionUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionProviderUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.MultiSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RModuleType;
import org.jetbrains.plugins.ruby.ruby.lang.RubyTextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RReferenceBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RColonReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RTopConstReference;

public abstract class RQualifiedReferenceBase extends RubyPolyVariantReferenceBase implements RPsiPolyVariantReference {
  /**
   * Qualifier text as written; it is used only by the text-based fallback, while symbol lookup
   * goes through the receiver type.
   */
  @NotNull
  protected final String myQualifier;
  /**
   * Member name as written; during completion it can end with the completion dummy identifier,
   * which addCompletions strips off.
   */
  @NotNull
  protected final String myName;
  @NotNull
  private final Project myProject;

  public RQualifiedReferenceBase(@NotNull Project project,
                                 @NotNull String qualifier,
                                 @NotNull String name) {
    myProject = project;
    myQualifier = qualifier;
    myName = name;
  }

  @Override
  protected ResolveResult @NotNull [] multiResolveInner(boolean incompleteCode) {
    // Results are collected into two lists so that valid ones win: invalid results are returned
    // only when no valid result exists at all.
    List<SymbolResolveResult> invalidResults = new ArrayList<>();
    List<SymbolResolveResult> validResults = new ArrayList<>();

    SymbolResolveResult symbolResolveResult = resolveToSymbol();
    final Symbol symbol = symbolResolveResult.getSymbol();

    // Validity comes from resolveToSymbol, where it is true only if the receiver type is typed.
    boolean valid = symbolResolveResult.isValidResult();
    if (symbol instanceof MultiSymbol) {
      for (Symbol symbolVariant : ((MultiSymbol)symbol).getSymbols()) {
        // The overall validity is passed in so subclasses can narrow it per variant; the default
        // keeps the overall validity.
        boolean validVariant = isValidResult(valid, symbolVariant);
        ResolveUtil.addVariants(validVariant ? validResults : invalidResults, symbolVariant, validVariant, getElement());
      }
    }
    else if (symbol != null) {
      ResolveUtil.addVariants(valid ? validResults : invalidResults, symbol, valid, getElement());
    }

    //fall back to text-based search if there are no valid qualified members
    if (validResults.isEmpty()) {
      // Invalid symbol results are kept here and the text-based search adds its candidates
      // alongside them.
      ResolveUtil.addQualifiedTextBasedResults(myProject, getElement(), myQualifier, myName, validResults, invalidResults);
    }
    // Reached after the fallback has run if no valid result came from symbols, so an empty valid
    // list here means the text search found no valid candidates either.
    if (!validResults.isEmpty()) {
      return validResults.toArray(ResolveResult.EMPTY_ARRAY);
    }
    if (!invalidResults.isEmpty()) {
      return invalidResults.toArray(ResolveResult.EMPTY_ARRAY);
    }
    return ResolveResult.EMPTY_ARRAY;
  }

  protected boolean isValidResult(boolean valid, Symbol symbolVariant) {
    return valid;
  }

  /**
   * A new name is accepted if it matches any one of the four name shapes; otherwise the rename is
   * refused with a localized message that includes the rejected name.
   */
  protected void checkName(@NonNls @NotNull String newName) throws IncorrectOperationException {
    if (!RubyTextUtil.isCID(newName) && !RubyTextUtil.isFID(newName) && !TextUtil.isAID(newName) && !TextUtil.isField(newName)) {
      throw new IncorrectOperationException(RBundle.message("rename.incorrect.name", newName));
    }
  }

  @Override
  @NotNull
  public SymbolResolveResult resolveToSymbol() {
    // Lets a cancelled highlighting or completion pass abort before the member lookup starts.
    ProgressManager.checkCanceled();
    RType refObjectType = getRefObjectType();

    Predicate<Symbol> filter = createFilter(false);
    // For a module receiver, a name that resolves to a constant is looked up on the module's
    // generic type instead of the module type itself.
    if (refObjectType instanceof RModuleType && isConstantReference()) {
      refObjectType = ((RModuleType)refObjectType).getGenericType();
    }
    Symbol symbol = refObjectType.getMemberForName(myName, filter, getElement());
    if (symbol != null) {
      // An untyped receiver still yields its symbol, but marked invalid; in multiResolveInner that
      // leaves the valid list empty and triggers the text-based fallback.
      return SymbolResolveResult.create(symbol, refObjectType.isTyped());
    }

    return SymbolResolveResult.EMPTY_RESULT;
  }

  @Override
  public void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
    String prefixText = myName;
    // Removes the dummy identifier that completion inserts at the caret, so the prefix holds only
    // the characters the user actually typed.
    prefixText = StringUtil.trimEnd(prefixText, CompletionUtil.DUMMY_IDENTIFIER_TRIMMED);

    RType type = getRefObjectType();
    // Lookup items for `::` references and top-level constant references are ordered with modules
    // first.
    boolean showModulesFirst = getElement() instanceof RColonReference || getElement() instanceof RTopConstReference;
    // Only symbols that pass both the completion filter and the result's prefix check become
    // lookup items.
    ReferenceCompletionUtil.addLookupItemsByType(type,
                                                 createCompletionFilter().and(RubyCompletionProviderUtil.symbolNamePrefixFilter(result)),
                                                 prefixText, showModulesFirst,
                                                 getElement(),
                                                 result);
  }

  @NotNull
  protected abstract Predicate<Symbol> createFilter(boolean completion);

  /**
   * Subclasses may override this to complete a different set of symbols than the ones they
   * resolve.
   */
  @NotNull
  protected Predicate<Symbol> createCompletionFilter() {
    return createFilter(true);
  }

  @NotNull
  public abstract RType getRefObjectType();

  @Override
  public @NotNull Project getProject() {
    return myProject;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    RQualifiedReferenceBase base = (RQualifiedReferenceBase)o;

    return Objects.equals(myProject, base.myProject) &&
           Objects.equals(myQualifier, base.myQualifier) &&
           Objects.equals(myName, base.myName);
  }

  @Override
  public int hashCode() {
    // Consistent with equals; the three fields are non-null, so no null checks are needed.
    int result = myQualifier.hashCode();
    result = 31 * result + myName.hashCode();
    result = 31 * result + myProject.hashCode();
    return result;
  }

  /**
   * Elements that are not RReference are never treated as constant references.
   */
  private boolean isConstantReference() {
    PsiElement element = getElement();
    if (element instanceof RReference) {
      return RReferenceBase.doesResolveToConstant(((RReference)element));
    }

    return false;
  }
}
