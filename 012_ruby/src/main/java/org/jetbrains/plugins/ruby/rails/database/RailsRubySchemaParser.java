/*
 * Builds a map from table name to table definition by scanning the method calls of a Ruby schema
 * file, and reads the schema version from a file-based index. parseSchema caches its result per
 * file and walks the calls that getStructureCallElements gathers. It keeps only attribute calls
 * nested in a do-block whose first call child is a create-table call, and groups their columns
 * under that table's name. The three nested fake PSI element classes give each table, primary key
 * and column a target and an icon tied to the call it came from.
 */
package org.jetbrains.plugins.ruby.rails.database;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.indexing.FileBasedIndex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.RailsIcons;
import org.jetbrains.plugins.ruby.rails.codeInsight.callTypes.RailsActiveRecordAttributeCallType;
import org.jetbrains.plugins.ruby.rails.codeInsight.callTypes.RailsCreateTableCallType;
import org.jetbrains.plugins.ruby.rails.indexes.RailsRubySchemaVersionIndex;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.ArgumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RFileImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RDoBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyRecursiveElementVisitor;

public final class RailsRubySchemaParser implements RailsSchemaParser {
  @NotNull
  @Override
  public Map<String, RailsTableDefinition> parseSchema(@NotNull final PsiFile file) {
    //noinspection ConstantConditions
    return CachedValuesManager.getCachedValue(file, () -> {
      if (!(file instanceof RFileImpl)) {
        // Non-Ruby files yield an empty map, which is cached the same way.
        return new CachedValueProvider.Result<>(Collections.emptyMap(), file);
      }

      final Map<String, RailsTableDefinition> tables = new HashMap<>();

      for (RCall call : getStructureCallElements((RFileImpl)file)) {
        // Lets a long scan stop as soon as the running operation is cancelled.
        ProgressManager.checkCanceled();

        final RailsActiveRecordAttributeCallType type =
          ObjectUtils.tryCast(call.getCallType(), RailsActiveRecordAttributeCallType.class);
        if (type == null) {
          continue;
        }
        // For a column call such as t.string :name inside create_table :users do |t| ... end, this
        // finds the enclosing do-block call.
        final RDoBlockCall parent = PsiTreeUtil.getStubOrPsiParentOfType(call, RDoBlockCall.class);
        if (parent == null) {
          continue;
        }
        // The first call child of the block is expected to be the create-table call that names the
        // table.
        final RCall createTableCall = PsiTreeUtil.getStubChildOfType(parent, RCall.class);
        if (createTableCall == null) {
          continue;
        }
        final RailsCreateTableCallType createTableCallType =
          ObjectUtils.tryCast(createTableCall.getCallType(), RailsCreateTableCallType.class);
        if (createTableCallType == null) {
          continue;
        }
        final String tableName = createTableCallType.getTableName(createTableCall);
        if (tableName == null) {
          continue;
        }
        //noinspection ConstantConditions
        final RailsTableDefinition table = tables.computeIfAbsent(tableName, name -> {
          final RailsTableDefinition newTable =
            new RailsTableDefinition(new MyTableFakePsiElement(createTableCall, tableName));
          final String pk = createTableCallType.getPrimaryKeyName(createTableCall);
          final String pkType = createTableCallType.getPrimaryKeyType(createTableCall);
          if (pk != null && pkType != null) {
            newTable.addField(
              new MigrationField(pk, pkType, new MyPrimaryKeyFakePsiElement(createTableCall)));
          }
          return newTable;
        });
        final String columnName = type.getColumnName(call);
        final String columnType = type.getColumnType(call);
        // Column name and type may be null; the fake element then gets an empty name rather than
        // null.
        table.addField(new MigrationField(
          columnName,
          columnType,
          new MyColumnFakePsiElement(call, ObjectUtils.coalesce(columnName, ""))));
      }
      return new CachedValueProvider.Result<>(Collections.unmodifiableMap(tables), file);
    });
  }

  @Nullable
  @Override
  public String parseSchemaVersion(@NotNull PsiFile file) {
    final Project project = file.getProject();
    final VirtualFile virtualFile = PsiUtilCore.getVirtualFile(file);
    // A PSI file with no backing virtual file cannot be looked up in the index.
    if (virtualFile == null) {
      return null;
    }
    // Returns null when the index holds no version entry for this file.
    return FileBasedIndex.getInstance()
      .getSingleEntryIndexData(RailsRubySchemaVersionIndex.KEY, virtualFile, project);
  }


  /**
   * Uses the file's structure elements when a green stub is available, which avoids loading the
   * AST. Otherwise it walks the whole AST and collects every call.
   */
  @NotNull
  private static List<? extends RCall> getStructureCallElements(@NotNull RFileImpl file) {
    //noinspection ConstantConditions
    return file.withGreenStubOrAst(
      stub -> ContainerUtil.filterIsInstance(file.getStructureElements(), RCall.class),
      ast -> {
        final List<RCall> result = new ArrayList<>();
        file.accept(new RubyRecursiveElementVisitor() {
          @Override
          public void visitRCall(@NotNull RCall call) {
            // Calling super keeps the recursion going, so calls nested in blocks, such as column
            // definitions, are collected too.
            super.visitRCall(call);
            result.add(call);
          }
        });

        return Collections.unmodifiableList(result);
      });
  }

  public static final class MyColumnFakePsiElement extends ArgumentFakePsiElement {
    private MyColumnFakePsiElement(@NotNull RCall call, @NotNull String name) {
      super(call, name);
    }

    @Nls
    @Nullable
    @Override
    public String getTypeName() {
      return null;
    }

    @NotNull
    public Icon getIcon() {
      return RailsIcons.RAILS_MODEL_ATTRIBUTE_ICON;
    }
  }

  /**
   * Stands for the primary key of a create-table call and is given an empty name.
   */
  public static final class MyPrimaryKeyFakePsiElement extends ArgumentFakePsiElement {
    private MyPrimaryKeyFakePsiElement(@NotNull RCall call) {
      super(call, "");
    }

    @Nls
    @Nullable
    @Override
    public String getTypeName() {
      return null;
    }

    @Nullable
    @Override
    public PsiElement getNameIdentifier() {
      // Points at the value of a primary_key: option when the call has one. Otherwise it points at
      // the call's first argument, the table name argument.
      final PsiElement pk =
        ObjectUtils.doIfNotNull(RubyInterpretUtil.getOptionAssocElement(getCall(), "primary_key"),
                                assoc -> assoc.getValue());
      return ObjectUtils.coalesce(pk, (PsiElement)ContainerUtil.getFirstItem(getCall().getArguments()));
    }

    @NotNull
    public Icon getIcon() {
      return RailsIcons.RAILS_MODEL_ATTRIBUTE_ICON;
    }
  }

  /**
   * Stands for the table itself and is anchored at the create-table call.
   */
  public static final class MyTableFakePsiElement extends ArgumentFakePsiElement {
    private MyTableFakePsiElement(@NotNull RCall call, @NotNull String name) {
      super(call, name);
    }

    @Nls
    @Nullable
    @Override
    public String getTypeName() {
      return null;
    }

    @NotNull
    public Icon getIcon() {
      return AllIcons.Nodes.DataTables;
    }
  }
}
