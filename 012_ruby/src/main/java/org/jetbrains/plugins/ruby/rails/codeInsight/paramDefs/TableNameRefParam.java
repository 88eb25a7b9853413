/*
 * Describes a call argument that names a database table, using the module's MigrationParser for
 * all three services. Completion offers each known table name that passes the filter as a symbol
 * item with a schema icon. Resolution looks up the table definition by the argument's text. The
 * warning message includes an example table when one exists. Without a module, completion offers
 * nothing, resolution gives null and the warning has no example.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;
import com.intellij.util.Consumer;

import java.util.Arrays;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.database.MigrationParser;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.LookupItemType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDef;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public class TableNameRefParam extends ParamDefBase {
  @Override
  public void processAllVariants(@NotNull RubyCallArgumentContext context,
                                 @NotNull Consumer<? super LookupElement> elementsConsumer,
                                 @NotNull Predicate<String> lookupStringFilter) {
    Module module = context.getModule();
    if (module == null) return;

    for (String table : MigrationParser.getInstance(module).getAllTables()) {
      // The filter, such as the typed prefix, decides which names become lookup items.
      if (lookupStringFilter.test(table)) {
        elementsConsumer.consume(
          createLookupItem(context, table, LookupItemType.Symbol, AllIcons.Nodes.DataSchema));
      }
    }
  }

  @Nullable
  @Override
  public PsiElement resolveReference(@NotNull RubyCallArgumentContext context) {
    Module module = context.getModule();
    if (module == null) return null;
    String name = elementText(context);
    MigrationParser migrationParser = MigrationParser.getInstance(module);
    // The argument text is passed as is, so a symbol like :users is looked up as "users".
    return migrationParser.getTableDef(name);
  }

  @Override
  public InspectionResult warningInspection(RubyCallArgumentContext context, RPsiElement element) {
    String tableExampleName = null;
    Module module = context.getModule();
    if (module != null) {
      String[] tables = MigrationParser.getInstance(module).getAllTables();// Takes the alphabetically first table as example.
      // With tables {"users", "accounts"} the example is "accounts".
      Arrays.sort(tables);
      tableExampleName = tables.length == 0 ? null : tables[0];
    }
    // With no module or no tables the example text is empty, and the warning names only the
    // offending element.
    String egText = tableExampleName == null ? "" : RBundle.message("inspection.paramdef.warning.eg.singular", tableExampleName);
    String message = RBundle.message("inspection.paramdef.table_name.warning", ParamDef.getTextPresentationForPsiElement(element), egText);
    return InspectionResult.createWarningResult(element, message);
  }
}
