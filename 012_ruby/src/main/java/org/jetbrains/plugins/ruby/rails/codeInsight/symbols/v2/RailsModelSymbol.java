/*
 * Wraps an Active Record model class as a Rails symbol for code insight. It adds the Active
 * Storage and Action Text modules to the implicit includes and extends, alongside what
 * includeRailsModule supplies. It also extends child processing with attribute symbols built from
 * migration fields and from registered field providers. Attribute methods come from an index keyed
 * by class names, so child processing first resolves the ancestors at the invocation point and
 * keeps only index entries whose key matches one of them. Static helpers turn classes or symbols
 * into model symbols and walk the subclasses of ActiveRecord::Base, skipping ApplicationRecord.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.codeInsight.RailsModelFieldsProvider;
import org.jetbrains.plugins.ruby.rails.codeInsight.indexes.RailsAttributeMethodFqnIndex;
import org.jetbrains.plugins.ruby.rails.database.MigrationField;
import org.jetbrains.plugins.ruby.rails.model.ActiveRecordModel;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.model.RailsModel;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyOverrideImplementUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.util.ResolveAncestor;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.util.SymbolHierarchy;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.ClassModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolPsiProcessor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyClassResolveUtil;

public class RailsModelSymbol extends RailsClassModuleSymbol
  implements RSpecTestGenerator, TestUnitGenerator, MinitestGenerator {
  public static final String MODEL_NAME = "model"; //NON-NLS
  private static final String RSPEC_MODEL = "rspec:model"; //NON-NLS
  private static final String TEST_UNIT_MODEL = "test_unit:model"; //NON-NLS
  /**
   * Unlike the RSpec and Test::Unit names this one has no prefix, so its value is the same as
   * MODEL_NAME.
   */
  private static final String MINITEST_MODEL = "model"; //NON-NLS
  public static final String ACTIVE_STORAGE_MODULE = "ActiveStorage::Attached::Macros";
  private static final String ACTION_TEXT_ATTRIBUTE = "ActionText::Attribute";
  public static final FQN ACTIVE_RECORD_BASE_FQN = FQN.of("ActiveRecord::Base");

  public RailsModelSymbol(@NotNull RailsApp app, @NotNull RClass rClass) {
    super(app, rClass);
  }

  @Override
  protected boolean processNamedRoutes(Processor<Symbol> processor) {
    return true;
  }

  @Override
  public @NotNull RClass getPsiElement() {
    // Narrows the inherited element to RClass, throwing NullPointerException if the parent returns
    // null.
    return (RClass)Objects.requireNonNull(super.getPsiElement());
  }

  @Override
  public @NotNull String getRSpecGeneratorName() {
    return RSPEC_MODEL;
  }

  @Override
  public @NotNull String getTestUnitGeneratorName() {
    return TEST_UNIT_MODEL;
  }

  @Override
  public @Nullable String getShortName(@NotNull PsiFile file) {
    // Yields the qualified name of the model class in the file, or null when the file holds no
    // model.
    RailsModel model = RailsModel.fromFile(file);
    return model == null ? null : RubyClassResolveUtil.getQualifiedName(model.getRClass());
  }

  @Override
  public @NotNull String getMinitestGeneratorName() {
    return MINITEST_MODEL;
  }

  @Override
  public boolean processChildren(SymbolPsiProcessor processor, PsiElement invocationPoint) {
    // Inherited children go first; a false result means the processor asked to stop, so attribute
    // symbols are then skipped.
    if (!super.processChildren(processor, invocationPoint)) {
      return false;
    }

    // The raw cast lets the SymbolPsiProcessor be passed where a Processor of symbols is expected.
    return processAttributeSymbols(invocationPoint, (Processor)processor);
  }

  @Override
  public @NotNull Collection<Symbol> getImplicitIncludes() {
    ArrayList<Symbol> result = new ArrayList<>();
    // Classes in vendored gem files get no implicit includes at all.
    if (!myApp.isVendorGemFile(getPsiElement().getContainingFile())) {
      includeRailsModule(getProject(), result);
      includeActiveStorageModule(result);
      includeActionTextAttribute(result);
    }
    return result;
  }

  @Override
  public @NotNull Collection<Symbol> getImplicitExtends() {
    // Extends are added whether or not the file is vendored, and leave out the Action Text module.
    ArrayList<Symbol> result = new ArrayList<>();
    includeRailsModule(getProject(), result);
    includeActiveStorageModule(result);
    return result;
  }

  /**
   * For example, if the ancestors at the invocation point include a class whose FQN is a key in
   * RailsAttributeMethodFqnIndex, every call stored under that key within this class's resolve
   * scope is returned.
   */
  public @NotNull List<RPossibleCall> getAttributeMethods(@Nullable PsiElement invocationPoint) {
    GlobalSearchScope searchScope = getPsiElement().getResolveScope();
    List<ResolveAncestor> ancestors = SymbolHierarchy.getAncestorsCaching(this, invocationPoint);

    // The FQNs go into a set so that each index key can be checked against the hierarchy by a
    // lookup rather than a scan.
    Set<FQN> ancestorFqns = ContainerUtil.map2Set(ancestors, ancestor -> ancestor.getSymbol().getFQNWithNesting());

    List<RPossibleCall> attributeMethodCalls = new ArrayList<>();
    // All keys in the project are read and then filtered by ancestry, so calls recorded for
    // unrelated classes are never fetched.
    for (String key : RailsAttributeMethodFqnIndex.getInstance().getAllKeys(myProject)) {
      if (ancestorFqns.contains(FQN.of(key))) {
        attributeMethodCalls.addAll(RailsAttributeMethodFqnIndex.getInstance().getElements(myProject, searchScope, key));
      }
    }
    return attributeMethodCalls;
  }

  private void includeActiveStorageModule(@NotNull ArrayList<Symbol> result) {
    // If the module cannot be resolved in the project, nothing is added.
    Symbol activeStorageModule =  SymbolUtil.findConstantByFQN(getProject(), Type.MODULE, FQN.Builder.fromString(ACTIVE_STORAGE_MODULE), null);
    if (activeStorageModule != null) {
      result.add(activeStorageModule);
    }
  }

  private void includeActionTextAttribute(@NotNull List<Symbol> result) {
    Symbol actionTextAttribute = SymbolUtil.findConstantByFQN(getProject(), Type.MODULE, FQN.Builder.fromString(ACTION_TEXT_ATTRIBUTE), null);
    if (actionTextAttribute != null) {
      result.add(actionTextAttribute);
    }
  }

  /**
   * Migration fields are processed first, each expanded with the attribute methods into one or
   * more symbols, then every extension provider's symbols; the method returns false as soon as the
   * processor does.
   */
  private boolean processAttributeSymbols(@Nullable PsiElement invocationPoint, final @NotNull Processor<? super Symbol> processor) {
    List<RPossibleCall> attributeMethods = getAttributeMethods(invocationPoint);
    Module module = getModule();
    // Without a module, no attribute or provider symbols are produced, and true lets the caller
    // continue.
    if (module == null) {
      return true;
    }
    for (MigrationField field : ActiveRecordModel.determineFieldsInternal(module, getPsiElement())) {
      for (Symbol symbol : RailsActiveRecordAttributeSymbol.createAttributeSymbolsOf(myProject, this, field, attributeMethods)) {
        if (!processor.process(symbol)) {
          return false;
        }
      }
    }
    for (RailsModelFieldsProvider provider : RailsModelFieldsProvider.EP_NAME.getExtensionList()) {
      for (Symbol symbol : provider.getFieldsSymbols(this, invocationPoint)) {
        if (!processor.process(symbol)) {
          return false;
        }
      }
    }
    return true;
  }

  public static @Nullable Symbol createModelSymbol(@Nullable RClass clazz) {
    // Returns null for a null class, a class that is not Active Record, or a class with no Rails
    // app.
    if (clazz == null || !ActiveRecordModel.isActiveRecordClass(clazz)) return null;
    return ObjectUtils.doIfNotNull(RailsApp.fromPsiElement(clazz), app -> new RailsModelSymbol(app, clazz));
  }

  public static @Nullable Symbol createModelSymbol(@Nullable Symbol symbol) {
    // An existing model symbol is returned as is, and other class or module symbols are rebuilt
    // from their RClass; tryCast yields null for a non-class element, which then gives null.
    if (symbol instanceof RailsModelSymbol) return symbol;
    if (symbol instanceof ClassModuleSymbol) return createModelSymbol(ObjectUtils.tryCast(symbol.getPsiElement(), RClass.class));
    return null;
  }

  /**
   * Process the existing Active Record models for a given {@code invocationPoint}.
   * If {@link #isAbstractClass(Symbol symbol)} returns {@code true} for the
   * Active Record subclass, it will be ignored for the {@code processor}.
   *
   * NOTE: this method won't return abstract Active Record Symbols;
   */
  public static @NotNull List<? extends Symbol> getModels(@NotNull Project project, @Nullable PsiElement invocationPoint) {
    // Collects every model through processModels and returns it as a read-only list.
    List<Symbol> models = new ArrayList<>();
    processModels(project, invocationPoint, models::add);
    return Collections.unmodifiableList(models);
  }

  public static void processModels(@NotNull Project project, @Nullable PsiElement invocationPoint, @NotNull Processor<? super Symbol> processor) {
    Symbol activeRecordBaseSymbol = SymbolUtil.findConstantByFQN(project, ACTIVE_RECORD_BASE_FQN, invocationPoint);
    // When ActiveRecord::Base cannot be resolved, the processor is never called.
    if (activeRecordBaseSymbol == null) return;

    // Overriding symbols of ActiveRecord::Base are its subclasses as seen from the invocation
    // point.
    for (Symbol modelSymbol : RubyOverrideImplementUtil.getOverridingSymbols(activeRecordBaseSymbol, invocationPoint)) {
      if (isAbstractClass(modelSymbol)) {
        continue;
      }

      // Stops the walk once the processor returns false.
      if (!processor.process(modelSymbol)) {
        return;
      }
    }
  }

  /**
   * {@code ApplicationRecord} is an abstract class for Active Record models.
   *
   * @param symbol - an instance of Active Record model symbol
   * @return {@code true} if the {@code symbol} is named {@code ApplicationRecord},
   * {@code false} otherwise
   */
  private static boolean isAbstractClass(@NotNull Symbol symbol) {
    return FQN.same(symbol.getFQNWithNesting(), "ApplicationRecord");
  }
}
