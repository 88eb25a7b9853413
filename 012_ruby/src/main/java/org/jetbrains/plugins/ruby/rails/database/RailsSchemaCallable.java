/*
 * Interprets Rails schema and migration calls passed in as RCallArguments and folds them into a
 * map from table name to RailsTableDefinition. processCall dispatches on the command name.
 * create_table and change_table then interpret their block with an inner callable bound to that
 * table, so nested calls such as string, references or timestamps land on it. MyColumnCallParser
 * reads positional arguments in order and takes the table name from the first one only when no
 * table is bound. Calls on a table not yet in the map are dropped, so a table must be created or
 * supplied to the constructor before its columns can be added, changed or removed.
 */
package org.jetbrains.plugins.ruby.rails.database;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.codeInsight.ActiveRecordType;
import org.jetbrains.plugins.ruby.ruby.interpret.PsiCallable;
import org.jetbrains.plugins.ruby.ruby.interpret.RCallArguments;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RBaseString;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class RailsSchemaCallable implements PsiCallable {
  /**
   * Maps the create_table id option to the data type of the generated primary key; createTable
   * turns any other id value into integer.
   */
  public static final Map<String, String> PRIMARY_KEY_TYPES = Map.of("serial", "integer", "uuid", "string");

  /**
   * The constructor copies the map itself, but the RailsTableDefinition values are shared, so
   * field changes made here also show in the caller's definitions.
   */
  private final Map<String, RailsTableDefinition> myTableDefinitions;

  public RailsSchemaCallable() {
    this(Collections.emptyMap());
  }

  public RailsSchemaCallable(@NotNull Map<String, RailsTableDefinition> tableDefinitions) {
    myTableDefinitions = new HashMap<>();
    myTableDefinitions.putAll(tableDefinitions);
  }

  @NotNull
  public Map<String, RailsTableDefinition> getTableDefinitions() {
    // This is a read-only view, not a copy, so later processCall results show through it.
    return Collections.unmodifiableMap(myTableDefinitions);
  }

  @Override
  public void processCall(@NotNull RCallArguments arguments) {
    String commandName = arguments.getCommand();
    // Unknown commands fall to the default case and are ignored; transaction only unwraps its
    // block by interpreting it.
    switch (commandName) {
      case "add_column":
        parseColumnCall(new MyColumnCallParser(arguments));
        break;

      case "change_column":
        parseChangeColumnCall(new MyColumnCallParser(arguments));
        break;

      case "change_table":
        parseChangeTableCall(arguments);
        break;

      case "create_table":
        parseCreateTableCall(arguments);
        break;

      // Both spellings share one loop, which handles every name listed after the table name.
      case "remove_column":
      case "remove_columns":
        parseRemoveColumnCall(new MyColumnCallParser(arguments));
        break;

      case "rename_column":
        parseRenameColumnCall(new MyColumnCallParser(arguments));
        break;

      case "rename_table":
        parseRenameTableCall(arguments);
        break;

      case "transaction":
        arguments.interpretBlock();
        break;

      default:
        break;
    }
  }

  @Nullable
  private MigrationField findField(@NotNull String tableName, @NotNull String fieldName) {
    // Null when either the table or the field is unknown.
    return ObjectUtils.doIfNotNull(myTableDefinitions.get(tableName), x -> x.findFieldByName(fieldName));
  }

  private void createTable(@NotNull String tableName, @NotNull RCallArguments arguments) {
    // The definition is built from the PSI element of the first argument, the table name.
    RailsTableDefinition tableDefinition = new RailsTableDefinition(arguments.getArguments().get(0));
    // With no id option the default is serial, which gives an integer key. The value "false"
    // suppresses the key. For id: :uuid the key is a string, and an unlisted value such as bigint
    // falls back to integer.
    String id = ObjectUtils.coalesce(arguments.getOptionValue("id"), "serial");
    if (!id.equals("false")) {
      String primaryKey = arguments.getOptionValue("primary_key", "id");
      String primaryKeyDataType = PRIMARY_KEY_TYPES.getOrDefault(id, "integer");
      if (primaryKey != null) {
        PsiElement call = getStubOrPsiElement(arguments);
        tableDefinition.addField(new MigrationField(primaryKey, primaryKeyDataType, call));
      }
    }
    myTableDefinitions.put(tableName, tableDefinition);
  }

  private void parseChangeColumnCall(@NotNull MyColumnCallParser parser) {
    String tableName = parser.getTableName();
    // Both arguments are read before the null check because each read advances the parser. For
    // change_column :users, :age, :string the values are users, age and string. For t.change :age,
    // :string the table is bound, so age is argument 0. dataType may be null and is stored as is.
    String fieldName = parser.nextArgument();
    String dataType = parser.nextArgument();
    if (tableName == null || fieldName == null) {
      return;
    }
    MigrationField field = findField(tableName, fieldName);
    if (field == null) {
      return;
    }
    PsiElement call = parser.getCall();
    // The call is added next to earlier declarations rather than replacing them.
    field.setDataType(dataType);
    field.addDeclaration(call);
  }

  private void parseChangeTableCall(@NotNull RCallArguments arguments) {
    // If the table name does not evaluate, the whole block is skipped.
    String tableName = arguments.evaluateArgument(0);
    if (tableName != null) {
      arguments.interpretBlock(new MyChangeTableCallable(tableName));
    }
  }

  private void parseColumnCall(@NotNull MyColumnCallParser parser) {
    // An unnamed or unknown table yields null and the call is dropped.
    RailsTableDefinition tableDefinition = myTableDefinitions.get(parser.getTableName());
    if (tableDefinition != null) {
      String fieldName = parser.nextArgument();
      if (fieldName == null) {
        return;
      }
      PsiElement call = parser.getCall();
      // The type is read after the name. For add_column :users, :name, :string it is argument 2,
      // and for t.column :name, :string it is argument 1. For t.string :name it comes from the
      // bound command and uses no argument.
      MigrationField field = new MigrationField(fieldName, parser.getDataType(), call);
      tableDefinition.addField(field);
    }
  }

  private void parseCreateTableCall(@NotNull RCallArguments arguments) {
    String tableName = arguments.evaluateArgument(0);
    if (tableName == null) {
      return;
    }
    // An existing definition, for example one from the constructor map, is kept, but the block
    // still runs and adds its columns to it.
    if (!myTableDefinitions.containsKey(tableName)) {
      createTable(tableName, arguments);
    }
    arguments.interpretBlock(new MyCreateTableCallable(tableName));
  }

  private void parseRemoveColumnCall(@NotNull MyColumnCallParser parser) {
    RailsTableDefinition tableDefinition = myTableDefinitions.get(parser.getTableName());
    List<MigrationField> fields = ObjectUtils.doIfNotNull(tableDefinition, RailsTableDefinition::getFields);
    if (fields == null) {
      return;
    }
    // Each name after the table name removes at most one field, the first one with that name;
    // names that are not found are skipped.
    for (String argument = parser.nextArgument(); argument != null; argument = parser.nextArgument()) {
      for (Iterator<MigrationField> iterator = fields.iterator(); iterator.hasNext(); ) {
        MigrationField field = iterator.next();
        if (Objects.equals(field.getName(), argument)) {
          iterator.remove();
          break;
        }
      }
    }
  }

  private void parseRenameColumnCall(@NotNull MyColumnCallParser parser) {
    String tableName = parser.getTableName();
    String oldFieldName = parser.nextArgument();
    String newFieldName = parser.nextArgument();
    // All three values must evaluate; otherwise nothing changes.
    if (tableName == null || oldFieldName == null || newFieldName == null) {
      return;
    }
    MigrationField field = findField(tableName, oldFieldName);
    if (field == null) {
      return;
    }
    PsiElement call = parser.getCall();
    field.setName(newFieldName);
    field.addDeclaration(call);
  }

  private void parseRenameTableCall(@NotNull RCallArguments arguments) {
    String oldName = arguments.evaluateArgument(0);
    String newName = arguments.evaluateArgument(1);
    if (oldName == null || newName == null) {
      return;
    }
    RailsTableDefinition tableDefinition = myTableDefinitions.get(oldName);
    if (tableDefinition == null) {
      return;
    }
    // The definition object moves unchanged; an existing entry under newName is overwritten.
    myTableDefinitions.remove(oldName);
    myTableDefinitions.put(newName, tableDefinition);
  }

  private void processTableColumnCall(@NotNull String tableName, @NotNull String command, @NotNull RCallArguments arguments) {
    // Each symbol or string argument adds an integer <name>_id field, plus a string <name>_type
    // field when a polymorphic option is present. For example, t.references :owner, polymorphic:
    // true gives owner_id and owner_type. The loop returns at the first argument of any other
    // kind, such as an options hash.
    if (command.equals("belongs_to") || command.equals("references")) {
      for (int i = 0; i < arguments.getArguments().size(); ++i) {
        PsiElement argument = arguments.getArguments().get(i);
        if (!(argument instanceof RSymbol) && !(argument instanceof RBaseString)) {
          return;
        }
        String referencedTableName = arguments.evaluateArgument(i);
        if (referencedTableName != null) {
          RailsTableDefinition tableDefinition = myTableDefinitions.get(tableName);
          if (tableDefinition != null) {
            PsiElement call = getStubOrPsiElement(arguments);
            MigrationField referenceField = new MigrationField(referencedTableName + "_id", "integer", call);
            tableDefinition.addField(referenceField);

            if (arguments.getOptionValue("polymorphic") != null) {
              MigrationField typeField = new MigrationField(referencedTableName + "_type", "string", call);
              tableDefinition.addField(typeField);
            }
          }
        }
      }
      return;
    }
    if (command.equals("column")) {
      parseColumnCall(new MyColumnCallParser(arguments, tableName));
    }
    else if (ActiveRecordType.COLUMN_TYPES.contains(command)) {
      // The command itself is the data type: t.string :title yields a title field of type string.
      parseColumnCall(new MyColumnCallParser(arguments, tableName, command));
    }
    else if (command.equals("timestamps")) {
      RailsTableDefinition tableDefinition = myTableDefinitions.get(tableName);
      if (tableDefinition != null) {
        PsiElement call = getStubOrPsiElement(arguments);
        MigrationField field = new MigrationField("created_at", "timestamp", call);
        tableDefinition.addField(field);

        field = new MigrationField("updated_at", "timestamp", call);
        tableDefinition.addField(field);
      }
    }
  }

  @NotNull
  private static PsiElement getStubOrPsiElement(@NotNull RCallArguments callArguments) {
    PsiElement call = callArguments.getCallElement();
    RCall stubParentCall = PsiTreeUtil.getStubOrPsiParentOfType(call, RCall.class);
    return stubParentCall != null ? stubParentCall : call;
  }

  /**
   * Cursor over the positional arguments of one call. Each getTableName with no bound table, each
   * getDataType with no bound type and each nextArgument consumes the next index, so the order of
   * calls decides which argument each one reads.
   */
  private static final class MyColumnCallParser {
    private final RCallArguments myArguments;
    private final @Nullable String myTableName;
    private final @Nullable String myDataType;

    /**
     * Starts at 0 and only moves forward, so one parser serves exactly one call.
     */
    private int myIndex;

    private MyColumnCallParser(@NotNull RCallArguments arguments) {
      this(arguments, null, null);
    }

    private MyColumnCallParser(@NotNull RCallArguments arguments, @Nullable String tableName) {
      this(arguments, tableName, null);
    }

    private MyColumnCallParser(@NotNull RCallArguments arguments,
                               @Nullable String tableName,
                               @Nullable String dataType) {
      myArguments = arguments;
      myTableName = tableName;
      myDataType = dataType;
    }

    @NotNull
    public PsiElement getCall() {
      return getStubOrPsiElement(myArguments);
    }

    @Nullable
    private String getDataType() {
      return myDataType != null ? myDataType : nextArgument();
    }

    @Nullable
    private String getTableName() {
      return myTableName != null ? myTableName : nextArgument();
    }

    @Nullable
    private String nextArgument() {
      return myArguments.evaluateArgument(myIndex++);
    }
  }

  /**
   * Handles calls in a change_table block. change, remove and rename edit existing columns of the
   * bound table; any other command is treated as a column definition, as in create_table.
   */
  private final class MyChangeTableCallable implements PsiCallable {
    private final String myTableName;

    private MyChangeTableCallable(final @NotNull String tableName) {
      myTableName = tableName;
    }

    @Override
    public void processCall(@NotNull RCallArguments arguments) {
      String commandName = arguments.getCommand();
      switch (commandName) {
        case "change":
          parseChangeColumnCall(new MyColumnCallParser(arguments, myTableName));
          break;

        case "remove":
          parseRemoveColumnCall(new MyColumnCallParser(arguments, myTableName));
          break;

        case "rename":
          parseRenameColumnCall(new MyColumnCallParser(arguments, myTableName));
          break;

        default:
          processTableColumnCall(myTableName, commandName, arguments);
          break;
      }
    }
  }

  /**
   * Within a create_table block every call is treated as a column definition for the bound table.
   */
  private final class MyCreateTableCallable implements PsiCallable {
    private final String myTableName;

    private MyCreateTableCallable(final @NotNull String tableName) {
      myTableName = tableName;
    }

    @Override
    public void processCall(@NotNull RCallArguments arguments) {
      processTableColumnCall(myTableName, arguments.getCommand(), arguments);
    }
  }
}
