/*
 * Resolves a routes-file string or symbol argument to a Ruby module, or failing that to a
 * controller directory, and offers completion from the controller directory tree. Every operation
 * starts from the namespace of the enclosing routes block, taken from RoutesParser, and appends
 * the camel-cased argument to it. multiResolve feeds both inspectReference and resolveReference,
 * so inspection warnings and navigation always agree. Completion never resolves the argument: it
 * walks the directories below the parent namespace's path inside each controller root.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.util.Consumer;
import com.intellij.util.containers.ContainerUtil;

import icons.RubyIcons;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.rails.routes.RoutesParser;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyFQNUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.LookupItemType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDef;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

final class RailsRoutesNamespaceRefParam extends ParamDefBase {
  /**
   * The constructor is private, so this shared instance is the only one and the class holds no
   * per-call state.
   */
  static final ParamDef INSTANCE = new RailsRoutesNamespaceRefParam();

  private RailsRoutesNamespaceRefParam() {
  }

  @Override
  @NotNull
  public String handleRename(@NotNull RubyCallArgumentContext context, @NotNull String newName) {
    // A rename of the target module is written back in underscore form, since the argument names
    // the namespace as a lower-case routes identifier rather than as a constant.
    return NamingConventions.toUnderscoreCase(newName, context.getModule());
  }

  @NotNull
  private static FQN getParentNamespaceFqn(@NotNull RubyCallArgumentContext context) {
    com.intellij.openapi.module.Module module = context.getModule();
    // During completion the call may sit in a copy of the file, so it is mapped back to the
    // original so that RoutesParser sees the real block call.
    RBlockCall blockCall = RubyPsiUtil.getContainingRBlockCall(CompletionUtil.getOriginalOrSelf(context.getCall().getPsiCommand()));
    // FQN.INVALID is returned when there is no module or the call is not inside a block; callers
    // still concatenate onto it.
    return module != null && blockCall != null ? RoutesParser.getInstance(module).getNamespaceFqn(blockCall) : FQN.INVALID;
  }

  @Override
  @NotNull
  public InspectionResult inspectReference(@NotNull RubyCallArgumentContext context) {
    RPsiElement element = context.getArgumentElement();
    // A warning is issued only for a literal that can be checked. A computed argument that fails
    // to resolve is only marked probably acceptable.
    if (multiResolve(context).isEmpty()) {
      if (RubyPsiUtil.isSimpleStringOrSymbol(element)) {
        String moduleName = NamingConventions.toCamelCase(getTextPresentationForPsiElement(element), context.getModule());
        // For example, inside an "admin" namespace block the argument :reports is reported as a
        // missing module under Admin.
        FQN moduleFqn = FQN.Builder.concat(getParentNamespaceFqn(context), moduleName);
        return InspectionResult.createWarningResult(element, RBundle
          .message("inspection.paramdef.module.warning", moduleFqn.getFullPath()));
      }
      else {
        return InspectionResult.createProbablyAcceptibleResult(element);
      }
    }
    else {
      return InspectionResult.createOkResult(element);
    }
  }

  @Override
  @NotNull
  public List<? extends PsiElement> multiResolve(@NotNull RubyCallArgumentContext context) {
    // A blank name, or one that cannot be evaluated to a string, resolves to nothing and so leads
    // to the warning path in inspectReference.
    String name = RubyInterpretUtil.evaluateStringOrSymbolElement(context.getArgumentElement());
    if (StringUtil.isEmpty(name)) {
      return Collections.emptyList();
    }
    else {
      FQN namespaceFqn = FQN.Builder.concat(getParentNamespaceFqn(context), NamingConventions.toCamelCase(name, context.getModule()));
      // Only modules are searched, because a routes namespace maps to a module and not to a class.
      List<RContainer> containers =
        RubyFQNUtil.findContainersByFQN(context.getProject(), Type.MODULE.asSet(), namespaceFqn, context.getArgumentElement());
      if (!containers.isEmpty()) {
        return containers;
      }
      else {
        // No such module: fall back to the matching directory under the controller roots
        List<PsiElement> results = new ArrayList<>();
        for (VirtualFile controllersRoot : controllerRoots(context)) {
          VirtualFile relativeRoot = controllersRoot.findFileByRelativePath(
                                                                            NamingConventions.toUnderscoreCase(namespaceFqn.getFullPath(), context.getModule()));
          if (relativeRoot == null) continue;
          // A virtual file with no PSI directory is skipped, so the result holds only directories
          // that could be found.
          ContainerUtil.addIfNotNull(results, PsiManager.getInstance(context.getProject()).findDirectory(relativeRoot));
        }
        return results;
      }
    }
  }

  @Override
  public void processAllVariants(@NotNull RubyCallArgumentContext context, @NotNull Consumer<? super LookupElement> elementsConsumer,
                                 @NotNull Predicate<String> lookupStringFilter) {
    // Each controller root is searched in turn, so the same relative path in several roots can
    // yield duplicate lookup items.
    for (VirtualFile controllersRoot : controllerRoots(context)) {
      if (controllersRoot == null)
        continue;
      VirtualFile relativeRoot = controllersRoot
        .findFileByRelativePath(NamingConventions
                                  .toUnderscoreCase(getParentNamespaceFqn(context).getFullPath(), context.getModule()));
      if (relativeRoot == null)
        continue;
      // The iteration is recursive, so deeper directories are offered as slash-separated paths.
      // checkCanceled lets a cancelled completion stop the walk.
      ProjectRootManager.getInstance(context.getProject()).getFileIndex().iterateContentUnderDirectory(relativeRoot, dir -> {
        ProgressManager.checkCanceled();
        if (dir.isDirectory()) {
          String path = VfsUtilCore.getRelativePath(dir, relativeRoot);
          if (!StringUtil.isEmpty(path) && lookupStringFilter.test(path)) {
            // Nested paths can only be offered as strings, not as symbols
            LookupItemType lookupItemType = path.contains("/") ? LookupItemType.String : LookupItemType.Symbol;
            // When the argument is already a symbol, nested string-only paths are dropped. A
            // string argument accepts both kinds of item.
            if (!(context.getArgumentElement() instanceof RSymbol) || lookupItemType != LookupItemType.String) {
              elementsConsumer.consume(createLookupItem(context, path, lookupItemType, RubyIcons.Ruby.Nodes.Module));
            }
          }
        }
        // Returning true keeps the traversal going over the whole subtree.
        return true;
      });
    }
  }

  @Override
  @Nullable
  public PsiElement resolveReference(@NotNull RubyCallArgumentContext context) {
    // getOnlyItem yields null when multiResolve finds nothing or more than one target, so an
    // ambiguous namespace does not navigate anywhere.
    return (PsiElement)ContainerUtil.getOnlyItem(multiResolve(context));
  }
}
