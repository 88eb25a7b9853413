package org.jetbrains.plugins.ruby.factoryBot.model;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes.RubyFactoryBotModelCallType;
import org.jetbrains.plugins.ruby.factoryBot.lang.psi.stubs.indexes.RubyFactoryBotFactoryNameIndex;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

/**
 * Factory declaration, i.e.
 * <pre>
 * factory :user, class: "Account" do
 *   name { "Joe" }
 * end
 * </pre>
 */
public final class RubyFactoryBotFactory extends RubyFactoryBotModelBase {
  /**
   * Kept so that a parent factory is looked up in the same scope as this one.
   */
  private final SearchScope mySearchScope;

  private RubyFactoryBotFactory(@NotNull String name, @NotNull Collection<RCall> declarations, @NotNull SearchScope searchScope) {
    super(name, declarations);
    mySearchScope = searchScope;
  }

  /**
   * Never null; when nothing matches in the scope the factory has no declarations.
   */
  @NotNull
  public static RubyFactoryBotFactory findByName(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull String name) {
    return new RubyFactoryBotFactory(name, RubyFactoryBotFactoryNameIndex.getInstance().getElements(project, searchScope, name), searchScope);
  }

  /**
   * The class of the objects the factory builds: the one its class: option names, else its parent factory's, else the
   * class named after the factory (user gives User); null when that class is not found.
   */
  @Nullable
  public Symbol getInstanceSymbol() {
    return getInstanceSymbol(new HashSet<>());
  }

  @Nullable
  private Symbol getInstanceSymbol(@NotNull Set<String> visited) {
    // The name is marked before any parent is followed, so a loop such as a with parent b and b
    // with parent a stops instead of recursing.
    visited.add(myName);
    RCall call = getPrimaryDeclarationCall();
    // A factory with no declarations in scope, including a parent that was not found, gives null
    // rather than a class named after it.
    if (call == null) return null;
    String className = RubyFactoryBotModelCallType.getClassOption(call);
    if (className == null) {
      String parent = RubyFactoryBotModelCallType.getParentOption(call);
      // A parent already visited is not followed; this factory then falls back to the class named
      // after itself.
      if (parent != null && !visited.contains(parent)) return findByName(call.getProject(), mySearchScope, parent).getInstanceSymbol(visited);
      className = NamingConventions.toCamelCase(myName);
    }
    return SymbolUtil.findConstantByFQN(call.getProject(), Type.CLASS, FQN.Builder.fromString(className), call);
  }
}
