/*
 * Offers Rails model names as completion variants for a call argument and resolves such an
 * argument back to a model class. Completion walks each root from modelRoots, and for every file
 * that processFiles reports, createItem turns the file's base name into a pluralized lookup
 * string. Resolution goes the other way: it singularizes the argument text and camel-cases it
 * before asking AssociationsUtil for the class. Subclasses can change the offered string through
 * getItemName, and findModel is shared with them as a static helper.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.util.Consumer;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.InflectorService;
import org.jetbrains.plugins.ruby.rails.RailsIcons;
import org.jetbrains.plugins.ruby.rails.associations.AssociationsUtil;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.LookupItemType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDef;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

public class ModelRefParam extends ParamDefBase {

  @Override
  public void processAllVariants(@NotNull RubyCallArgumentContext context, @NotNull Consumer<? super LookupElement> elementsConsumer,
                                 @NotNull Predicate<String> lookupStringFilter) {
    for (VirtualFile root : modelRoots(context)) {
      // Files that createItem rejects come back as null and are dropped here instead of reaching
      // the consumer.
      processFiles(context.getProject(), root, file -> {
        final LookupElement item = createItem(context, root, file, lookupStringFilter);
        if (item != null) {
          elementsConsumer.consume(item);
        }
      });

    }
  }

  @Nullable
  @Override
  public PsiElement resolveReference(@NotNull RubyCallArgumentContext context) {
    Module mod = context.getModule();
    // Without a module or an available inflector the plural argument can't be turned into a class
    // name, so the reference stays unresolved and null is returned.
    if (mod != null && InflectorService.getInstance(mod).isInflectorAvailable()) {
      // This reverses getItemName: plural text offered in completion, such as users, is
      // singularized before the lookup.
      String name = InflectorService.getInstance(mod).singularize(elementText(context));

      return findModel(context, name);
    }

    return null;
  }

  @Override
  public InspectionResult warningInspection(RubyCallArgumentContext context, RPsiElement element) {
    final String message = RBundle.message("inspection.paramdef.model.warning", ParamDef.getTextPresentationForPsiElement(element));
    return InspectionResult.createWarningResult(element, message);
  }


  @Nullable
  protected static RClass findModel(@NotNull RubyCallArgumentContext context, @Nullable String classOrModelName) {
    Module module = context.getModule();
    if (module == null) return null;

    // The model name is camel-cased into a class name, e.g. user becomes User, and the call is
    // passed along as the lookup context.
    final FQN modelFqn = FQN.of(NamingConventions.toCamelCase(classOrModelName, module));
    return AssociationsUtil.findModel(modelFqn, module, context.getCall());
  }

  /**
   * By default the file's base name is pluralized, so a model file user.rb is offered as users;
   * overriding this changes both what is shown and what the filter tests.
   */
  protected String getItemName(RubyCallArgumentContext context, String fileName) {
    return StringUtil.pluralize(fileName);
  }

  @Nullable
  protected LookupElement createItem(@NotNull RubyCallArgumentContext context, @NotNull VirtualFile root, @NotNull VirtualFile file, @NotNull Predicate<String> lookupStringFilter) {
    final String name = getItemName(context, file.getNameWithoutExtension());
    // The file that holds the call itself is never offered, and the filter is tested against the
    // final derived name, not the raw file name.
    if (!Comparing.equal(file, context.getCall().getContainingFile().getVirtualFile()) &&
        lookupStringFilter.test(name)) {
      return createLookupItem(context, name, LookupItemType.Symbol, RailsIcons.RAILS_MODEL_ICON);
    }
    return null;
  }
}
