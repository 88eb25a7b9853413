/*
 * Models a named FactoryBot definition as its name plus the Ruby calls that declare it, and
 * exposes those calls as fake PSI elements tagged with that name. Subclasses fill the declaration
 * list through the package-private constructor, and the primary declaration is picked from that
 * list on each request.
 */
package org.jetbrains.plugins.ruby.factoryBot.model;

import com.intellij.openapi.util.NlsSafe;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes.RubyFactoryBotCallTypeProvider;
import org.jetbrains.plugins.ruby.factoryBot.lang.psi.impl.RubyFactoryBotModelFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public abstract class RubyFactoryBotModelBase {
  @NlsSafe
  protected final String myName;
  protected final List<RCall> myDeclarations;

  RubyFactoryBotModelBase(@NotNull String name,
                          @NotNull Collection<RCall> declarations) {
    myName = name;
    // Copied into a new list, so later changes to the caller's collection do not alter this model.
    myDeclarations = new ArrayList<>(declarations);
  }

  @NotNull
  @NlsSafe
  public String getName() {
    return myName;
  }

  @NotNull
  public List<RubyFactoryBotModelFakePsiElement> getDeclarations() {
    // Builds new wrapper elements on every call, one per stored declaration and in the same order.
    return ContainerUtil.map(myDeclarations, it -> new RubyFactoryBotModelFakePsiElement(it, myName));
  }

  @Nullable
  public RubyFactoryBotModelFakePsiElement getPrimaryDeclaration() {
    return ObjectUtils.doIfNotNull(getPrimaryDeclarationCall(), it -> new RubyFactoryBotModelFakePsiElement(it, myName));
  }

  @Nullable
  protected RCall getPrimaryDeclarationCall() {
    // Prefers the first declaration inside a FactoryBot define block and otherwise falls back to
    // the first declaration in the list. For example, given [a, b] where only b is in a define
    // block, the result is b. An empty list gives null.
    return myDeclarations.stream().filter(RubyFactoryBotCallTypeProvider::isInFactoryBotDefineBlockCall)
      .findFirst()
      .orElse(ContainerUtil.getFirstItem(myDeclarations));
  }
}
