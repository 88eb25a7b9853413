/*
 * Holds what one factory_bot factory call declares: an optional name, its aliases, an optional
 * class name and parent, and the scope FQN it sits in. Instances are immutable and compare by all
 * five fields. They are written to a stub stream and read back from it in one fixed field order.
 * getNames joins the name and the aliases into one list for lookups by any of them.
 */
package org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.containers.ContainerUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.StringRefList;

public final class RubyFactoryBotCallTypeData {

  @Nullable private final String myName;
  @NotNull private final List<String> myAliases;
  @Nullable private final String myClassName;
  @Nullable private final String myParent;
  @NotNull private final FQN myScopeContext;

  RubyFactoryBotCallTypeData(@Nullable String name,
                             @NotNull List<String> aliases,
                             @Nullable String className,
                             @Nullable String parent,
                             @NotNull FQN scopeContext) {
    myName = name;
    // The aliases are copied and wrapped read-only, so later changes to the caller's list don't
    // show here, and getAliases callers can't change this object.
    myAliases = Collections.unmodifiableList(new ArrayList<>(aliases));
    myClassName = className;
    myParent = parent;
    myScopeContext = scopeContext;
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;

    RubyFactoryBotCallTypeData data = (RubyFactoryBotCallTypeData)obj;
    // Name, class name and parent may be null, so they go through Objects.equals. Aliases and
    // scope are non-null and are compared directly.
    return Objects.equals(myName, data.myName) &&
           myAliases.equals(data.myAliases) &&
           Objects.equals(myClassName, data.myClassName) &&
           Objects.equals(myParent, data.myParent) &&
           myScopeContext.equals(data.myScopeContext);
  }

  @NotNull
  public List<String> getAliases() {
    return myAliases;
  }

  @Nullable
  public String getClassName() {
    return myClassName;
  }

  @Nullable
  public String getName() {
    return myName;
  }

  @NotNull
  public List<String> getNames() {
    // For example, name "user" with aliases ["admin"] gives ["user", "admin"]. With a null name,
    // the aliases list itself is returned.
    return myName != null
           ? ContainerUtil.prepend(myAliases, myName)
           : myAliases;
  }

  @Nullable
  public String getParent() {
    return myParent;
  }

  @NotNull
  public FQN getScopeContext() {
    return myScopeContext;
  }

  @Override
  public int hashCode() {
    // Mixes the same five fields as equals with the usual multiplier 31, so objects that are equal
    // also hash equal.
    int result = Objects.hashCode(myName);
    result = 31 * result + myAliases.hashCode();
    result = 31 * result + Objects.hashCode(myClassName);
    result = 31 * result + Objects.hashCode(myParent);
    result = 31 * result + myScopeContext.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return String.format(
      "RubyFactoryBotCallTypeData{myName='%s', myAliases=%s, myClassName='%s', myParent='%s', myScopeContext=%s}",
      myName, myAliases, myClassName, myParent, myScopeContext);
  }

  @NotNull
  public static RubyFactoryBotCallTypeData deserialize(@NotNull StubInputStream inputStream) throws IOException {
    // Fields are read in exactly the order serialize writes them: name, aliases, class name,
    // parent, scope. Reordering either method alone misreads every stored stub.
    String name = inputStream.readNameString();
    List<String> aliases = StringRefList.deserialize(inputStream).getStrings();
    String className = inputStream.readNameString();
    String parent = inputStream.readNameString();
    FQN scopeContext = FQN.Serialization.deserialize(inputStream);
    return new RubyFactoryBotCallTypeData(name, aliases, className, parent, scopeContext);
  }

  public static void serialize(@NotNull RubyFactoryBotCallTypeData data, @NotNull StubOutputStream outputStream) throws IOException {
    // The write order here must stay in step with deserialize.
    outputStream.writeName(data.myName);
    StringRefList.serialize(data.myAliases, outputStream);
    outputStream.writeName(data.myClassName);
    outputStream.writeName(data.myParent);
    FQN.Serialization.serialize(data.myScopeContext, outputStream);
  }
}
