/*
 * Supplies code insight for a Rails helper argument. Completion lists the files under app/helpers,
 * named without "_helper.rb". Unless includeOnlyRealFiles is set, it adds the shared constant
 * values, and for an argument that is not a symbol it adds module names from lib and vendor plugin
 * lib files. Resolution finds the "<name>_helper.rb" file. Inspection accepts either a resolved
 * file or a name equal to a constant value of the matching literal kind, and otherwise warns.
 * processConstantValues is the shared walk over the (name, kind) pairs, where kind is "symbol" or
 * "string".
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.Consumer;
import com.intellij.util.NotNullFunction;
import com.intellij.util.containers.ContainerUtil;

import icons.RubyIcons;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.LookupItemType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDef;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.utils.NamingConventions;
import org.jetbrains.plugins.ruby.utils.VirtualFileUtil;

public class HelperRefParam extends ParamDefBase {
  /**
   * A static list of (name, kind) pairs shared by all instances. The kind picks which argument
   * forms the name applies to.
   */
  private static final List<Pair<String,String>> CONSTANT_VALUES = new ArrayList<>();
  /**
   * When true, completion leaves out the constant values, but inspectReference still accepts them.
   */
  private final boolean includeOnlyRealFiles;

  public HelperRefParam(boolean includeOnlyRealFiles) {
    this.includeOnlyRealFiles = includeOnlyRealFiles;

    // Each constructor call appends this pair to the shared static list.
    CONSTANT_VALUES.add(Pair.create("all", "symbol"));
  }

  @Override
  public void processAllVariants(final @NotNull RubyCallArgumentContext context,
                                 final @NotNull Consumer<? super LookupElement> elementsConsumer,
                                 final @NotNull Predicate<String> lookupStringFilter) {
    final Module module = context.getModule();
    // With no module there are no helper roots, yet addOtherHelpers still runs.
    final List<VirtualFile> helperRoots = module != null ? RailsPaths.getInstance(module).findFiles("app/helpers") : Collections.emptyList();
    for (VirtualFile helperRoot : helperRoots) {
      final String helperRootPath = helperRoot.getPath() + "/";

      processFiles(context.getProject(), helperRoot, file -> {
        // The path becomes relative by removing the root path plus a slash, so
        // "<root>/admin/users_helper.rb" yields "admin/users_helper.rb".
        final String relativeName = file.getPath().replace(helperRootPath, "");
        // "admin/users_helper.rb" becomes "admin/users"; a file without that suffix, such as
        // "format.rb", keeps its full relative name.
        String variant = relativeName.endsWith("_helper.rb") ? relativeName.substring(0, relativeName.length() - "_helper.rb".length()) : relativeName;
        // A name holding a slash is quoted, as in "'admin/users'", because a bare Ruby symbol
        // cannot contain "/".
        if (variant.contains("/")) {
          variant = "'" + variant + "'";
        }
        if (lookupStringFilter.test(variant)) {
          elementsConsumer.consume(createLookupItem(context, variant, LookupItemType.Symbol, RubyIcons.Ruby.RubyFile));
        }
      });
    }
    
    // Constant values and lib module names are added after the helper files and are not passed
    // through lookupStringFilter.
    addOtherHelpers(context, elementsConsumer);
  }

  @Override
  public @Nullable PsiElement resolveReference(final @NotNull RubyCallArgumentContext context) {
    final Module module = context.getModule();
    if (module == null) return null;
    for (VirtualFile root : RailsPaths.getInstance(module).findFiles("app/helpers")) {
      // Roots are tried in order and the first "<text>_helper.rb" found wins; the lookup uses the
      // text as is, so a quoted nested name is not handled here.
      final PsiFile file = findPsiFileUnder(context, root, elementText(context) + "_helper.rb");
      if (file != null) return file;
    }
    return null;
  }

  @Override
  public @NotNull InspectionResult inspectReference(final @NotNull RubyCallArgumentContext context) {
    final RPsiElement elementAtLevel = context.getArgumentElement();
    // A resolved helper file is enough to pass, and no constant values are checked in that case.
    if (resolveReference(context) != null) {
      return InspectionResult.createOkResult(elementAtLevel);
    }
    // The argument's name must equal a constant name of the kind that fits its literal form, for
    // example :all against the ("all", "symbol") pair.
    if (processConstantValues(context, pair -> {
      final String name = elementAtLevel.getName();
      final String first = pair.getFirst();
      return name != null && first != null && first.equals(name);
    })) {
      return InspectionResult.createOkResult(elementAtLevel);
    }
    return warningInspection(context, elementAtLevel);
  }

  @Override
  public InspectionResult warningInspection(final RubyCallArgumentContext context,
                                            final RPsiElement element) {
    String message = RBundle.message("inspection.paramdef.helper.warning", ParamDef.getTextPresentationForPsiElement(element));
    return InspectionResult.createWarningResult(element, message);
  }

  private void addOtherHelpers(RubyCallArgumentContext context, Consumer<? super LookupElement> elementConsumer) {
    final Project project = context.getProject();
    
    // The constant values are only offered when the list is not limited to real files.
    if (!includeOnlyRealFiles) {
      processConstantValues(context, pair -> {
        String type = pair.getSecond();
        if ("symbol".equals(type)) {
          elementConsumer.consume(createLookupItem(context, pair.getFirst(), LookupItemType.Symbol, RubyIcons.Ruby.RubyFile));
        } else if ("string".equals(type)) {
          elementConsumer.consume(createLookupItem(context, pair.getFirst(), LookupItemType.String, RubyIcons.Ruby.RubyFile));
        }
        // Returning false keeps processConstantValues from stopping early, so every pair of the
        // matching kind is offered.
        return false; // Recollect all available symbolic constants
      });
    }
    

    final RailsApp railsApp = railsApp(context);
    // Module names from lib and plugins are only offered for arguments that are not symbols, and
    // only when a Rails app exists.
    if (context.getArgumentElement() instanceof RSymbol || railsApp == null) {
      return;
    }

    // Maps relative paths already seen, shared across lib and plugin roots, so a file path met in
    // lib is skipped when the same relative path shows up in a plugin.
    final HashMap<String, Object> filesChecked = new HashMap<>();

    for (VirtualFile libsRoot : railsApp.getPaths().findFiles("lib")) {
      final String libRootPath = libsRoot.getPath() + "/";

      processFiles(project, libsRoot, file -> handleFile(context, libsRoot, libRootPath, file, elementConsumer, filesChecked));
    }

    // Plugin directories under each vendor/plugins root are sorted, so the first plugin to claim a
    // relative path is the same on every run.
    final List<VirtualFile> plugins = ContainerUtil.sorted(
            ContainerUtil.flatMap(railsApp.getPaths().findFiles("vendor", "plugins"),
                    vendorDirectory -> List.of(vendorDirectory.getChildren())),
            new VirtualFileUtil.VirtualFilesComparator());
    for (VirtualFile plugin : plugins) {
      final VirtualFile pluginLib = plugin.findChild("lib");
      // A plugin without a lib child gets a null path; handleFile then returns early because its
      // root is null.
      final String pluginLibPath = (pluginLib != null) ? pluginLib.getPath() + "/" : null;

      processFiles(project, pluginLib, file -> handleFile(context, pluginLib, pluginLibPath, file, elementConsumer, filesChecked));
    }
  }

  /**
   * Walks the constant pairs whose kind fits the argument and returns true as soon as the function
   * does. Any other argument form returns false without calling the function.
   */
  protected static boolean processConstantValues(RubyCallArgumentContext context,
                                                 NotNullFunction<? super Pair<String, String>, Boolean> function) {
    final RPsiElement contextValue = context.getArgumentElement();
    // Both constants and symbols use the "symbol" pairs.
    if (contextValue instanceof RConstant || contextValue instanceof RSymbol) {
      for (Pair<String, String> pair : CONSTANT_VALUES) {
        if ("symbol".equals(pair.getSecond())) {
          if (function.fun(pair)) return true;
        }
      }
    }
    // String literals use only the "string" pairs.
    if (contextValue instanceof RStringLiteral) {
      for (Pair<String, String> pair : CONSTANT_VALUES) {
        if ("string".equals(pair.getSecond())) {
          if (function.fun(pair)) return true;
        }
      }
    }

    return false;
  }

  private static void handleFile(final RubyCallArgumentContext context,
                                 final VirtualFile root,
                                 final String rootPath,
                                 final VirtualFile file,
                                 final Consumer<? super LookupElement> elementConsumer,
                                 final HashMap<String, Object> filesChecked) {
    // A lib tree can be large, so each file checks for cancellation first.
    ProgressManager.checkCanceled();
    if (root == null) return;

    final String relativePath = file.getPath().replace(rootPath, "");
    // A relative path recorded by an earlier root is not offered a second time.
    if (filesChecked.get(relativePath) != null) return;

    // The relative path without ".rb" is converted by NamingConventions.toCamelCase for the
    // module, and that name is offered only if the file declares a module of exactly that name.
    final String variant = NamingConventions.toCamelCase(relativePath.endsWith(".rb") ? relativePath.substring(0, relativePath.length() - ".rb".length()) : relativePath, context.getModule());
    if (containsModule(railsApp(context), file, relativePath, variant, filesChecked)) {
      elementConsumer.consume(createLookupItem(context, variant, LookupItemType.None, RubyIcons.Ruby.RubyFile));
    }
  }

  /**
   * include/extend-s code can't be checked because we need to parse imported file
   */
  private static boolean containsModule(RailsApp railsApp, VirtualFile file, String path, String variant, HashMap<String, Object> fileChecked) {
    if (file == null) return false;

    // The path is recorded before parsing, so a file that is not Ruby, or has no matching module,
    // is still not examined again from another root.
    fileChecked.put(path, path);
    final PsiFile rFile = PsiManager.getInstance(railsApp.getModule().getProject()).findFile(file);
    // Only Ruby PSI files are searched for module names.
    if (!(rFile instanceof RFile)) return false;
    final List<String> modules = RContainerUtil.getAllModulesNames((RFile)rFile);

    for (String moduleName : modules) {
      if (moduleName.equals(variant)) return true;
    }

    return false;
  }
}
