/*
 * Recognizes create_table calls inside Rails schema files and turns their arguments and options
 * into a Data record holding the table name and the primary key name and type. getCallData builds
 * that record, the three getters read it back through call.getData(this), and getPresentation
 * supplies the text and table icon for a structure entry.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes;

import com.intellij.icons.AllIcons;
import com.intellij.navigation.ItemPresentation;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.RailsConstants;
import org.jetbrains.plugins.ruby.rails.database.RailsSchemaCallable;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.CallTypeWithStructurePresentation;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase;

public final class RailsCreateTableCallType extends RubyCallTypeBase<RailsCreateTableCallType.Data> implements CallTypeWithStructurePresentation {
  private static final String CREATE_TABLE = "create_table";

  public RailsCreateTableCallType() {
    super(CREATE_TABLE);
  }

  /**
   * Children are allowed under exactly the same schema-file condition that isCompatible checks.
   */
  @Override
  public boolean canHaveChildren(@NotNull RPossibleCall call) {
    return isCompatible(call);
  }

  @Override
  public @NotNull Data getCallData(@NotNull RPossibleCall call) {
    // The table name comes from the first argument, whether it is a string or a symbol.
    String tableName = RubyInterpretUtil.evaluateStringOrSymbolElement(ContainerUtil.getFirstItem(call.getArguments()));
    // When the call has no :id option, id becomes "serial", so the primary key fields are still
    // filled.
    String id = ObjectUtils.coalesce(RubyInterpretUtil.evaluateOptionValue(call, "id"),
                                     "serial");
    // Only the exact value "false" suppresses the primary key, and then both the name and the type
    // are null.
    String primaryKeyName = !id.equals("false") ? RubyInterpretUtil.evaluateOptionValue(call, "primary_key", "id") : null;
    // The id value is looked up as a key type, and unknown values fall back to "integer". For
    // example, a missing :id gives "serial", which resolves through PRIMARY_KEY_TYPES or else to
    // "integer".
    String primaryKeyType = !id.equals("false") ? RailsSchemaCallable.PRIMARY_KEY_TYPES.getOrDefault(id, "integer") : null;
    return new Data(tableName, primaryKeyName, primaryKeyType);
  }

  public @NotNull ItemPresentation getPresentation(@NotNull RPossibleCall call) {
    return new ItemPresentation() {
      @Override
      public @Nullable String getPresentableText() {
        RPsiElement firstArgument = ContainerUtil.getFirstItem(call.getArguments());
        // Text appears only when the first argument is a string literal, so a symbol table name
        // yields null here even though getCallData accepts it.
        return ObjectUtils.doIfNotNull(ObjectUtils.tryCast(firstArgument, RStringLiteral.class),
                                       literal -> literal.getContentValue());
      }

      @Override
      public @NotNull Icon getIcon(boolean unused) {
        return AllIcons.Nodes.DataTables;
      }
    };
  }

  public @Nullable String getPrimaryKeyName(@NotNull RPossibleCall call) {
    // These getters read the Data stored on the call instead of evaluating the options again.
    return call.getData(this).primaryKeyName();
  }

  public @Nullable String getPrimaryKeyType(@NotNull RPossibleCall call) {
    return call.getData(this).primaryKeyType();
  }

  public @Nullable String getTableName(@NotNull RPossibleCall call) {
    return call.getData(this).tableName();
  }

  public boolean isCompatible(@NotNull RPossibleCall possibleCall) {
    return isInSchemaBlockCall(possibleCall);
  }

  @Override
  public boolean isPersistent() {
    return true;
  }

  private static boolean isInSchemaBlockCall(@NotNull RPossibleCall call) {
    // A call whose containing file is null is rejected before its name is read.
    return CREATE_TABLE.equals(call.getCommand()) &&
           call.getContainingFile() != null &&
           RailsConstants.SCHEMA_FILES.contains(call.getContainingFile().getName());
  }

  /**
   * @param tableName      evaluated from the first argument as a string or symbol
   * @param primaryKeyName {@code null} when the {@code :id} option is {@code false}
   * @param primaryKeyType {@code null} when the {@code :id} option is {@code false}
   */
  public record Data(@Nullable String tableName,
                     @Nullable String primaryKeyName,
                     @Nullable String primaryKeyType) {
  }
}
