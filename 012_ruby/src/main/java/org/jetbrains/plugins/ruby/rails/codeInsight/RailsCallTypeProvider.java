package org.jetbrains.plugins.ruby.rails.codeInsight;

import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyAttrCallTypeImpl;
import org.jetbrains.plugins.ruby.rails.codeInsight.callTypes.AssociationCallType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyEvalCallType;
import com.intellij.openapi.util.Pair;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.EmptyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;

/** The call types of Rails' class-level DSL. */
public final class RailsCallTypeProvider {
  /** {@code class_methods do ... end} of a concern: its block defines class methods of the including class. */
  public static final RubyCallType<Void> CLASS_METHODS_CALL = new EmptyCallType("class_methods", true);

  /** {@code self.abstract_class = true}: the model has no table. */
  public static final RubyCallType<List<String>> ABSTRACT_CLASS_CALL = new RubyEvalCallType("abstract_class");
  /** {@code table_name "posts"} and {@code set_table_name "posts"}: the model's table. */
  public static final RubyCallType<List<String>> TABLE_NAME_CALL = new RubyEvalCallType("table_name");
  /**
   * set_table_name has its own call type, so it is matched apart from table_name.
   */
  public static final RubyCallType<List<String>> SET_TABLE_NAME_CALL = new RubyEvalCallType("set_table_name");
  /**
   * The prefix and suffix calls give the parts Rails puts around a model's table name.
   */
  public static final RubyCallType<List<String>> TABLE_NAME_PREFIX_CALL = new RubyEvalCallType("table_name_prefix");
  public static final RubyCallType<List<String>> TABLE_NAME_SUFFIX_CALL = new RubyEvalCallType("table_name_suffix");
  /** {@code hide_action :a, :b}: controller methods that are no actions. */
  public static final RubyCallType<List<String>> HIDE_ACTION_CALL = new RubyEvalCallType("hide_action");
  /** The attributes of an ActiveResource {@code schema} block: {@code attribute 'name', :string}, {@code string 'title'}, .... */
  public static final RubyCallType<List<Pair<String, SerializableType>>> ATTRIBUTE_CALL = new RubyAttrCallTypeImpl("attribute", true, true);
  /**
   * The typed shorthands of a schema block. They are built like attribute, with the same two
   * flags, so all four are read alike.
   */
  public static final RubyCallType<List<Pair<String, SerializableType>>> STRING_CALL = new RubyAttrCallTypeImpl("string", true, true);
  public static final RubyCallType<List<Pair<String, SerializableType>>> INTEGER_CALL = new RubyAttrCallTypeImpl("integer", true, true);
  public static final RubyCallType<List<Pair<String, SerializableType>>> FLOAT_CALL = new RubyAttrCallTypeImpl("float", true, true);
  /** The association macros of ActiveRecord models. */
  public static final RubyCallType<AssociationCallType.MyData> HAS_MANY_CALL = new AssociationCallType("has_many");
  /**
   * All association macros share AssociationCallType, so each gives MyData and is kept in the
   * stubs.
   */
  public static final RubyCallType<AssociationCallType.MyData> HAS_AND_BELONGS_TO_MANY_CALL = new AssociationCallType("has_and_belongs_to_many");
  public static final RubyCallType<AssociationCallType.MyData> HAS_ONE_CALL = new AssociationCallType("has_one");
  public static final RubyCallType<AssociationCallType.MyData> BELONGS_TO_CALL = new AssociationCallType("belongs_to");
  /** {@code alias_attribute :new_name, :old_name}: reader and writer aliases of an attribute. */
  public static final RubyCallType<List<String>> ALIAS_ATTRIBUTE_CALL = new RubyRailsAliasAttributeCallType();
}
