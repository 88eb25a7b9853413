/*
 * Describes a usage of a method parameter. A type is supplied only for a block parameter (`&blk`),
 * which is always typed as Proc. Every other parameter gets null, leaving its type to other
 * inference.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.MethodParameterAccess;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

public class MethodParameterAccessImpl extends AbstractParameter implements MethodParameterAccess {
  public MethodParameterAccessImpl(@NotNull final RPsiElement usage, @NotNull final RArgument argument, @NotNull final RMethod method) {
    super(usage, argument, method);
  }

  @Nullable
  @Override
  public RType getType() {
    final RArgument argument = getArgument();
    // Ordinary, optional and splat parameters return null here. Only the block kind continues.
    if (!argument.getType().isBlock()) return null;
    // Builds the fully qualified name `Proc` and resolves it in the usage's project with the usage
    // as context.
    return SerializableTypeUtil.createFullyQualifiedType("Proc").resolve(getElement().getProject(), getElement());
  }
}
