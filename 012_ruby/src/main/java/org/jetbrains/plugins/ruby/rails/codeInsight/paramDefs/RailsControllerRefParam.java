/*
 * Resolves, checks, completes and renames a call argument that names a Rails controller as a
 * string or symbol. multiResolve turns the argument value into a controller class name, joins it
 * to the namespace from getNamespaceFqn and looks up matching classes; inspectReference and
 * resolveReference both build on that list. processAllVariants walks controller files under each
 * controllers root, below the namespace's underscored directory, and offers symbol or string items
 * as the constructor's types allow. Subclasses change name derivation or namespace through the
 * three protected hooks.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.util.Consumer;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.rails.model.RailsController;
import org.jetbrains.plugins.ruby.rails.nameConventions.ControllersConventions;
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
import org.jetbrains.plugins.ruby.utils.NamingConventions;

class RailsControllerRefParam extends ParamDefBase {
  /**
   * Lookup kinds completion may produce; EnumSet.copyOf on a list throws IllegalArgumentException
   * when the list is empty, so the constructor needs at least one type.
   */
  private final EnumSet<LookupItemType> myLookupItemTypes;

  RailsControllerRefParam(@NotNull LookupItemType... lookupItemTypes) {
    myLookupItemTypes = EnumSet.copyOf(Arrays.asList(lookupItemTypes));
  }

  @Override
  @Nullable
  public String handleRename(@NotNull RubyCallArgumentContext context,
                             @NotNull String newName) {
    // A null old value becomes "", which has no slash, so the result is just the name derived from
    // the new class name.
    final String oldName = StringUtil.notNullize(RubyInterpretUtil.evaluateStringOrSymbolElement(context.getArgumentElement()));
    // Only the part up to and including the last slash is kept, e.g. old "admin/users" renamed to
    // class "AccountsController" gives "admin/" plus the derived controller name.
    final int index = oldName.lastIndexOf("/");
    return (index >= 0 ? oldName.substring(0, index + 1) : "")
           + ControllersConventions.getControllerNameByClassName(newName, context.getModule());
  }

  @Override
  @NotNull
  public InspectionResult inspectReference(@NotNull RubyCallArgumentContext context) {
    final RPsiElement element = context.getArgumentElement();
    // Only an unresolved plain string or symbol literal gets a warning; any other unresolved
    // expression is reported as probably acceptable.
    if (multiResolve(context).isEmpty()) {
      if (RubyPsiUtil.isSimpleStringOrSymbol(element)) {
        final String message = RBundle.message("inspection.paramdef.controller.warning",
                                               ParamDef.getTextPresentationForPsiElement(element));
        return InspectionResult.createWarningResult(element, message);
      }
      return InspectionResult.createProbablyAcceptibleResult(element);
    }
    return InspectionResult.createOkResult(element);
  }

  @NotNull
  @Override
  public List<? extends PsiElement> multiResolve(@NotNull RubyCallArgumentContext context) {
    final Module module = context.getModule();
    // Without a module or a derivable class name nothing resolves, which inspectReference turns
    // into a warning or a probably-acceptable result.
    if (module == null) return Collections.emptyList();
    final String name = getControllerName(context);
    if (StringUtil.isEmpty(name)) {
      return Collections.emptyList();
    }

    // The namespace from getNamespaceFqn prefixes the class name, so a subclass namespace scopes
    // the class lookup.
    final FQN controllerFqn = FQN.Builder.concat(getNamespaceFqn(context), name);
    return RubyFQNUtil.findContainersByFQN(context.getProject(), Type.CLASS.asSet(), controllerFqn, context.getArgumentElement());
  }

  @Override
  public void processAllVariants(@NotNull RubyCallArgumentContext context,
                                 @NotNull Consumer<? super LookupElement> elementsConsumer,
                                 @NotNull Predicate<String> lookupStringFilter) {
    final Module module = context.getModule();
    if (module == null) return;
    // The namespace path is turned into underscore form so it can be used as a directory path
    // relative to each controllers root.
    final String namespace = NamingConventions.toUnderscoreCase(getNamespaceFqn(context).getFullPath(), context.getModule());
    for (VirtualFile controllersRoot : controllerRoots(context)) {
      final VirtualFile relativeRoot = controllersRoot.findFileByRelativePath(namespace);
      // Roots without that namespace directory contribute nothing.
      if (relativeRoot == null) continue;
      processFiles(context.getProject(), relativeRoot, file -> {
        final RailsController controller = RailsController.fromFile(module, file);
        // Files that are not controllers, and the application controller, are not offered.
        if (controller == null || controller.isApplicationController()) return;
        final String name = getLookupElementName(file, context);
        if (StringUtil.isEmpty(name)) return;
        // Directory of the file relative to the namespace directory; empty for files directly
        // inside it.
        final String relativePath = VfsUtilCore.getRelativePath(file.getParent(), relativeRoot);

        // Symbols are offered only for controllers directly in the namespace directory; nested
        // ones need a slashed path such as "admin/users", which only the string branch builds. If
        // the symbol branch fails, including on the filter, the string branch is still tried with
        // the same name.
        if (myLookupItemTypes.contains(LookupItemType.Symbol) && StringUtil.isEmpty(relativePath) && lookupStringFilter.test(name)) {
          elementsConsumer.consume(createLookupItem(context, name, LookupItemType.Symbol, AllIcons.Nodes.Controller));
        }
        else if (myLookupItemTypes.contains(LookupItemType.String)) {
          final String title = StringUtil.isNotEmpty(relativePath) ? relativePath + "/" + name : name;
          if (lookupStringFilter.test(title)) {
            elementsConsumer.consume(createLookupItem(context, title, LookupItemType.String, AllIcons.Nodes.Controller));
          }
        }
      });
    }
  }

  @Nullable
  @Override
  public PsiElement resolveReference(@NotNull RubyCallArgumentContext context) {
    // Null unless multiResolve finds exactly one class.
    return ContainerUtil.getOnlyItem(multiResolve(context));
  }

  /**
   * Derives the class name from the argument's string or symbol value using the module's naming
   * conventions; a null or empty result stops resolution.
   */
  @Nullable
  protected String getControllerName(@NotNull RubyCallArgumentContext context) {
    return ControllersConventions.getControllerClassName(RubyInterpretUtil.evaluateStringOrSymbolElement(context.getArgumentElement()),
                                                         context.getModule());
  }

  @Nullable
  protected String getLookupElementName(@NotNull VirtualFile file, @NotNull RubyCallArgumentContext context) {
    // Name shown in completion for a controller file, by default derived from the file.
    return ControllersConventions.getControllerName(file);
  }

  @NotNull
  protected FQN getNamespaceFqn(@NotNull RubyCallArgumentContext context) {
    // The base gives no namespace; subclasses override this to scope both resolution and
    // completion.
    return FQN.INVALID;
  }
}
