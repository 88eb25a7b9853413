package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.InflectorService;
import org.jetbrains.plugins.ruby.rails.database.MigrationField;
import org.jetbrains.plugins.ruby.rails.database.MigrationParser;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.util.SymbolHierarchy;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.ClassModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyFQNUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

/**
 * A class inheriting ActiveRecord::Base, with the database table it maps to and the table's
 * columns as the migrations and the schema declare them.
 */
public final class ActiveRecordModel extends RailsModel {
  private ActiveRecordModel(@NotNull Module module, @NotNull RClass aClass) {
    super(module, aClass);
  }

  @Nullable
  public static ActiveRecordModel fromClass(@Nullable RClass aClass) {
    // Invalid PSI gives null instead of being resolved.
    if (aClass == null || !aClass.isValid()) return null;
    final Module module = ModuleUtilCore.findModuleForPsiElement(aClass);
    // A class outside any module is no model, even when it inherits ActiveRecord::Base.
    return module != null && isActiveRecordClass(aClass) ? new ActiveRecordModel(module, aClass) : null;
  }

  /**
   * The model itself when it is an ActiveRecord model, else null.
   */
  @Nullable
  public static ActiveRecordModel fromModel(@NotNull RailsModel model) {
    // An ActiveRecordModel is returned as it is, without checking its class again.
    return model instanceof ActiveRecordModel arModel ? arModel : fromClass(model.getRClass());
  }

  /**
   * The first ActiveRecord class of a Ruby file.
   */
  @Nullable
  public static ActiveRecordModel fromFile(@Nullable PsiFile file) {
    if (!(file instanceof RFile)) return null;
    // Nested classes count too, in document order; the first ActiveRecord class wins.
    for (RClass rClass : PsiTreeUtil.findChildrenOfType(file, RClass.class)) {
      final ActiveRecordModel model = fromClass(rClass);
      if (model != null) return model;
    }
    return null;
  }

  /**
   * The model of a name in any form ("users", "user", "User", "admin/user"): its class name is the
   * singular, camelized form.
   */
  @Nullable
  public static ActiveRecordModel fromModelName(@Nullable Module module, @Nullable String modelName) {
    if (module == null || StringUtil.isEmpty(modelName)) return null;
    final InflectorService inflector = InflectorService.getInstance(module);
    // Without the inflector the class name cannot be derived, so nothing is guessed.
    if (inflector == null || !inflector.isInflectorAvailable()) return null;

    // Example: "users" and "User" both become "User": tableize gives "users", singularize "user",
    // camelize "User".
    final String className = inflector.camelize(inflector.singularize(inflector.tableize(modelName)));
    // Only classes and modules are searched; a module found under that name gives null.
    final RContainer container = RubyFQNUtil.findContainerByFQN(module.getProject(), SymbolUtil.getClassTypes(), FQN.ofNullable(className), null);
    return container instanceof RClass rClass ? fromClass(rClass) : null;
  }

  public static boolean isActiveRecordClass(@Nullable RClass rClass) {
    return rClass != null && isActiveRecordClass(SymbolUtil.getSymbolByContainer(rClass));
  }

  public static boolean isActiveRecordClass(@Nullable Symbol symbol) {
    // Inheritance is resolved with no context element.
    return symbol != null && SymbolHierarchy.isInheritor(symbol, RailsFqns.ACTIVE_RECORD_BASE, null);
  }

  /**
   * The superclass of a model when that is a model too (single-table inheritance), else null.
   */
  @Nullable
  public static RClass getParentModel(@NotNull RClass rClass) {
    final Symbol symbol = SymbolUtil.getSymbolByContainer(rClass);
    if (!(symbol instanceof ClassModuleSymbol classSymbol)) return null;
    final Symbol superClass = classSymbol.getSuperClassSymbol(rClass);
    // A superclass that is not a model ends single-table inheritance here.
    if (superClass == null || !isActiveRecordClass(superClass)) return null;
    final PsiElement declaration = superClass.getPsiElement();
    return declaration instanceof RClass superRClass ? superRClass : null;
  }

  /**
   * The columns of the class's table, or null when the class is no model or has no table.
   */
  @Nullable
  public static Collection<MigrationField> getFields(@NotNull Module module, @NotNull RClass rClass) {
    final ActiveRecordModel model = fromClass(rClass);
    // The model is resolved from the class alone.
    return model == null ? null : model.getDBFields();
  }

  /**
   * The columns of the model declared by the element, empty when it is no model class.
   */
  @NotNull
  public static Collection<MigrationField> determineFieldsInternal(@NotNull Module module, @Nullable PsiElement element) {
    // A non-class element, or a class that is no model or has no table, gives an empty list.
    final Collection<MigrationField> fields = element instanceof RClass rClass ? getFields(module, rClass) : null;
    return fields != null ? fields : Collections.emptyList();
  }

  /**
   * The table the model maps to: the name set with {@code self.table_name = ...}, else the table
   * of the parent model, else the tableized class name with the prefix and suffix set, or of the
   * enclosing model ("user_" for a model nested in {@code User}). Abstract classes have none.
   */
  @Nullable
  public String getTableName() {
    final String explicit = ModelsTableMappingUtil.getExplicitTableName(myClass);
    // An explicit name wins, even on an abstract class.
    if (explicit != null) return explicit;
    // An abstract class without an explicit name has no table.
    if (ModelsTableMappingUtil.isAbstract(myClass)) return null;

    final RClass parent = getParentModel(myClass);
    // A subclass shares its parent model's table; an abstract parent is skipped and the class gets
    // a name of its own. The recursion ends at the topmost model.
    if (parent != null && !ModelsTableMappingUtil.isAbstract(parent)) {
      final ActiveRecordModel parentModel = fromClass(parent);
      if (parentModel != null) return parentModel.getTableName();
    }

    final String contained = ModelsTableMappingUtil.getImplicitTableNameContained(myClass);
    final String implicit = ModelsTableMappingUtil.getImplicitTableName(FQN.of(StringUtil.notNullize(myClass.getName())), myModule);
    // If either part cannot be worked out, there is no table name.
    if (contained == null || implicit == null) return null;
    // Example: prefix "app_", enclosing part "user_", implicit "comments" and no suffix give
    // "app_user_comments".
    return StringUtil.notNullize(ModelsTableMappingUtil.getExplicitTableNamePrefix(myClass)) + contained + implicit +
           StringUtil.notNullize(ModelsTableMappingUtil.getExplicitTableNameSuffix(myClass));
  }

  /**
   * The columns the migrations and the schema give the model's table.
   */
  @Nullable
  public List<MigrationField> getDBFields() {
    final String tableName = getTableName();
    if (tableName == null) return null;
    final Collection<MigrationField> fields = MigrationParser.getInstance(myModule).getFieldsByTableName(tableName);
    // A new list, so callers can change it without touching the parser's collection.
    return fields == null ? null : new ArrayList<>(fields);
  }

  /**
   * The {@code create_table} call of the model's table in the schema or the migrations.
   */
  @Nullable
  public PsiElement getSchemaCreateTableElement() {
    final String tableName = getTableName();
    return tableName == null ? null : MigrationParser.getInstance(myModule).getTableDef(tableName);
  }

  /**
   * {@code db/schema.rb}, or {@code db/structure.sql} when there is no Ruby schema.
   */
  @Nullable
  public PsiFile getSchemaFile() {
    final RailsPaths paths = RailsPaths.getInstance(myModule);
    // Only the first match of the db folders is used.
    VirtualFile schema = ContainerUtil.getFirstItem(paths.findFiles("db", "schema.rb"));
    // structure.sql only when no db folder has a schema.rb.
    if (schema == null) schema = ContainerUtil.getFirstItem(paths.findFiles("db", "structure.sql"));
    return schema == null ? null : PsiManager.getInstance(myModule.getProject()).findFile(schema);
  }
}
