/*
 * Indexes include/extend calls from their stubs. For plain call stubs, each included module's
 * short name goes into the inheritance index. The call's receiver is then worked out, first from
 * an enclosing block call, then from an enclosing `included`/`extended` hook method. Receivers
 * under a `$$HOOK$$` parent are stored in the included/extended FQN index, and all others in the
 * inheritance resolution index. With no hook receiver, the receiver is rebuilt from the command
 * text and the enclosing namespace.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyIncludedExtendedFQNIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyInheritanceIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyInheritanceResolutionIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RBlockCallStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RCallStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RCodeBlockStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RMethodStub;

public class RubyIncludeExtendCallTypeIndexer implements RubyCallTypeIndexer<List<FQN>> {
  /**
   * Hook method names whose single parameter may act as the receiver of an include/extend inside
   * the hook body.
   */
  private static final Set<String> INCLUDED_EXTENDED_NAMES = Set.of("included", "extended");

  @Override
  public void indexStub(@NotNull RubyCallType<List<FQN>> callType,
                        @NotNull RPossibleCallStub<?> stub,
                        @NotNull IndexSink sink) {
    indexIncludeExtend(stub, sink);
  }

  static void indexIncludeExtend(RPossibleCallStub<?> stub, IndexSink sink) {
    // The call type is read back from the stub's own call data and cast, so the stub must carry a
    // RubyIncludeExtendCallType; an empty module list means nothing at all is indexed.
    List<FQN> data = stub.getCallData().getData((RubyIncludeExtendCallType)stub.getCallData().getCallType());
    if (data.isEmpty()) {
      return;
    }

    // Only RCallStub stubs add short names to the inheritance index; other possible-call stubs
    // still go on to receiver indexing below.
    if (stub instanceof RCallStub) {
      for (FQN fqn : data) {
        sink.occurrence(RubyInheritanceIndex.KEY, fqn.getShortName());
      }
    }

    FQN callerFQN = getIncludeExtendReceiver(stub);
    // A receiver whose parent segment is named `$$HOOK$$` marks a hook context, so it is routed to
    // the included/extended index instead of inheritance resolution.
    if (callerFQN.getCallerFQN().getShortName().equals("$$HOOK$$")) {
      RubyIncludedExtendedFQNIndex.sink(callerFQN, sink);
    }
    else {
      // FQN.INVALID is the identity sentinel returned by getIncludeExtendReceiver when no hook
      // context matched.
      if (callerFQN == FQN.INVALID) {
        callerFQN = FQN.Builder.fromString(stub.getCommand()).getCallerFQN();
        StubElement directParentContainer = stub.getParentStub();
        // Without a hook receiver, a call sitting directly in a method body is not indexed for
        // resolution.
        if (directParentContainer instanceof RMethodStub) {
          return;
        }

        FQN parentFQN = RStubNamespaceElement.getFQNForStub(stub, "");
        // If the namespace path already ends with the caller path (e.g. calling `B.include` inside
        // `B`), the namespace itself is the receiver, so the name is not doubled; otherwise the
        // two are concatenated.
        if (callerFQN == FQN.INVALID || !parentFQN.getFullPath().endsWith(callerFQN.getFullPath())) {
          callerFQN = FQN.Builder.concat(parentFQN, callerFQN);
        }
        else {
          callerFQN = parentFQN;
        }
      }
      RubyInheritanceResolutionIndex.sink(callerFQN, sink);
    }
  }

  @NotNull
  static FQN getIncludeExtendReceiver(@NotNull RPossibleCallStub<?> callStub) {
    // Applies only when the call sits directly in a code block whose parent is a block call.
    if (callStub.getParentStub() instanceof RCodeBlockStub &&
        ((RCodeBlockStub)callStub.getParentStub()).getParentStub() instanceof RBlockCallStub) {
      RCodeBlockStub codeBlockStub = (RCodeBlockStub) callStub.getParentStub();
      RBlockCallStub blockCallStub = (RBlockCallStub) codeBlockStub.getParentStub();
      // The block call is described as `receiver.command`, or just the command name when it has no
      // receiver.
      String blockCallCommand = blockCallStub.getReferenceReceiver() == null
                                ? blockCallStub.getCommandName()
                                : blockCallStub.getReferenceReceiver() + "." + blockCallStub.getCommandName();
      FQN fqnFromProvider = RubyIncludeExtendReceiverFqnProvider.getReceiverFqnInBlockCall(blockCallCommand,
                                                                                           codeBlockStub.getParameterNames(),
                                                                                           callStub.getCommand(),
                                                                                           RubyCallTypesCore
                                                                                             .isIncludeOrPrependCall(
                                                                                               (RPossibleCall)callStub.getPsi()));
      if (fqnFromProvider != null) return fqnFromProvider;
    }
    // Fallback; a null result becomes FQN.INVALID, which the indexer compares by identity.
    FQN fqnFromProvider = getReceiverFromContainingMethod(callStub, callStub.getCommand());
    return fqnFromProvider != null ? fqnFromProvider : FQN.INVALID;
  }

  @Nullable
  public static FQN getReceiverFromContainingMethod(@NotNull RStubElement<?> callStub, @NotNull String command) {
    RMethod method = RubyPsiUtil.getContainingRMethod(callStub.getPsi());

    if (method != null) {
      FQN methodQualifiedName = method.getFQNWithNesting();
      List<String> methodArgs = ContainerUtil.map(method.getArgumentInfos(), info -> info.getName());
      List<String> callComponents = StringUtil.split(command, ".");

      // Matches `def self.included(base)` with a body call such as `base.extend(X)`: a singleton
      // hook, exactly one parameter, a two-part dotted command, and its first part equal to that
      // parameter.
      if (INCLUDED_EXTENDED_NAMES.contains(methodQualifiedName.getShortName()) &&
          RObjectClass.isSingletonFQN(methodQualifiedName) &&
          methodArgs.size() == 1 &&
          callComponents.size() == 2 &&
          methodArgs.get(0).equals(callComponents.get(0))) {
        // Goes two levels up from the method's FQN, then appends the delegate hook segment and the
        // hook's name.
        return FQN.Builder.concat(FQN.Builder.concat(methodQualifiedName.getCallerFQN().getCallerFQN(),
                                                     RubyIncludedExtendedFQNIndex.DELEGATE_HOOK_FQN),
                                  methodQualifiedName.getShortName());
      }
    } else if (callStub instanceof RBlockCallStub && command.equals(RubyCallTypesCore.INCLUDED_DO.getCommandName())) {
      // Outside any method, an `included do` block call yields its namespace FQN (built with
      // `$$HOOK$$` as the name) followed by the command name.
      return FQN.Builder.concat(RStubNamespaceElement.getFQNForStub(callStub, "$$HOOK$$"), RubyCallTypesCore.INCLUDED_DO.getCommandName());
    }
    return null;
  }
}
