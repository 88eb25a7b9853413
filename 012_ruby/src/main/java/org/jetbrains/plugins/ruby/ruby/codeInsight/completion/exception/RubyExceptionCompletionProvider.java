/*
 * Completes exception names after rescue in Ruby code. It first adds a fixed "Exception" entry,
 * then walks every key of the superclass inheritance index and every key of the constant
 * declaration index. Each surviving key is resolved in a search scope that depends on whether a
 * prefix has been typed, and the short name of each class or constant the exception filter accepts
 * is added. All entries share the exception grouping priority and icon, and one cancellation
 * checker serves both walks.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.exception;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScopes;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.ExceptionCachingFilter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionGrouping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionProviderUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyLookupElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyTrackedCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyConstantDeclarationFqnIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyInheritanceResolutionIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.utils.SmartCancellationChecker;

/**
 * Completion provider for presentations of classes and modules in exceptions part of rescue
 * expression
 */

public class RubyExceptionCompletionProvider extends RubyTrackedCompletionProvider {
  /**
   * Single shared instance; the constructor is private.
   */
  public static final RubyExceptionCompletionProvider INSTANCE = new RubyExceptionCompletionProvider();

  private RubyExceptionCompletionProvider() {
    super(RubyLanguage.INSTANCE);
  }

  @Override
  protected void addCompletionsTracked(@NotNull CompletionParameters parameters,
                                       @NotNull ProcessingContext context,
                                       @NotNull CompletionResultSet result) {
    Project project = parameters.getPosition().getProject();
    SearchScope searchScope = getSearchScope(project, parameters.getPosition(), result);
    PsiElement invocationPoint = parameters.getPosition();

    int priority = RubyCompletionGrouping.EXCEPTION.getValue();
    // Added before any index lookup, so it does not depend on what either index contains.
    LookupElement exceptionLookupElement = PrioritizedLookupElement.withPriority(
      new RubyLookupElement(
        "Exception",
        null,
        null,
        true,
        AllIcons.Nodes.ExceptionClass,
        null
      ),
      priority
    );
    result.addElement(exceptionLookupElement);

    SmartCancellationChecker checker = new SmartCancellationChecker();
    // Keys come from the whole index, not the search scope; the scope is applied only in
    // findElement, so a key with no declaration in scope resolves to null and is skipped.
    RubyInheritanceResolutionIndex.ForSuperClasses.getInstance().processAllKeys(project, key -> {
      // Checked on every key so a cancelled completion can end the walk early.
      checker.checkCancelled();
      if (!RubyCompletionProviderUtil.lookupStringShouldBeProcessed(key, result)) {
        return true;
      }

      RClass declaration = RubyInheritanceResolutionIndex.ForSuperClasses.getInstance().findElement(project, searchScope, key);
      if (declaration == null) return true;
      if(ExceptionCachingFilter.isAcceptedClass(declaration)) {

        // Only the short name is shown, so a class found under "Foo::MyError" is offered as
        // "MyError".
        LookupElement lookupElement = PrioritizedLookupElement.withPriority(
            new RubyLookupElement(
              declaration.getFQN().getShortName(),
              null,
              null,
              true,
              AllIcons.Nodes.ExceptionClass,
              null
            ),
            priority
          );
        result.addElement(lookupElement);
      }
      return true;
    });

    RubyConstantDeclarationFqnIndex.getInstance().processAllKeys(project, key -> {
      checker.checkCancelled();
      if (!RubyCompletionProviderUtil.lookupStringShouldBeProcessed(key, result)) {
        return true;
      }

      // Takes the last segment of a qualified key, e.g. "Foo::Bar" gives "Bar"; a key without "::"
      // yields null, and then the whole key is used.
      String name = StringUtil.substringAfterLast(key, "::");
      if (name == null) {
        name = key;
      }
      // Names with no lowercase letter, such as "MAX_RETRIES", are skipped before any lookup, so
      // all-caps constants are never offered.
      if (!StringUtil.hasLowerCaseChar(name)) {
        return true;
      }

      // The cast relies on this index resolving to RConstant elements.
      RConstant declaration = (RConstant)RubyConstantDeclarationFqnIndex.getInstance()
        .findElement(project, searchScope, key);
      if (declaration == null) return true;
      // Unlike the class check, constant acceptance also receives the caret element.
      if(ExceptionCachingFilter.isAcceptedConstant(declaration, invocationPoint)) {
        LookupElement lookupElement = PrioritizedLookupElement.withPriority(
          new RubyLookupElement(
            declaration.getFQN().getShortName(),
            null,
            null,
            true,
            AllIcons.Nodes.ExceptionClass,
            null
          ),
          priority
        );
        result.addElement(lookupElement);
      }
      return true;
    });
  }

  @NotNull
  private static SearchScope getSearchScope(@NotNull Project project, @NotNull PsiElement element, @NotNull CompletionResultSet result) {
    SearchScope resolveScope = element.getResolveScope();
    if (!result.getPrefixMatcher().getPrefix().isEmpty()) {
      return resolveScope;
    }

    // With an empty prefix only the stdlib stubs and the current file are searched
    result.restartCompletionWhenNothingMatches();
    // Stubs outside the element's resolve scope are excluded by the intersection. Because a
    // restart was requested just before, typed text that matches nothing here makes completion run
    // again with a non-empty prefix, which then searches the full resolve scope.
    return resolveScope.intersectWith(getStdlibLibraryScope(project))
      .union(GlobalSearchScope.fileScope(project, PsiUtilCore.getVirtualFile(element)));
  }

  @NotNull
  private static SearchScope getStdlibLibraryScope(@NotNull Project project) {
    // The stubs root is looked up through the virtual file system. If it is not found there, the
    // empty scope is used, leaving only the current file for an empty prefix. The directory scope
    // includes subdirectories.
    VirtualFile rubystubsDir = VirtualFileManager.getInstance().findFileByNioPath(RubySdkUtil.getRubystubsRoot());
    return rubystubsDir == null ? GlobalSearchScope.EMPTY_SCOPE : GlobalSearchScopes.directoryScope(project, rubystubsDir, true);
  }
}
