/*
 * Supplies the call types that let Ruby code insight recognize RSpec DSL calls such as
 * require_rspec, let, subject, matcher definitions and example-group helpers. Most fixed call
 * types are public static constants, so each one is built once and shared. registerCallTypes
 * builds a single stream from these constants and then adds one shared-group reference type and
 * one shared-context type for each name in RSpecUtil's name collections. It registers every
 * element of that stream with the given registry.
 */
package org.jetbrains.plugins.ruby.testing.rspec.codeInsight;

import com.google.common.collect.Streams;
import com.intellij.icons.AllIcons;

import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValue;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValueUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyAliasCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeRegistry;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyEvalCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyFileCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.StringCallType;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;

public final class RSpecCallTypeProvider implements RubyCallTypeProvider {
  static private final String REQUIRE_RSPEC_COMMAND = "require_rspec";

  /**
   * Treats require_rspec arguments as file references under the "rspec/" prefix. It also accepts
   * the call in array-indexing form and shows it with the aspect node icon.
   */
  public static final RubyCallType<List<String>> REQUIRE_RSPEC_CALL = (new RubyFileCallType(REQUIRE_RSPEC_COMMAND) {
    @Override
    public String getPrefix() {
      return "rspec/";
    }

    @Override
    public boolean canBeArrayIndexing() {
      return true;
    }

  }).withIcon(() -> AllIcons.Nodes.Aspect);

  public static final RubyCallType<List<String>> HELPER_NAME_CALL = new StringCallType("helper_name") {
    @Override
    public @NotNull
    StringValue evaluateArgument(@NotNull RPsiElement element) {
      // If an argument cannot be evaluated, this returns a constant value built from an empty
      // string instead of failing. Otherwise the element's raw source text becomes the constant as
      // it is, without being evaluated.
      if (!RubyEvalCallType.isValidElementForArg(element)) return StringValueUtil.createConstantStringValue("");
      return StringValueUtil.createConstantStringValue(RubyPsiUtilCore.getElementText(element));
    }
  };

  /**
   * These three matcher-definition call types share one class and differ only in their command id:
   * define, matcher or define_negated_matcher.
   */
  public static final RubyCallType<List<String>> DYNAMIC_MATCHER_METHOD_DEFINE_CALL = new RSpecDefineMatcherCallType(RSpecDefineMatcherCallType.DEFINE_ID);
  public static final RubyCallType<List<String>> DYNAMIC_MATCHER_METHOD_MATCHER_CALL = new RSpecDefineMatcherCallType(RSpecDefineMatcherCallType.MATCHER_ID);
  public static final RubyCallType<List<String>> DYNAMIC_MATCHER_METHOD_NEGATED_MATCHER_CALL = new RSpecDefineMatcherCallType(RSpecDefineMatcherCallType.NEGATED_MATCHER_ID);

  /**
   * let and let! are symbol-defining call types, while subject and subject! below use a
   * subject-specific variant.
   */
  public static final RubyCallType<List<String>> LET_CALL = new RSpecSymbolDefiningCallType("let");
  public static final RubyCallType<List<String>> LET_BEFORE_CALL = new RSpecSymbolDefiningCallType("let!");
  public static final RubyCallType<List<String>> SUBJECT_CALL = new RSpecSubjectDefiningCallType("subject");
  public static final RubyCallType<List<String>> SUBJECT_BANG_CALL = new RSpecSubjectDefiningCallType("subject!");
  public static final RubyCallType<List<String>> DEFINE_EXAMPLE_METHOD_CALL = new RubyDefineExampleMethodCallType("define_example_method");
  public static final RubyCallType<List<String>> DEFINE_NESTED_SHARED_GROUP_METHOD = new RubyDefineExampleMethodCallType("define_nested_shared_group_method");
  public static final RubyCallType<List<String>> ALIAS_EXAMPLE_TO_CALL = new RubyDefineExampleGroupMethodCallType("alias_example_to") ;
  /**
   * This one is private, so it is reachable only through registration. Unlike alias_example_to, it
   * reports that closure statements are not inside a code block.
   */
  private static final RubyCallType<List<String>> DEFINE_EXAMPLE_GROUP_METHOD_CALL = new RubyDefineExampleGroupMethodCallType("define_example_group_method") {
    @Override
    public boolean isClosureStatementsInsideCodeBlock() {
      return false;
    }
  };
  public static final RubyCallType<List<String>> ALIAS_MATCHER_CALL = new RubyAliasCallType("alias_matcher");

  @Override
  public void registerCallTypes(@NotNull final RubyCallTypeRegistry registry) {
    // Fixed types are registered first and dynamic ones after them. A name that appears in both
    // RSpecUtil collections yields two distinct call types, one of each kind.
    Streams.concat(Stream.of(REQUIRE_RSPEC_CALL,
                             HELPER_NAME_CALL,

                             DEFINE_EXAMPLE_GROUP_METHOD_CALL,
                             DEFINE_EXAMPLE_METHOD_CALL,
                             DEFINE_NESTED_SHARED_GROUP_METHOD,
                             ALIAS_EXAMPLE_TO_CALL,
                             ALIAS_MATCHER_CALL,

                             DYNAMIC_MATCHER_METHOD_DEFINE_CALL,
                             DYNAMIC_MATCHER_METHOD_MATCHER_CALL,
                             DYNAMIC_MATCHER_METHOD_NEGATED_MATCHER_CALL,

                             LET_CALL,
                             LET_BEFORE_CALL,
                             SUBJECT_CALL,
                             SUBJECT_BANG_CALL
    ),
                   RSpecUtil.CALL_SHARED_EXAMPLE_GROUP_REF_NAMES.stream().map(RSpecSharedGroupRefCallType::new),
                   RSpecUtil.CALL_SHARED_EXAMPLE_GROUP_NAMES.stream().map(RubyRSpecSharedContextCallType::new))
           .forEach(registry::registerCallType);
  }
}
