/*
 * Describes a usage that is a parameter of a Ruby block. Its type is taken from the first
 * registered RubyTypeProvider that knows it. Failing that, it comes from a YARD annotation in the
 * comments attached to the usage. The scope passed to providers is the element that owns the block
 * around the parameter list.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl;

import com.intellij.psi.util.PsiTreeUtil;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RubyCommentsHelper;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RubyTypeProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.BlockParameterAccess;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyCommentsUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

public class BlockParameterAccessImpl extends AccessImpl implements BlockParameterAccess {
  @NotNull
  private final RArgumentList myBlockVariables;
  @Nullable
  private final String myHelpWithoutLeadingSharps;

  public BlockParameterAccessImpl(@NotNull final RPsiElement usage, @NotNull final RArgumentList blockVariables) {
    super(usage);
    myBlockVariables = blockVariables;
    // The comments attached to the usage itself are read at construction and reused by getType.
    myHelpWithoutLeadingSharps = RubyCommentsUtilCore.unsharpText(
      RubyCommentsUtilCore.joinComments(RubyCommentsUtilCore.getPsiComments(usage)));
  }

  @Override
  public RType getType() {
    final RPsiElement scope = getScope();
    // Providers are asked in extension-list order, and the first non-null type wins, so a provider
    // earlier in the list overrides both later providers and comments.
    for (RubyTypeProvider provider : RubyTypeProvider.EP_NAME.getExtensionList()) {
      RType type = provider.getBlockParameterType(getElement(), scope);
      if (type != null) {
        return type;
      }
    }
    // When comment text exists but holds no annotation for this name, the result is null. Only the
    // absence of comment text gives the empty type below.
    if (myHelpWithoutLeadingSharps != null) {
      final SerializableType type = RubyCommentsHelper
              .extractYARDVariableTypeAnnotationFromComment(myHelpWithoutLeadingSharps, getElement().getName(), false);
      return type != null ? type.resolve(getElement().getProject(), getElement()) : null;
    }

    return REmptyType.INSTANCE;
  }

  @NotNull
  public RPsiElement getScope() {
    // Climbs to the nearest enclosing code block and returns its parent. A parameter list outside
    // any code block throws a NullPointerException with the given message.
    return (RPsiElement)Objects.requireNonNull(PsiTreeUtil.getParentOfType(myBlockVariables, RCodeBlock.class),
                                               "Guaraneed by parser: the parent is CodeBlock").getParent();
  }
}
