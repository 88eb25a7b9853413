/*
 * Read-only view of a method's annotation data: the types of its parameters, block parameters,
 * yield and return, its YARD data, a Sorbet signature and a Rails deprecation flag.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.annotations;

import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import java.util.List;
import com.intellij.openapi.project.Project;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.codeInsight.signature.RSignature;

public interface MethodAnnotationData {


  /**
   * MethodAnnotationDataImpl returns false here.
   */
  boolean doesContainInformationInheritedFromSuper();

  SerializableType getParameterType(String parameterName);

  SerializableType getBlockParameterType(String blockParameterName);

  List<SerializableType> getYieldParameterTypes();

  SerializableType getYieldReturnType();

  SerializableType getReturnType();

  YARDMethodData getYARDMethodData();

  /**
   * Gets a call's arguments and block; MethodAnnotationDataImpl ignores them and returns
   * getReturnType().
   */
  SerializableType evaluateReturnType(List<? extends RPsiElement> arguments, RCodeBlock block, Project project);

  RSignature getSorbetSignature();

  boolean getRailsDeprecationValue();

}
