/*
 * Supplies the migration fields of the join table between the class enclosing the call and the
 * model class from the dependency. getFields derives both table names, joins them in lexical order
 * and asks the module's MigrationParser for that table's fields. Whenever a piece is missing it
 * returns an empty list.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.InflectorService;
import org.jetbrains.plugins.ruby.rails.database.MigrationField;
import org.jetbrains.plugins.ruby.rails.database.MigrationParser;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDependency;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;

public class JoinFieldRefParam extends MigrationFieldRefParam {
  public JoinFieldRefParam(@Nullable ParamDependency<PsiElement> modelClassRefDependency) {
    super(modelClassRefDependency);
  }

  @Override
  protected Collection<MigrationField> getFields(RubyCallArgumentContext context) {
    PsiElement depValue = modelClassRefDependency.getValue(context);
    // A dependency value that is not a Ruby PSI element yields no fields.
    if (!(depValue instanceof RPsiElement)) return new ArrayList<>();
    RClass parent = PsiTreeUtil.getParentOfType(context.getCall(), RClass.class);
    if (parent == null) return new ArrayList<>();
    String selfName = parent.getName(), depName = ((RPsiElement)depValue).getName();
    Module module = context.getModule();
    InflectorService inflector = InflectorService.getInstance(module);
    // Without the inflector the raw class names are joined, e.g. "Post_Tag" instead of the
    // tableized "posts_tags".
    if (inflector.isInflectorAvailable()) {
      selfName = inflector.tableize(selfName);
      depName = inflector.tableize(depName);
    }
    // Either name can be null here, from getName or tableize, and that case falls through to an
    // empty list.
    if (depName != null && selfName != null) {
      MigrationParser parser = MigrationParser.getInstance(module);
      String tableName;
      // Join table name: both table names in lexical order, joined by an underscore
      if (selfName.compareTo(depName) < 0) {
        // Example: "posts" sorts before "tags", giving "posts_tags".
        tableName = selfName + "_" + depName;
      }
      else {
        // Also taken when both names are equal, e.g. a self-join on Post gives "posts_posts".
        tableName = depName + "_" + selfName;
      }
      return parser.getFieldsByTableName(tableName);
    }
    return new ArrayList<>();
  }
}
