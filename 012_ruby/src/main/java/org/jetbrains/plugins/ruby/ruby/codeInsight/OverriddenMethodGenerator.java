/*
 * Extension point for generating overridden methods in Ruby classes. The static helpers walk every
 * registered generator in extension order. generate and createMember return the first non-null
 * answer, or null when none gives one. getOverridableTypes widens the method types with each
 * generator's supported type.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight;

import com.intellij.codeInsight.generation.ClassMember;
import com.intellij.openapi.extensions.ExtensionPointName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.actions.generate.RubyClassMember;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public abstract class OverriddenMethodGenerator {
  public static final ExtensionPointName<OverriddenMethodGenerator> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.overriddenMethodGenerator");

  public abstract Type getSupportedType();

  @Nullable
  public abstract String generateOverriddenMethod(ClassMember baseMember, @NotNull LanguageLevel languageLevel);

  @Nullable
  public abstract RubyClassMember createMemberToOverride(Symbol symbol);

  @Nullable
  public static String generate(ClassMember baseMember, @NotNull LanguageLevel languageLevel) {
    // The order of the extension list decides which generator wins when several could handle the
    // same member.
    for (OverriddenMethodGenerator generator : EP_NAME.getExtensionList()) {
      String result = generator.generateOverriddenMethod(baseMember, languageLevel);
      if (result != null) return result;
    }
    return null;
  }

  @Nullable
  public static RubyClassMember createMember(Symbol symbol) {
    // Same first-match rule as generate, applied to turning a symbol into an overridable member.
    for (OverriddenMethodGenerator generator : EP_NAME.getExtensionList()) {
      RubyClassMember member = generator.createMemberToOverride(symbol);
      if (member != null) return member;
    }
    return null;
  }

  public static TypeSet getOverridableTypes() {
    // Starts from Types.METHODS, so with no extensions registered only method types are
    // overridable; each extension can only add types.
    TypeSet result = Types.METHODS;
    for (OverriddenMethodGenerator generator : EP_NAME.getExtensionList()) {
      result = result.union(generator.getSupportedType());
    }
    return result;
  }
}
