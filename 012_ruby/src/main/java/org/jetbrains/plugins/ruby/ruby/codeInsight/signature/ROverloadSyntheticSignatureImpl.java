/*
 * Immutable holder of one overload's parameter list and optional YARD data, supplying the
 * accessors the interface's default match check reads.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.signature;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.YARDMethodData;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;

import java.util.List;

public final class ROverloadSyntheticSignatureImpl implements ROverloadSyntheticSignature {
  private final List<ArgumentInfo> myParametersInfo;
  private final YARDMethodData myYardMethodData;

  public ROverloadSyntheticSignatureImpl(@NotNull List<ArgumentInfo> parametersInfo, @Nullable YARDMethodData yardMethodData) {
    // List.copyOf takes an unmodifiable snapshot, so later changes to the caller's list do not
    // alter this signature, and it throws on null elements.
    myParametersInfo = List.copyOf(parametersInfo);
    myYardMethodData = yardMethodData;
  }

  @Override
  public @NotNull List<ArgumentInfo> getParametersInfo() {
    return myParametersInfo;
  }

  @Override
  public @Nullable YARDMethodData getYardMethodData() {
    return myYardMethodData;
  }
}
