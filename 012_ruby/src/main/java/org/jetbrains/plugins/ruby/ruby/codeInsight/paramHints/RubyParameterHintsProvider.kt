/*
 * Supplies inline parameter-name hints for Ruby method calls in the editor. getParameterHints
 * narrows the element to an RCall and rejects unpromising calls in shouldSkipCall. It then
 * resolves the callee to an RMethod, applies shouldSkipMethod, and lets ArgMapping pair each
 * declared parameter with the argument indices it receives. getInlayInfos turns each pair into a
 * name hint and, for a run of arguments gathered into an array or hash parameter, a pair of
 * bracket hints. The three Option toggles are read on every request and steer all of this
 * filtering, while getHintInfo and the default exclude patterns let the platform suppress hints
 * per method.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramHints

import com.intellij.codeInsight.hints.HintInfo.MethodInfo
import com.intellij.codeInsight.hints.InlayInfo
import com.intellij.codeInsight.hints.InlayParameterHintsProvider
import com.intellij.codeInsight.hints.Option
import com.intellij.psi.PsiElement
import org.jetbrains.annotations.VisibleForTesting
import org.jetbrains.plugins.ruby.RBundle
import org.jetbrains.plugins.ruby.ruby.codeInsight.ArgMapping
import org.jetbrains.plugins.ruby.ruby.codeInsight.ArgMapping.MappingRange
import org.jetbrains.plugins.ruby.ruby.codeInsight.ArgMapping.MappingRange.ArrayMapping
import org.jetbrains.plugins.ruby.ruby.codeInsight.ArgMapping.MappingRange.ArrayWithLastHashMapping
import org.jetbrains.plugins.ruby.ruby.codeInsight.ArgMapping.MappingRange.HashMapping
import org.jetbrains.plugins.ruby.ruby.codeInsight.ArgMapping.MappingRange.SingleElementMapping
import org.jetbrains.plugins.ruby.ruby.codeInsight.ArgMapping.getIncomingType
import org.jetbrains.plugins.ruby.ruby.codeInsight.IncomingType.ASSOC
import org.jetbrains.plugins.ruby.ruby.codeInsight.IncomingType.NONE
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil.resolveToSymbolWithCaching
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes.tLBRACE
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes.tLBRACK
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes.tRBRACE
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes.tRBRACK
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.heredocs.RHeredocId
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo.Type.ARRAY
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo.Type.BLOCK
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo.Type.BLOCK_REQUIRED
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo.Type.HASH
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo.Type.KEYREQ
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo.Type.NAMED
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo.Type.PREDEFINED
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo.Type.SIMPLE
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArray
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RLiteral
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RPseudoConstant
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField
import java.util.TreeSet

/**
 * Holds no per-call state; everything it keeps is the three options and the fixed pattern sets, so
 * one instance can serve any number of calls.
 */
class RubyParameterHintsProvider : InlayParameterHintsProvider {
  /**
   * Defaults to on; while on, addHintIfNeeded drops hints for non-literal arguments, and
   * shouldSkipCall drops calls with no literal or ASSOC argument at all.
   */
  @VisibleForTesting
  val isShowForLiteralArguments =
    Option("ruby.non.literals", RBundle.messagePointer("parameter.hint.non.literals"), true)
  /**
   * Defaults to off; while off, shouldSkipMethod hides the hint for single-argument calls whose
   * method name already contains the only SIMPLE parameter's name.
   */
  @VisibleForTesting
  val isShowParametersReflectedInMethodName =
    Option("ruby.parameter.name.reflected.in.method.name", RBundle.messagePointer("parameter.hint.method.name.contains.parameter.name"),
           false)
  /**
   * Defaults to on; it enables the bracket hints around grouped arguments, and turning it off also
   * makes shouldSkipCall reject calls whose arguments are all ASSOC.
   */
  @VisibleForTesting
  val isShowVariableArgumentsGrouping =
    Option("ruby.show.param.grouping", RBundle.messagePointer("parameter.hint.show.param.grouping"), true)

  /**
   * The TreeSet yields a sorted union of the six pattern groups with duplicates removed.
   */
  override fun getDefaultBlackList(): Set<String> = TreeSet(
    defaultBundlerBlacklist +
    defaultRailsBlacklist +
    defaultRakeBlacklist +
    defaultRspecBlacklist +
    defaultRubyBlacklist +
    defaultTestProfBlacklist
  )

  override fun getBlacklistExplanationHTML(): String = RBundle.message("inlay.hints.exclude.list.pattern.explanation")

  /**
   * An empty list means no hints for this element, and each early return produces one.
   */
  override fun getParameterHints(element: PsiElement): List<InlayInfo> {
    val call = element as? RCall ?: return emptyList()

    // This runs before getRMethod, so calls rejected by argument shape never reach the resolver.
    if (shouldSkipCall(call)) return emptyList()

    val method = getRMethod(call) ?: return emptyList()
    val arguments = call.arguments

    if (shouldSkipMethod(method, arguments.size)) return emptyList()

    val argumentInfos: List<ArgumentInfo> = method.argumentInfos
    return getInlayInfos(argumentInfos, arguments)
  }

  /**
   * Gives the fully qualified path with nesting and the parameter names in declaration order,
   * which is what qualified patterns and parameter-list patterns such as "(key, value)" below are
   * compared with.
   */
  override fun getHintInfo(element: PsiElement): MethodInfo? {
    val call = element as? RCall ?: return null

    val method = getRMethod(call) ?: return null
    return MethodInfo(method.getFQNWithNesting().getFullPath(), method.argumentInfos.map { it.name })
  }

  /**
   * Returns the text unchanged, with no separator appended to the parameter name.
   */
  override fun getInlayPresentation(inlayText: String): String {
    return inlayText
  }

  override fun getSupportedOptions(): List<Option> =
    listOf(isShowForLiteralArguments, isShowParametersReflectedInMethodName, isShowVariableArgumentsGrouping)

  /**
   * Option names and the exclude-list explanation are all looked up by key in RBundle.
   */
  override fun getProperty(key: String): String? = RBundle.message(key)


  /**
   * ArgMapping.get may return null, which leaves the result empty; otherwise each entry pairs a
   * parameter with a MappingRange of indices into arguments.
   */
  private fun getInlayInfos(argumentInfos: List<ArgumentInfo>, arguments: List<RPsiElement>): List<InlayInfo> {
    val result: ArrayList<InlayInfo> = arrayListOf()

    ArgMapping.get(argumentInfos, arguments)?.forEach { (argumentInfo, mapping) ->
      val groupingHints: Pair<String, String>? = calcGroupingHintsPair(argumentInfos, mapping, argumentInfo)
      // The name hint goes first, at the start of the first mapped argument. Grouped parameters
      // bypass the usual filters, so for def f(a, *rest) called as f(1, 2, 3), rest maps to
      // indices 1..2 and is named before the argument 2.
      addHintIfNeeded(arguments[mapping.first()], argumentInfo, groupingHints != null, result)

      groupingHints?.let {
        // The opening token sits at the same offset as the name hint but is added after it. The
        // closing token is placed at the end of the last mapped argument, and its final true flag
        // attaches it to the text before it.
        result.add(InlayInfo(it.first, arguments[mapping.first()].getTextRange().getStartOffset(), false, true, false))
        result.add(InlayInfo(it.second, arguments[mapping.last()].getTextRange().getEndOffset(), false, true, true))
      }
    }

    return result
  }

  /**
   * Returns opening and closing token texts only when grouping is enabled, the range covers more
   * than one argument, its indices are consecutive, and the method declares more than one
   * parameter; otherwise it returns null.
   */
  private fun calcGroupingHintsPair(argumentInfos: List<ArgumentInfo>,
                                    argRange: ArgMapping.MappingRange,
                                    argumentInfo: ArgumentInfo): Pair<String, String>? {
    return if (isShowVariableArgumentsGrouping.get() && argRange.first() != argRange.last() && isSequent(argRange)
               && argumentInfos.size > 1) {
      val argIsHash = argRange is ArgMapping.MappingRange.HashMapping

      when (argumentInfo.type) {
        // An array parameter that received a hash-style run is wrapped in both the bracket and
        // brace tokens, brace inside; any other array run gets the brackets alone.
        ARRAY -> Pair(tLBRACK.toString() + if (argIsHash) tLBRACE.toString() else "",
                      (if (argIsHash) tRBRACE.toString() else "") + tRBRACK.toString())
        HASH  -> Pair(tLBRACE.toString(), tRBRACE.toString())
        else  -> null
      }
    }
    else null
  }

  /**
   * Appends at most one name hint for one argument, mutating the shared result list.
   */
  private fun addHintIfNeeded(arg: RPsiElement, argumentInfo: ArgumentInfo, willBeHintedAsGroup: Boolean,
                              result: ArrayList<InlayInfo>) {

    // Keyword and block parameters never get a name hint here.
    if (listOf(KEYREQ, NAMED, BLOCK, BLOCK_REQUIRED).contains(argumentInfo.type)) return

    if (!willBeHintedAsGroup) {
      // The checks below apply only to arguments not already covered by a group hint.
      if (isShowForLiteralArguments.get() && !isLiteral(arg)) return
      if (arg is RIdentifier || arg is RField || arg is RReference) {
        // Skips an argument that repeats the parameter's own name, e.g. f(count) for a parameter
        // count.
        if (arg.name == argumentInfo.name) return
      }
      // Parameter names of one character or fewer are never hinted.
      if (argumentInfo.name.length <= 1) {
        return
      }
    }

    result.add(InlayInfo(nameForHint(argumentInfo), arg.getTextRange().getStartOffset()))
  }

  /**
   * Returns null when the command reference does not resolve to a symbol or the symbol's element
   * is not an RMethod.
   */
  private fun getRMethod(element: PsiElement): RMethod? {
    val call = element as? RCall ?: return null
    val symbol = resolveToSymbolWithCaching(call.psiCommand.reference) ?: return null

    return symbol.psiElement as? RMethod
  }

  /**
   * PREDEFINED, NAMED and KEYREQ parameters show their bare name; every other type uses
   * presentableName.
   */
  private fun nameForHint(argumentInfo: ArgumentInfo): String =
    if (listOf(PREDEFINED, NAMED, KEYREQ).contains(argumentInfo.type)) argumentInfo.name else argumentInfo.presentableName

  /**
   * Returns true when the call deserves no hints at all.
   */
  private fun shouldSkipCall(call: RCall): Boolean {
    val arguments = call.arguments
    val argumentTypes = arguments.mapNotNull { getIncomingType(it) }
    // mapNotNull drops arguments with no incoming type, so a call with no arguments finds no NONE
    // or ASSOC and is skipped here.
    if (argumentTypes.none { it == NONE || it == ASSOC }) return true

    if (isShowForLiteralArguments.get()) {
      // With the literal-only option on, at least one literal or ASSOC argument must be present.
      if (arguments.none { isLiteral(it) || getIncomingType(it) == ASSOC }) return true
    }

    // Any call reaching this point has at least one NONE or ASSOC argument, so all ASSOC means the
    // call passes only hash-style arguments.
    if (!isShowVariableArgumentsGrouping.get() && argumentTypes.all { it == ASSOC }) {
      return true
    }
    return false
  }

  /**
   * Only single-argument calls can be skipped here; every other count returns false at once.
   */
  private fun shouldSkipMethod(method: RMethod, argumentsNumber: Int): Boolean {
    if (argumentsNumber != 1) return false

    if (!isShowParametersReflectedInMethodName.get()) {
      val argumentInfos: List<ArgumentInfo> = method.argumentInfos
      val simpleArguments = argumentInfos.filter { it.type == SIMPLE }
      // For example, a method set_name(name) called as set_name(x) is skipped because "set_name"
      // contains "name", ignoring case.
      if (simpleArguments.size == 1 &&
          method.fqn.shortName.contains(simpleArguments.first().name, ignoreCase = true)) {
        return true
      }
    }

    return false
  }

  /**
   * Arrays, heredoc ids, symbols, pseudo-constants, literals and assoc lists all count as literal
   * arguments.
   */
  private fun isLiteral(arg: RPsiElement): Boolean {
    return arg is RArray || arg is RHeredocId || arg is RSymbol || arg is RPseudoConstant || arg is RLiteral ||
           arg is RAssocList
  }

  /**
   * The when needs no else because it lists a branch for every MappingRange subtype.
   */
  private fun isSequent(mapping: MappingRange): Boolean {
    return when (mapping) {
      is ArrayMapping            -> true
      is HashMapping             -> mapping.elements.stream()
        .reduce { prev: Int, cur: Int -> if (prev + 1 == cur) cur else Int.MAX_VALUE }.orElse(0) != Int.MAX_VALUE
      is SingleElementMapping    -> true
      is ArrayWithLastHashMapping -> mapping.array.last() + 1 == mapping.hash.first() && isSequent(mapping.hash)
    }
  }

  /**
   * These and the sets below are exclude patterns in which "*" is a wildcard and a parenthesised
   * list matches parameter names; they are grouped by library only to build getDefaultBlackList.
   */
  private val defaultBundlerBlacklist: Set<String> = setOf(
    """Bundler::Dsl.*""",
    """Bundler::RubyDsl.*"""
  )

  private val defaultRailsBlacklist: Set<String> = setOf(
    """*.redirect_to(options*, response*)""",
    """*.respond_to(*)""",
    """AbstractController::Helpers::ClassMethods.helper_method""",
    """ActionController::Instrumentation.redirect_to""",
    """ActionController::MimeResponds::ClassMethods.respond_to""",
    """ActionController::MimeResponds::ClassMethods.respond_with""",
    """ActionController::Parameters.require""",
    """ActionController::Redirecting.redirect_to""",
    """ActionController::TestCase::Behavior.*""",
    """ActionDispatch::Routing::Mapper::Base.mount""",
    """ActionDispatch::Routing::Mapper::Resources.*""",
    """ActionDispatch::Routing::Mapper::Scoping.*""",
    """ActiveModel::Validations::ClassMethods.validates""",
    """ActiveModel::Validations::ClassMethods.validates_each""",
    """ActiveRecord::Associations::ClassMethods.belongs_to""",
    """ActiveRecord::Associations::ClassMethods.has_many""",
    """ActiveRecord::AttributeMethods::Read.read_attribute""",
    """ActiveRecord::AttributeMethods::Serialization::ClassMethods.serialize""",
    """ActiveRecord::ConnectionAdapters::SchemaStatements.add_index""",
    """ActiveRecord::ConnectionAdapters::SchemaStatements.create_table""",
    """ActiveRecord::ConnectionAdapters::TableDefinition.column""",
    """ActiveRecord::Core.initialize""",
    """ActiveRecord::DynamicMatchers.method_missing""",
    """ActiveRecord::Enum.enum""",
    """ActiveRecord::NoTouching.touch""",
    """ActiveRecord::Persistence::ClassMethods.create!""",
    """ActiveRecord::QueryMethods.where""",
    """ActiveRecord::Relation.update_all""",
    """ActiveRecord::Schema::self.define""",
    """ActiveRecord::Scoping::Named::ClassMethods.scope""",
    """ActiveSupport::self.on_load"""
  )

  private val defaultRakeBlacklist: Set<String> = setOf(
    """Rake::DSL.*"""
  )

  private val defaultRspecBlacklist: Set<String> = setOf(
    """RSpec::Core::ExampleGroup.*""",
    """RSpec::Core::MemoizedHelpers.should""",
    """RSpec::Core::MemoizedHelpers.should_not""",
    """RSpec::Core::MemoizedHelpers::ClassMethods.*""",
    """RSpec::Core::RakeTask.initialize""",
    """RSpec::Expectations::ExpectationTarget::InstanceMethods.*""",
    """RSpec::Matchers.*""",
    """RSpec::Matchers::BuiltIn::Change.*""",
    """RSpec::Matchers::Composable.*""",
    """RSpec::Rails::Matchers::RedirectTo::RedirectTo.redirect_to"""
  )

  /**
   * The parenthesised entries match methods by parameter names alone, whatever their class, while
   * the rest match qualified method names.
   */
  private val defaultRubyBlacklist: Set<String> = setOf(
    """(arg)""",
    """(args)""",
    """(args, blk)""",
    """(args, block)""",
    """(class1)""",
    """(first*, last*)""",
    """(first*, second*)""",
    """(format*)""",
    """(format*, arg*)""",
    """(format*, object*)""",
    """(from*, to*)""",
    """(key)""",
    """(key, value)""",
    """(message)""",
    """(min*, max*)""",
    """(module1)""",
    """(msg)""",
    """(o)""",
    """(obj)""",
    """(object)""",
    """(options)""",
    """(options, blk)""",
    """(options, block)""",
    """(opts)""",
    """(other_ary)""",
    """(other_ary, args)""",
    """(other_str)""",
    """(p1)""",
    """(p1, p2)""",
    """(p1, p2, p3)""",
    """(p1, p2, p3, p4)""",
    """(p1, p2, p3, p4, p5)""",
    """(p1, p2, p3, p4, p5, p6)""",
    """(p1, p2, p3, p4, p5, p6, p7)""",
    """(p1, p2, p3, p4, p5, p6, p7, p8)""",
    """(p1, p2, p3, p4, p5, p6, p7, p8, p9)""",
    """(several_variants)""",
    """(str)""",
    """(string)""",
    """(val)""",
    """(value)""",
    """*.add""",
    """*.attr_accessor""",
    """*.attr_reader""",
    """*.attr_writer""",
    """*.delegate""",
    """*.eval""",
    """*.extend""",
    """*.include""",
    """*.join""",
    """*.prepend""",
    """*.putc""",
    """*.puts""",
    """*.require""",
    """*.require_relative""",
    """*.send""",
    """*.timeout""",
    """*Exception.*""",
    """Array.concat""",
    """Array.unshift""",
    """File::*""",
    """IO::read""",
    """Kernel.load""",
    """Kernel.method""",
    """Kernel.warn""",
    """Module.include?"""
  )

  private val defaultTestProfBlacklist: Set<String> = setOf(
    """TestProf::LetItBe.let_it_be"""
  )
}
