/*
 * Models FactoryBot calls that declare something under a name, storing each call's evaluated name,
 * aliases, class, parent and scope context in a RubyFactoryBotCallTypeData built by the subclass's
 * getCallData. The base isCompatible requires at least one argument and a call inside a block
 * accepted by RubyFactoryBotCallTypeProvider.isInFactoryBotDefineOrModifyBlockCall; subclasses
 * narrow this further. The structure view and scope-context lookups read that stored data back,
 * from either a PSI call or a stub. The static getters give other code the same data for any call,
 * returning null or an empty list when the call resolved to some other call type.
 */
package org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes;

import com.intellij.navigation.ItemPresentation;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.factoryBot.lang.psi.impl.RubyFactoryBotModelFakePsiElement;
import org.jetbrains.plugins.ruby.factoryBot.psi.presentation.RubyFactoryBotPresentationUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.CallTypeWithStructurePresentation;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeWithScopeContext;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RBlockCallStub;

public abstract class RubyFactoryBotModelCallType extends RubyCallTypeBase<RubyFactoryBotCallTypeData>
  implements CallTypeWithStructurePresentation, RubyCallTypeWithScopeContext {
  /**
   * Package-private, so only call types in this package can extend it; the name is handed to
   * RubyCallTypeBase unchanged.
   */
  RubyFactoryBotModelCallType(@NotNull String name) {
    super(name);
  }

  @Override
  @NotNull
  public RPsiElement getStructureViewElement(@NotNull RPossibleCall possibleCall) {
    // A block call is unwrapped to its inner call, because the named arguments and the call data
    // belong to that call, not to the block.
    RPossibleCall call = possibleCall instanceof RBlockCall ? ((RBlockCall)possibleCall).getCall() : possibleCall;
    String name = call.getData(this).getName();
    RPsiElement structureViewElement;
    // A fake element is made only for an RCall whose name evaluated to non-null; otherwise the
    // original possibleCall, block included, is shown as is.
    if (call instanceof RCall && name != null) {
      structureViewElement = new RubyFactoryBotModelFakePsiElement((RCall)call, name);
    }
    else {
      structureViewElement = possibleCall;
    }
    return structureViewElement;
  }

  @NotNull
  @Override
  public ItemPresentation getPresentation(@NotNull RPossibleCall call) {
    return RubyFactoryBotPresentationUtil.getModelPresentation(call);
  }
  @NotNull
  @Override
  public FQN getScopeContext(@NotNull RPossibleCall call) {
    return call.getData(this).getScopeContext();
  }

  @NotNull
  @Override
  public FQN getScopeContext(@NotNull RBlockCallStub callStub) {
    // Stub variant of the method above: it reads the same data from the stub, so the answer does
    // not depend on whether the PSI is loaded.
    return callStub.getCallData().getData(this).getScopeContext();
  }

  @Override
  public boolean isCompatible(@NotNull RPossibleCall call) {
    // A call with no arguments has no name to evaluate, so it is rejected before the
    // enclosing-block search runs.
    return !call.getArguments().isEmpty() && RubyFactoryBotCallTypeProvider.isInFactoryBotDefineOrModifyBlockCall(call);
  }

  @Override
  public boolean isPersistent() {
    // Persistent call data is what lets the stub overload of getScopeContext find it through
    // callStub.getCallData().
    return true;
  }

  @Nullable
  public static String getName(@NotNull RPossibleCall call) {
    // Each static getter first checks the resolved call type, because getData needs the exact
    // model call type instance as its key.
    RubyCallType<?> callType = call.getCallType();
    return (callType instanceof RubyFactoryBotModelCallType) ? call.getData((RubyFactoryBotModelCallType)callType).getName() : null;
  }
  @NotNull
  public static List<String> getNames(@NotNull RPossibleCall call) {
    RubyCallType<?> callType = call.getCallType();
    return (callType instanceof RubyFactoryBotModelCallType) ? call.getData((RubyFactoryBotModelCallType)callType).getNames() : Collections.emptyList();
  }

  @NotNull
  public static List<String> getAliasesOption(@NotNull RPossibleCall call) {
    RubyCallType<?> callType = call.getCallType();
    return (callType instanceof RubyFactoryBotModelCallType) ? call.getData((RubyFactoryBotModelCallType)callType).getAliases() : Collections.emptyList();
  }

  @Nullable
  public static String getClassOption(@NotNull RPossibleCall call) {
    RubyCallType<?> callType = call.getCallType();
    return (callType instanceof RubyFactoryBotModelCallType) ? call.getData((RubyFactoryBotModelCallType)callType).getClassName() : null;
  }

  @Nullable
  public static String getParentOption(@NotNull RPossibleCall call) {
    RubyCallType<?> callType = call.getCallType();
    return (callType instanceof RubyFactoryBotModelCallType) ? call.getData((RubyFactoryBotModelCallType)callType).getParent() : null;
  }
}
