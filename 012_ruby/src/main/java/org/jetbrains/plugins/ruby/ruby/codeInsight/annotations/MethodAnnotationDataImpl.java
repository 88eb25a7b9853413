package org.jetbrains.plugins.ruby.ruby.codeInsight.annotations;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.signature.RSignature;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

import java.util.List;

/**
 * What a method's annotations say: its YARD data, whether Rails marks it deprecated, and its signature. A type is
 * taken from the YARD data first, then from the signature.
 */
public final class MethodAnnotationDataImpl implements MethodAnnotationData {
  private final YARDMethodData myYardMethodData;
  private final boolean myRailsDeprecation;
  private final RSignature mySorbetSignature;

  /**
   * Either source may be null; with neither, the type getters return null and the yield types are
   * empty.
   */
  public MethodAnnotationDataImpl(@Nullable YARDMethodData yardMethodData, boolean railsDeprecation,
                                  @Nullable RSignature sorbetSignature) {
    myYardMethodData = yardMethodData;
    myRailsDeprecation = railsDeprecation;
    mySorbetSignature = sorbetSignature;
  }

  @Override
  public boolean doesContainInformationInheritedFromSuper() {
    // This data is never merged from a superclass.
    return false;
  }

  @Override
  public SerializableType getParameterType(String parameterName) {
    SerializableType type = myYardMethodData != null ? myYardMethodData.getParameterType(parameterName) : null;
    // The YARD type wins whenever it is non-null, even if the signature declares another. The
    // signature is consulted only on null.
    return type != null || mySorbetSignature == null ? type : mySorbetSignature.getParameterType(parameterName);
  }

  /** The type the block parameter of that name gets: YARD's {@code @yieldparam} types are unnamed, so none. */
  @Override
  public SerializableType getBlockParameterType(String blockParameterName) {
    return null;
  }

  @Override
  public List<SerializableType> getYieldParameterTypes() {
    // Yield types come only from YARD; the signature adds none.
    return myYardMethodData != null ? myYardMethodData.getYieldParamTypes() : List.of();
  }

  @Override
  public SerializableType getYieldReturnType() {
    // No source here declares a yield return type.
    return null;
  }

  @Override
  public SerializableType getReturnType() {
    SerializableType type = myYardMethodData != null ? myYardMethodData.getReturnType() : null;
    // Same order as parameters: YARD first, then the signature.
    return type != null || mySorbetSignature == null ? type : mySorbetSignature.getReturnType();
  }

  @Override
  public YARDMethodData getYARDMethodData() {
    return myYardMethodData;
  }

  /** The declared return type; the arguments and block of a call do not change it. */
  @Override
  public SerializableType evaluateReturnType(List<? extends RPsiElement> arguments, RCodeBlock block, Project project) {
    return getReturnType();
  }

  @Override
  public RSignature getSorbetSignature() {
    return mySorbetSignature;
  }

  @Override
  public boolean getRailsDeprecationValue() {
    return myRailsDeprecation;
  }
}
