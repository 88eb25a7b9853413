/*
 * Contributes dynamic RSpec matcher methods to symbol resolution. A call qualifies when its
 * command is one of the known RSpec::Matchers define forms, or when it is made inside a file under
 * an RSpec library path. For such a call, process checks that the invocation point lies in test
 * sources. It then gives the processor one instance-method symbol, named after the call's first
 * argument and owned by the RSpec 2.x matchers module. Calls on a receiver named Data are
 * excluded.
 */
package org.jetbrains.plugins.ruby.testing.rspec.codeInsight;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.TestSourcesFilter;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.Processor;

import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.PsiElementSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeRegistry;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyEvalCallType;

public class RSpecDefineMatcherCallType extends RubyEvalCallType {

  public static final String DEFINE_ID = "define";
  public static final String MATCHER_ID = "matcher";
  public static final String NEGATED_MATCHER_ID = "define_negated_matcher";

  public static final String RSPEC_MATCHERS_MODULE_SHORT_NAME = "Matchers";
  private static final String RSPEC_MATCHERS_FQN = "RSpec::Matchers";
  private static final String PREFIX = RSPEC_MATCHERS_FQN;
  /**
   * These are the exact commands accepted once the command starts with RSpec::Matchers, e.g.
   * "RSpec::Matchers::DSL.matcher". A command like "RSpec::Matchers.foo" starts with the prefix
   * but matches none of them, so it is rejected even inside an RSpec source file.
   */
  private static final List<String> PRESENTATIONS = List.of(
    RSPEC_MATCHERS_FQN + "." + DEFINE_ID,
    RSPEC_MATCHERS_FQN + "." + MATCHER_ID,
    RSPEC_MATCHERS_FQN + "." + NEGATED_MATCHER_ID,
    RSPEC_MATCHERS_FQN + "::DSL" + "." + DEFINE_ID,
    RSPEC_MATCHERS_FQN + "::DSL" + "." + MATCHER_ID,
    RSPEC_MATCHERS_FQN + "::DSL" + "." + NEGATED_MATCHER_ID
  );

  private static final String RSPEC_SRC_FILE_MARKER = "/lib/rspec/";

  public RSpecDefineMatcherCallType(@NonNls String id) {
    super(id);
  }

  @Override
  public boolean isCompatible(@NotNull RPossibleCall call) {
    // Calls on a receiver named Data are rejected, so Data.define is never treated as a matcher
    // definition.
    return super.isCompatible(call) && !RubyCallTypeRegistry.hasReceiverWithName(call, "Data");
  }

  @Override
  public boolean process(@NotNull Processor<? super Symbol> processor, @NotNull Symbol symbol, @NotNull RCall call, PsiElement invocationPoint) {
    String command = call.getCommand();
    boolean isRspecDefineCall = isRSpecDefineCall(command, PsiUtilCore.getVirtualFile(call));
    VirtualFile virtualFile = RubyPsiUtil.getVirtualFileFromElement(invocationPoint);
    // Both conditions must hold: the call is a matcher definition, and the place being resolved
    // lies in the project's test sources. Otherwise nothing is added and processing continues by
    // returning true.
    if (isRspecDefineCall && virtualFile!= null && TestSourcesFilter.isTestSources(virtualFile, call.getProject())) {
      if(!processDynamicMatcherMethod(processor, call)) return false;
    }
    return true;
  }

  private static boolean isRSpecDefineCall(@NotNull String command, @Nullable VirtualFile file) {
    if (command.startsWith(PREFIX)) {
      for (String presentation : PRESENTATIONS) {
        if (presentation.equals(command)) {
          return true; // we handle only matcher definition methods here
        }
      }
    } else if (command.equals("Factory.define")) {
      return false; // Factory.define is not a matcher definition
    } else if (file != null && file.getUrl().contains(RSPEC_SRC_FILE_MARKER)) {
      return true;
    }
    return false;
  }

  private static boolean processDynamicMatcherMethod(Processor<? super Symbol> processor, RCall call) {
    List<String> callArguments = call.getData();
    String matcher_name = getMatcherName(callArguments);
    // When there is no usable name, because there are no arguments or the first one is not a
    // method name, nothing is added and processing goes on.
    if (matcher_name == null) return true;
    Project project = call.getProject();
    // The new symbol belongs to the RSpec 2.x matchers module. If that module cannot be found in
    // the project, the matcher is skipped without error.
    Symbol matchersModule = SymbolUtil.findConstantByFQN(project, Type.MODULE, RSpecSymbolProvider.RSPEC_2x_MATCHERS_MODULE_FQN, null);
    if (matchersModule != null) {
      return processor.process(new PsiElementSymbol<>(call, matcher_name, Type.INSTANCE_METHOD, matchersModule));
    }
    return true;
  }

  @Nullable
  static String getMatcherName(@NotNull List<String> callArguments) {
    if (callArguments.isEmpty()) return null;
    String matcher_name = callArguments.get(0);
    // Only the first argument counts: for call data ["be_even"] the name is be_even. A first
    // argument that TextUtil rejects as a method name yields null.
    if (!TextUtil.isMethodName(matcher_name)) return null;
    return matcher_name;
  }

}
