package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import java.util.List;
import java.util.Set;

/** Kinds of Kernel and Module calls told apart by the called method's name. */
public class RubyCallTypesCore {
  /**
   * Immutable; isFieldConstructor matches only these exact names.
   */
  private static final Set<String> FIELD_CONSTRUCTORS = Set.of("attr", "attr_reader", "attr_writer", "attr_accessor");

  private static boolean isCommand(org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall call, String name) {
    // A null call gives false; the command is compared by exact, case-sensitive name.
    return call != null && name.equals(call.getCommand());
  }

  /** {@code raise} or its synonym {@code fail}. */
  public static boolean isRaiseCall(RCall call) {
    return isCommand(call, "raise") || isCommand(call, "fail");
  }

  public static boolean isIncludeCall(org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall call) {
    return isCommand(call, "include");
  }

  public static boolean isPrependCall(org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall call) {
    return isCommand(call, "prepend");
  }

  public static boolean isExtendCall(RCall call) {
    return isCommand(call, "extend");
  }

  public static boolean isIncludeOrPrependCall(org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall call) {
    return isIncludeCall(call) || isPrependCall(call);
  }

  /** {@code attr_reader}, {@code attr_writer}, {@code attr_accessor} or {@code attr}: calls that make field accessors. */
  public static boolean isFieldConstructor(RCall call) {
    return call != null && call.getCommand() != null && FIELD_CONSTRUCTORS.contains(call.getCommand());
  }

  /**
   * The name of the attribute an argument of {@code attr_reader}, {@code attr_writer}, {@code attr_accessor} or
   * {@code attr} defines ({@code :foo} or {@code "foo"}), or null for any other element.
   */
  public static String getDefinedAttributeName(com.intellij.psi.PsiElement element) {
    // The element must first be an argument of such a call; the same symbol anywhere else gives
    // null.
    if (!isFieldConstructor(org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator.getByRArgument(element))) return null;
    if (element instanceof org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol symbol) return symbol.getValue();
    // A string with an expression substitution has no fixed name, so it gives null.
    if (element instanceof org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral literal
        && !literal.hasExpressionSubstitutions()) {
      return literal.getContent();
    }
    return null;
  }

  /** The class a {@code Struct.new("Point", :x)} call names (its element stands for the class). */
  public static boolean isClassName(com.intellij.psi.PsiElement element) {
    return element instanceof StructClassNameFakePsiElement;
  }

  /** {@code send(:include, Foo)} and the like: its data is what is given, the method name first. */
  public static final RubyCallType<List<FQN>> SEND_CALL = new RubyIncludeExtendCallType("send");

  /** {@code included do ... end} of a concern: its block runs in the class that includes the module. */
  public static boolean isIncludedDo(RubyCallType<?> callType) {
    // Matches by command name only, so any call type named "included" counts, not only
    // INCLUDED_DO.
    return callType != null && "included".equals(callType.getCommandName());
  }

  public static final RubyCallType<List<String>> REQUIRE_CALL = new RubyFileCallType("require");
  public static final RubyCallType<List<String>> REQUIRE_RELATIVE_CALL = new RubyFileCallType("require_relative");
  public static final RubyCallType<List<String>> LOAD_CALL = new RubyFileCallType("load");
  /** {@code autoload_at "path" do ... end}: the file its block's autoloads come from. */
  public static final RubyCallType<List<String>> AUTOLOAD_AT_CALL = new RubyAutoLoadUnderCallType("autoload_at");

  /**
   * These carry no data.
   */
  public static final RubyCallType<Void> RAISE_CALL = new EmptyCallType("raise");
  public static final RubyCallType<Void> FAIL_CALL = new EmptyCallType("fail");
  public static final RubyCallType<Void> THROW_CALL = new EmptyCallType("throw");
  public static final RubyCallType<Void> CATCH_CALL = new EmptyCallType("catch");

  /** Calls whose block runs with another self. */
  public static final RubyCallType<Void> CLASS_EVAL = new EmptyCallType("class_eval", true);
  public static final RubyCallType<Void> MODULE_EVAL = new EmptyCallType("module_eval", true);
  public static final RubyCallType<Void> INSTANCE_EVAL = new EmptyCallType("instance_eval", true);
  public static final RubyCallType<Void> INSTANCE_EXEC = new EmptyCallType("instance_exec", true);
  public static final RubyCallType<Void> INCLUDED_DO = new EmptyCallType("included", true);
}
