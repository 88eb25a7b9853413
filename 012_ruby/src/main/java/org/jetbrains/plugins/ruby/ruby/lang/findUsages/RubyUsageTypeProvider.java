/*
 * Sorts a PSI element found by find-usages into a UsageType group for the usages view.
 * getUsageType tests a fixed sequence of syntactic positions and returns the group of the first
 * one that matches. These cover qualified constant access, class and module bodies, superclass
 * clauses, commands the element is passed to, defined? blocks, literals, resolved symbol kind,
 * declarations, require/load calls, aliases, rescue lists and plain reads. Because the first match
 * wins, moving a check changes which group an element lands in whenever several would apply.
 * getType resolves the element's reference through the cached resolver to get the symbol kind used
 * by the method and attribute checks.
 */
package org.jetbrains.plugins.ruby.ruby.lang.findUsages;

import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.usages.impl.rules.UsageType;
import com.intellij.usages.impl.rules.UsageTypeProvider;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.RubyUsageAnalyzerCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RDefinedStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RSuperClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.RBaseStringNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.RAliasStatementNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.blocks.RRescueBlockNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.arguments.RArgumentNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.names.RNameNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RListOfExpressionsNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RReferenceBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RReferenceNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyFileCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyIncludeExtendCallTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RColonReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RTopConstReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RFName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RVariable;

public final class RubyUsageTypeProvider implements UsageTypeProvider {

  /**
   * Marks an element that a reference resolved to only as a text occurrence; getUsageType reports
   * it as untyped each time it is asked.
   */
  public static final Key<Boolean> TEXT_OCCURRENCE_KEY = new Key<>("Ruby.Text.Occurrence");

  /**
   * The only group constant declared public; the rest are used only inside getUsageType.
   */
  public static final UsageType MESSAGE_SEND = new UsageType(RBundle.messagePointer("find.usages.ruby.message.send.group"));
  private static final UsageType UNTYPED = new UsageType(RBundle.messagePointer("find.usages.ruby.untyped.group"));
  private static final UsageType DECLARATION = new UsageType(RBundle.messagePointer("find.usages.ruby.declarations.group"));
  private static final UsageType PARTIAL_DECLARATION = new UsageType(RBundle.messagePointer("find.usages.ruby.partial.declarations.group"));
  private static final UsageType NAMESPACE_DECLARATION = new UsageType(RBundle.messagePointer("find.usages.ruby.namespace.declaration.group"));
  private static final UsageType SUPERCLASS_CLAUSE = new UsageType(RBundle.messagePointer("find.usages.ruby.superclass.clause.group"));
  private static final UsageType ALIAS_OCCURRENCE = new UsageType(RBundle.messagePointer("find.usages.ruby.alias.occurrence.group"));
  private static final UsageType REQUIRE_LOAD_OCCURRENCE = new UsageType(RBundle.messagePointer("find.usages.ruby.require.load.file.occurrence.group"));
  private static final UsageType METHOD_CALL = new UsageType(RBundle.messagePointer("find.usages.ruby.method.call"));
  private static final UsageType STRING_LITERAL = new UsageType(RBundle.messagePointer("find.usages.ruby.string.group"));
  private static final UsageType SYMBOL_HASH_KEY_CONSTANT = new UsageType(RBundle.messagePointer("find.usages.ruby.symbol.or.hash.key.group"));
  private static final UsageType EXTEND_INCLUDE_PREPEND_CALL = new UsageType(RBundle.messagePointer("find.usages.ruby.extend.include.prepend.group"));
  private static final UsageType NESTED_CONSTANT_ACCESS = new UsageType(RBundle.messagePointer("find.usages.ruby.nested.constant.access.group"));
  private static final UsageType CONSTANT_MEMBER_ACCESS = new UsageType(RBundle.messagePointer("find.usages.ruby.constant.member.access.group"));
  private static final UsageType RESCUE_CLAUSE = new UsageType(RBundle.messagePointer("find.usages.ruby.rescue.clause.group"));
  private static final UsageType TYPE_CHECK_CALL = new UsageType(RBundle.messagePointer("find.usages.ruby.type.check.group"));
  private static final UsageType DEFINED_STATEMENT = new UsageType(RBundle.messagePointer("find.usages.ruby.defined.statement.group"));
  private static final UsageType VISIBILITY_MODIFIER_CALL = new UsageType(RBundle.messagePointer("find.usages.ruby.visibility.modifier.group"));

  /**
   * Matched when the element is any argument of the call, e.g. the symbol in obj.send(:foo).
   */
  private static final List<String> MESSAGE_SEND_COMMANDS = List.of("send", "public_send");
  /**
   * Matched only when the element is the first argument, e.g. Foo in x.is_a?(Foo).
   */
  private static final List<String> TYPE_CHECK_COMMANDS = List.of("instance_of?", "is_a?", "kind_of?", "respond_to?");
  /**
   * Matched when the element is any argument, e.g. :foo in private :foo.
   */
  private static final List<String> VISIBILITY_MODIFIER_COMMANDS =
    List.of("private", "private_class_method", "private_constant", "protected", "public", "public_class_method", "public_constant",
            "public_instance_method");
  /**
   * In the declaration branch, parameters of these argument kinds are reported as WRITE;
   * parameters of any other kind are reported as DECLARATION.
   */
  private static final List<ArgumentInfo.Type> DECLARATION_ARGUMENT_INFO_TYPES = List.of(ArgumentInfo.Type.PREDEFINED, ArgumentInfo.Type.NAMED);

  @Override
  public @Nullable UsageType getUsageType(@NotNull PsiElement element) {
    // Checked before any syntactic test, so the marker overrides every other classification.
    if (element.getUserData(TEXT_OCCURRENCE_KEY) != null) {
      return UNTYPED;
    }
    // Finds the reference whose left part is this element. For Foo::Bar, looking at Foo yields a
    // colon reference, which makes it a nested constant access.
    RReference leftReference = RReferenceNavigator.getReferenceByLeftPart(element);
    if (leftReference instanceof RColonReference) {
      return NESTED_CONSTANT_ACCESS;
    }
    // Only a constant receiver of a dot call lands here. Foo.new gives CLASS_NEW_OPERATOR when the
    // reference is constructor-like, and Foo.bar gives CONSTANT_MEMBER_ACCESS. A variable receiver
    // falls through to later checks.
    if ((element instanceof RConstant || element instanceof RColonReference) && leftReference instanceof RDotReference) {
      return leftReference instanceof RReferenceBase && leftReference.isConstructorLike() ? UsageType.CLASS_NEW_OPERATOR :
             CONSTANT_MEMBER_ACCESS;
    }
    // A class definition is always a partial declaration, whatever its body holds.
    if (element instanceof RClass) return PARTIAL_DECLARATION;
    if (element instanceof RModule rModule) {
      List<RPsiElement> statements = rModule.getCompoundStatement().getStatements();
      // The body must be non-empty and contain only class and module definitions. module A; class
      // B; end; end is a namespace declaration, while an empty module or one holding any other
      // statement is partial.
      return !statements.isEmpty() && ContainerUtil.and(statements, statement -> statement instanceof RClass || statement instanceof RModule) ?
             NAMESPACE_DECLARATION :
             PARTIAL_DECLARATION;
    }
    // The element is the name after < in a class header.
    if (RNameNavigator.getRName(element) instanceof RSuperClass) {
      return SUPERCLASS_CLAUSE;
    }
    // The first argument of a CLASS_NEW call shares the superclass group with the class-header
    // form.
    if (RubyPsiUtil.isCallOfType(RCallNavigator.getByFirstRArgument(element), RubyCallTypes.CLASS_NEW)) {
      return SUPERCLASS_CLAUSE;
    }
    if (RubyPsiUtil.isCallOfType(RCallNavigator.getByRArgument(element), RubyIncludeExtendCallTypes.ALL::contains)) {
      // Only constant-like arguments qualify. Any other argument of include/extend/prepend
      // continues down the chain.
      if (element instanceof RConstant || element instanceof RColonReference || element instanceof RTopConstReference) {
        return EXTEND_INCLUDE_PREPEND_CALL;
      }
    }
    if (RubyPsiUtil.isCallWithCommand(RCallNavigator.getByRArgument(element), MESSAGE_SEND_COMMANDS::contains)) {
      return MESSAGE_SEND;
    }
    // Matches either the visibility call itself or an element passed as any argument to one of the
    // listed commands.
    if (RubyPsiUtil.isCallOfType(element, RubyCallTypes.VISIBILITY_MODIFIER_CALLS::contains) ||
        RubyPsiUtil.isCallWithCommand(RCallNavigator.getByRArgument(element), VISIBILITY_MODIFIER_COMMANDS::contains)) {
      return VISIBILITY_MODIFIER_CALL;
    }
    if (RubyPsiUtil.isCallWithCommand(RCallNavigator.getByFirstRArgument(element), TYPE_CHECK_COMMANDS::contains)) {
      return TYPE_CHECK_CALL;
    }
    // Any enclosing defined? wins over the literal, symbol and resolved-type checks below. For
    // example, a method name inside defined?(...) is grouped here rather than as a method call.
    if (PsiTreeUtil.findFirstParent(element, parent -> parent instanceof RDefinedStatement) != null) {
      return DEFINED_STATEMENT;
    }
    // Covers both the literal node and elements found inside a string.
    if (element instanceof RStringLiteral || RBaseStringNavigator.getByPsiElement(element) != null) {
      return STRING_LITERAL;
    }
    if (element instanceof RSymbol || element instanceof RAssocKey) {
      return SYMBOL_HASH_KEY_CONSTANT;
    }
    // Resolved once here and reused by the attribute-method check further down.
    Type type = getType(element);
    // Tested before the declaration checks, so an element resolving to a method is always grouped
    // as a method call.
    if (Types.METHODS.contains(type)) {
      return METHOD_CALL;
    }
    if (RubyPsiUtilCore.isDeclaration(element)) {
      // A declared constant is a declaration. A declared parameter is a declaration unless its
      // argument kind is in DECLARATION_ARGUMENT_INFO_TYPES. Every other declaration is reported
      // as a write.
      if (element instanceof RConstant) return DECLARATION;
      if (element instanceof RPsiElement rPsiElement && RArgumentNavigator.getByParameter(rPsiElement) instanceof RArgument argument &&
          !DECLARATION_ARGUMENT_INFO_TYPES.contains(argument.getType())) {
        return DECLARATION;
      }
      return UsageType.WRITE;
    }
    // An RFName that was not already classified above is always grouped as a declaration.
    if (element instanceof RFName) return DECLARATION;
    // Catches parameters that RubyPsiUtilCore.isDeclaration did not report.
    if (element instanceof RPsiElement rPsiElement && RubyUsageAnalyzerCore.isParameter(rPsiElement)) {
      return DECLARATION;
    }
    // Only calls whose call type is a RubyFileCallType reach the require/load group.
    if (element instanceof RCall rCall && rCall.getCallType() instanceof RubyFileCallType) {
      return REQUIRE_LOAD_OCCURRENCE;
    }
    // Covers the alias statement itself and elements that the navigator finds as a name of an
    // enclosing alias.
    if (element instanceof RAliasStatement || element instanceof RPsiElement rPsiElement &&
                                             RAliasStatementNavigator.getAliasByName(rPsiElement, true) != null) {
      return ALIAS_OCCURRENCE;
    }
    // Reached for constructor-like references that are not the receiver handled near the top.
    if (element instanceof RReferenceBase reference && reference.isConstructorLike()) {
      return UsageType.CLASS_NEW_OPERATOR;
    }
    // Uses the enclosing expression list when there is one, so each exception in a multi-class
    // rescue list matches. Otherwise the element is tested directly.
    PsiElement elementOrExpressionList = ObjectUtils.coalesce(RListOfExpressionsNavigator.getByPsiElement(element), element);
    if (RRescueBlockNavigator.getByException(elementOrExpressionList) != null) {
      return RESCUE_CLAUSE;
    }
    // Plain variable and constant references that matched nothing above count as reads.
    if (element instanceof RVariable || element instanceof RTopConstReference || element instanceof RColonReference) {
      return UsageType.READ;
    }
    // Uses the type resolved earlier; an element resolving to an attribute method counts as a
    // read.
    if (Types.ATTR_METHODS.contains(type)) {
      return UsageType.READ;
    }
    // A numbered block parameter identifier is a read.
    if (element instanceof RIdentifier && ((RIdentifier)element).isNumberedParameter()) {
      return UsageType.READ;
    }
    // No rule matched, so this provider gives the element no group.
    return null;
  }

  /**
   * Returns the kind of the symbol the element's reference resolves to, or null when no symbol is
   * resolved.
   */
  private static @Nullable Type getType(@NotNull PsiElement element) {
    return ObjectUtils.doIfNotNull(ResolveUtil.resolveToSymbolWithCaching(element.getReference()), Symbol::getType);
  }
}
