/*
 * Completes, resolves and checks a call argument that names a database column known from parsed
 * migrations. The table comes from a table-name dependency when one is set. Otherwise it is taken
 * from the ActiveRecord model whose name comes from a model-class dependency or from the model
 * context of the call. getFields asks the module's MigrationParser for that table's columns.
 * Completion offers each named column except "id", resolution maps a matching column to its
 * attribute reader declaration, and the warning suggests up to two column names.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.RailsIcons;
import org.jetbrains.plugins.ruby.rails.codeInsight.RailsTypeProvider;
import org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2.RailsActiveRecordAttributeSymbol;
import org.jetbrains.plugins.ruby.rails.database.MigrationField;
import org.jetbrains.plugins.ruby.rails.database.MigrationParser;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.rails.model.ActiveRecordModel;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.LookupItemType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDef;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDependency;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;

public class MigrationFieldRefParam extends ParamDefBase {
  /**
   * Supplies the element whose name is the model class. determineTableName ignores it when
   * tableNameDependency is set, but inspectionEnabledFor still checks it.
   */
  protected ParamDependency<PsiElement> modelClassRefDependency;
  /**
   * When set, the text of its element is used directly as the table name and takes precedence over
   * the model lookup.
   */
  protected ParamDependency<PsiElement> tableNameDependency;

  public MigrationFieldRefParam(@Nullable ParamDependency<PsiElement> modelClassRefDependency, @Nullable ParamDependency<PsiElement> tableNameDependency) {
    this.modelClassRefDependency = modelClassRefDependency;
    this.tableNameDependency = tableNameDependency;
  }

  public MigrationFieldRefParam(ParamDependency<PsiElement> modelClassRefDependency) {
    this(modelClassRefDependency, null);
  }

  @Override
  public void processAllVariants(@NotNull RubyCallArgumentContext context, @NotNull Consumer<? super LookupElement> elementsConsumer, @NotNull Predicate<String> lookupStringFilter) {
    Collection<MigrationField> fields = getFields(context);
    if (fields == null) return;
    for (MigrationField field : fields) {
      String name = field.getName();
      // Here "id" is excluded by an exact, case-sensitive match, while the warning compares in
      // lower case.
      if (name != null && !name.equals("id") && lookupStringFilter.test(name)) {
        elementsConsumer.consume(createTypedLookupItem(context, name, field.getDataType(), LookupItemType.Symbol, RailsIcons.RAILS_MODEL_ATTRIBUTE_ICON));
      }
    }
  }

  @Override
  public @Nullable PsiElement resolveReference(@NotNull RubyCallArgumentContext context) {
    String name = elementText(context);
    Collection<MigrationField> fields = getFields(context);
    if (fields == null) return null;
    for (MigrationField field : fields) {
      // Compares the argument text exactly with each column name. If a matching column has no
      // reader declaration, the search goes on to later columns.
      if (name.equals(field.getName())) {
        PsiElement declaration = RailsActiveRecordAttributeSymbol.getAttributeReaderDeclaration(field);
        if (declaration != null) return declaration;
      }
    }

    return null;
  }

  @Override
  public InspectionResult warningInspection(RubyCallArgumentContext context, RPsiElement element) {
    String message;
    // An unknown table gives the "undefined" message, which names the target model class; that
    // name may itself be null.
    String tableName = determineTableName(context);
    if (tableName == null) {
      message = RBundle.message("inspection.paramdef.migration.warning.undefined.db", getTargetClassName(context), ParamDef.getTextPresentationForPsiElement(element));
    }
    else {
      Collection<MigrationField> fieldsCollection = getFields(context);
      String egText = "";
      if (fieldsCollection != null && !fieldsCollection.isEmpty()) {

        Iterator<MigrationField> iterator = fieldsCollection.iterator();
        ArrayList<String> someFields = new ArrayList<>();
        // The counter also counts skipped columns, so only the first three are examined. Columns
        // id, title, body give title and body; columns id, title give only title.
        for (int count = 0; count < 3 && iterator.hasNext(); count++) {
          String nextField = iterator.next().getName();
          if (nextField == null || "id".equals(StringUtil.toLowerCase(nextField))) continue;
          someFields.add(nextField);
        }

        String variantsText = null;
        if (!someFields.isEmpty()) {
          String firstField = someFields.get(0);
          if (firstField != null) {
            variantsText = ":" + firstField;
            // The second name is appended only when at least two were collected, giving text such
            // as ":title or :body".
            if (someFields.size() != 1 && someFields.get(1) != null) {
              variantsText += " or :" + someFields.get(1);
            }
          }
          // The example clause appears only when at least one name was collected; otherwise egText
          // stays empty.
          if (variantsText != null) egText = " " + RBundle.message("inspection.paramdef.warning.eg.singular", variantsText);
        }
      }
      message = RBundle.message("inspection.paramdef.migration.warning", tableName, ParamDef.getTextPresentationForPsiElement(element), egText);
    }
    return InspectionResult.createWarningResult(element, message);
  }

  @Override
  protected boolean inspectionEnabledFor(RubyCallArgumentContext context) {
    Module module = context.getModule();
    if (module == null) return false;

    MigrationParser parser = MigrationParser.getInstance(module);
    String name = determineTableName(context);
    // The two checks test the same table name. With either dependency set, the inspection is off
    // unless the parser knows the table; with neither set, the base class decides.
    if (tableNameDependency != null && !parser.containsTable(name)) {
      return false;
    }

    if (modelClassRefDependency != null && !parser.containsTable(name)) {
      return false;
    }
    return super.inspectionEnabledFor(context);
  }

  /**
   * Returns null when there is no module or no table name.
   */
  protected @Nullable Collection<MigrationField> getFields(RubyCallArgumentContext context) {
    Module module = context.getModule();
    if (module == null) return null;
    String tableName = determineTableName(context);
    return tableName != null ? MigrationParser.getInstance(module).getFieldsByTableName(tableName) : null;
  }

  protected @Nullable String determineTableName(RubyCallArgumentContext context) {
    if (tableNameDependency != null) {
      Module module = context.getModule();
      if (module == null) return null;
      PsiElement tableNameElement = tableNameDependency.getValue(context);
      // The element's raw text becomes the table name, or null when the dependency yields no
      // element.
      return tableNameElement != null ? RubyPsiUtilCore.getElementText(tableNameElement) : null;
    }
    String modelClassName = getTargetClassName(context);
    // A null model name or an unknown model gives a null table name.
    ActiveRecordModel activeRecordModel = ActiveRecordModel.fromModelName(context.getModule(), modelClassName);
    return activeRecordModel != null ? activeRecordModel.getTableName() : null;
  }

  protected @Nullable String getTargetClassName(RubyCallArgumentContext context) {
    if (modelClassRefDependency != null) {
      PsiElement value = modelClassRefDependency.getValue(context);
      // Only RPsiElement values provide a name; any other value gives null.
      return value instanceof RPsiElement ? ((RPsiElement)value).getName() : null;
    }
    Symbol symbol = RailsTypeProvider.getModelContextSymbol(context.getCall());
    // Without a dependency, the model name is the full nested FQN of the model context symbol at
    // the call.
    return symbol == null ? null : symbol.getFQNWithNesting().getFullPath();
  }
}
