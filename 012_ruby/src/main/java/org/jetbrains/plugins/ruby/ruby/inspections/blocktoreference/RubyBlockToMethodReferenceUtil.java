/*
 * Decides whether a block call's block can become a method reference, and performs the rewrite. A
 * block qualifies only if it has exactly one statement, no `rescue`, `ensure` or `else` parts, no
 * template-language fragments, and only simple parameters. The statement's descriptor arguments
 * must also equal the parameter names in order. `replaceBlock` then rebuilds the call text with
 * the reference as its final argument and replaces the whole block call.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.blocktoreference;

import com.intellij.psi.templateLanguages.OuterLanguageElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactory;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RBodyStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RBlockArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RLambdaCall;

public final class RubyBlockToMethodReferenceUtil {
  private RubyBlockToMethodReferenceUtil() {
  }

  /**
   * Example: for `list.map { |x| x.name }`, the statement `x.name` yields `["x"]`, which equals
   * the parameters, so `&:name` is returned. For `{ |x, y| y.foo(x) }`, `["y", "x"]` differs from
   * `["x", "y"]` and null is returned.
   */
  public static @Nullable MethodDescriptor getBlockMethodDescriptor(@NotNull RBlockCall blockCall) {
    RCodeBlock block = blockCall.getBlock();
    RPsiElement statement = getBlockStatement(block);
    if (statement == null) {
      return null;
    }
    List<String> parameters = getSimpleBlockParameterNames(block);
    if (parameters == null) {
      return null;
    }

    MethodDescriptor descriptor = MethodDescriptor.fromElement(statement);
    // Comparison is by text and order, so `{ |x| x.foo(x) }` fails because `["x", "x"]` has two
    // entries.
    if (descriptor == null || !parameters.equals(descriptor.getArguments())) {
      return null;
    }
    return descriptor;
  }

  public static void replaceBlock(@NotNull RBlockCall blockCall, @NotNull String reference) {
    RPossibleCall possibleCall = blockCall.getCall();
    RPossibleCall newCall;
    RListOfExpressions arguments = getListOfExpressions(possibleCall);
    if (arguments != null) {
      // Example: `foo(1) { ... }` is reparsed from its call text, then the reference is added to
      // the copied argument list, giving `foo(1, &:name)`.
      newCall = (RPossibleCall)RubyElementFactoryCore.createElementFromText(blockCall, possibleCall.getText());
      RListOfExpressions newArguments = getListOfExpressions(newCall);
      // A copy parsed from the same call text is expected to be the same call kind, so it also has
      // an argument list.
      assert newArguments != null;
      newArguments.add(RubyElementFactory.createArgumentToBlockFromText(blockCall, reference));
    }
    else {
      // Calls without an argument list get one in parentheses: `list.map` becomes
      // `list.map(&:name)`.
      newCall = (RPossibleCall)RubyElementFactoryCore.createElementFromText(blockCall, possibleCall.getText() + "(" + reference + ")");
    }
    // Replacing the whole block call drops the block, leaving only the rebuilt call.
    blockCall.replace(newCall);
  }

  private static @Nullable RPsiElement getBlockStatement(@NotNull RCodeBlock block) {
    if (isComplexCodeBlock(block)) {
      return null;
    }
    RCompoundStatement compoundStatement = block.getCompoundStatement();
    List<RPsiElement> statements = compoundStatement.getStatements();
    // Empty blocks and blocks with several statements cannot collapse to a single method
    // reference.
    if (statements.size() != 1) {
      return null;
    }
    return statements.get(0);
  }

  private static @Nullable List<String> getSimpleBlockParameterNames(@NotNull RCodeBlock block) {
    RBlockArgumentList arguments = block.getBlockArguments();
    if (arguments == null) {
      // No parameter list means no names, which matches only descriptors without arguments.
      return Collections.emptyList();
    }
    List<ArgumentInfo> argumentInfos = arguments.getArgumentInfos();
    // Any non-simple parameter rejects the whole block, so it is never reported.
    if (ContainerUtil.exists(argumentInfos, argumentInfo -> argumentInfo.getType() != ArgumentInfo.Type.SIMPLE)) {
      return null;
    }
    return ContainerUtil.map(argumentInfos, ArgumentInfo::getName);
  }

  private static boolean isComplexCodeBlock(@NotNull RCodeBlock block) {
    RBodyStatement statement = block.getBodyStatement();
    if (statement == null) {
      // A block without a body statement has no `rescue`, `ensure` or `else` parts to rule it out.
      return false;
    }
    if (!statement.getRescueBlocks().isEmpty() || statement.getEnsureBlock() != null || statement.getElseBlock() != null) {
      return true;
    }
    // Embedded template-language code inside the body would be lost by the rewrite, so such blocks
    // count as complex.
    return Arrays.stream(statement.getCompoundStatement().getChildren()).anyMatch(p -> p instanceof OuterLanguageElement);
  }

  private static @Nullable RListOfExpressions getListOfExpressions(@NotNull RPossibleCall possibleCall) {
    if (possibleCall instanceof RCall) {
      return ((RCall)possibleCall).getCallArguments();
    }
    if (possibleCall instanceof RLambdaCall) {
      return ((RLambdaCall)possibleCall).getCallArguments();
    }
    // Other call kinds return null, which makes `replaceBlock` append a parenthesised argument.
    return null;
  }
}
