/*
 * Supplies declarations for Ruby module symbols that exist only as directories in a Rails project
 * and have no explicit declaration in code. processQuery first filters the symbol and checks that
 * its FQN is among the implicit directory symbols in scope and not found by RubyClassSymbol.find.
 * It then turns the FQN into an underscore-case relative path for each Ruby module that has a
 * Rails facet. It looks that path up under each of the facet's implicit module roots. Each
 * matching directory inside the search scope is reported as a MyPsiSymbolDeclaration that points
 * at that directory.
 */
package org.jetbrains.plugins.ruby.rails.model.psi.declaration

import com.intellij.model.psi.PsiSymbolDeclaration
import com.intellij.openapi.application.QueryExecutorBase
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.util.Processor
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget
import org.jetbrains.plugins.ruby.model.navigation.PsiFileSystemItemNavigationTarget
import org.jetbrains.plugins.ruby.model.psi.declaration.NavigatablePsiSymbolDeclaration
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiSymbolDeclarationsSearch
import org.jetbrains.plugins.ruby.rails.facet.versions.BaseRailsFacet
import org.jetbrains.plugins.ruby.rails.model.impl.extensions.RailsImplicitDirectorySymbolService
import org.jetbrains.plugins.ruby.ruby.RModuleUtil
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyClassSymbol
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyModuleSymbol
import org.jetbrains.plugins.ruby.ruby.model.psi.declaration.RubySearchablePsiSymbolDeclaration
import org.jetbrains.plugins.ruby.utils.NamingConventions

/**
 * The declaring element and the navigation target are both the directory itself, and the symbol is
 * rebuilt from the FQN each time it is requested.
 */
private class MyPsiSymbolDeclaration(
  private val directory: PsiDirectory,
  private val fqn: FQN,
) : NavigatablePsiSymbolDeclaration, RubySearchablePsiSymbolDeclaration {
  override fun getDeclaringElement(): PsiElement = directory
  override fun getNavigationTarget(): NavigationTarget = PsiFileSystemItemNavigationTarget(directory)
  /**
   * A directory has no text, so there is no range to highlight.
   */
  override fun getRangeInDeclaringElement(): TextRange = TextRange.EMPTY_RANGE
  override fun getSymbol(): RubyModuleSymbol = RubyModuleSymbol(fqn)
}

@Suppress("DEPRECATION")
private class RailsImplicitModuleSymbolDeclarationQueryExecutor : QueryExecutorBase<PsiSymbolDeclaration, PsiSymbolDeclarationsSearch.SearchParameters>(true) {
  override fun processQuery(parameters: PsiSymbolDeclarationsSearch.SearchParameters, processor: Processor<in PsiSymbolDeclaration>) {
    if (!parameters.isQueryValid) return
    val project = parameters.project
    val searchScope = parameters.searchScope()
    val symbol = parameters.symbol()
    if (symbol !is RubyModuleSymbol) return
    if (symbol.isAnonymous) return
    val fqn = symbol.fqn
    val symbolFqns = RailsImplicitDirectorySymbolService.getInstance(project).getSymbolFqns(searchScope)
    // Both checks use the same search scope, so an explicit declaration anywhere in scope
    // suppresses every directory result.
    if (symbolFqns.contains(fqn) && !RubyClassSymbol.find(project, searchScope, fqn).isPresent) {
      // We have implicit module and it does not have declaration in custom file
      val modulesWithRubySupport = RModuleUtil.getInstance().getAllModulesWithRubySupport(project)
      for (module in modulesWithRubySupport) {
        val facet = BaseRailsFacet.getInstance(module)
        if (facet == null) continue
        // The conversion takes the module as an argument, so the same FQN can map to a different
        // path in each module.
        val relativeUnderscoreCasePath = NamingConventions.toUnderscoreCase(fqn.fullPath, module)
        // A blank path would resolve to the root itself rather than a subdirectory, so it is
        // skipped.
        if (relativeUnderscoreCasePath.isBlank()) continue
        for (implicitModuleDirectoryRoot in facet.implicitModuleDirectoryRoots) {
          if (!implicitModuleDirectoryRoot.isDirectory) continue
          val eventualDirectoryVirtualFile = implicitModuleDirectoryRoot.findFileByRelativePath(relativeUnderscoreCasePath)
          // The path must exist, be a directory and lie in the search scope. A file with the same
          // name does not count.
          if (eventualDirectoryVirtualFile == null || !eventualDirectoryVirtualFile.isDirectory || !searchScope.contains(eventualDirectoryVirtualFile)) continue
          val directory = PsiManager.getInstance(project).findDirectory(eventualDirectoryVirtualFile) ?: continue
          // The processor's result is ignored, so one FQN can yield a declaration for each
          // matching root in each Rails module.
          processor.process(MyPsiSymbolDeclaration(directory, fqn))
        }
      }
    }
  }
}
