/*
 * Wires reference contributors to the call types they handle. A list of pairs, each holding
 * several call types and one contributor, is walked, and every call type is registered with its
 * pair's contributor. Gem calls go to the gem contributor and translate calls to the i18n one.
 * Alias-style calls go to the alias contributor; autoload, require, require_relative, load and the
 * RSpec require call go to the file contributor. Private, protected and public go to the
 * visibility contributor.
 */
package org.jetbrains.plugins.ruby.gem

import org.jetbrains.plugins.ruby.i18n.I18nCallTypeProvider
import org.jetbrains.plugins.ruby.i18n.I18nCallTypeReferencesContributor
import org.jetbrains.plugins.ruby.rails.codeInsight.RailsCallTypeProvider
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyAliasCallTypeReferencesContributor
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeReferenceContributor
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeReferenceContributorsRegistry
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypes
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypesCore
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyFileCallTypeReferencesContributor
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyVisibilityCallTypeReferencesContributor
import org.jetbrains.plugins.ruby.testing.rspec.codeInsight.RSpecCallTypeProvider
import org.jetbrains.plugins.ruby.testing.testprof.rspec.codeInsight.RSpecTestProfCallTypeProvider

class RubyCallTypeReferenceContributorProvider : RubyCallTypeReferenceContributor.Provider {
  override fun registerContributors(registry: RubyCallTypeReferenceContributorsRegistry) {
    // One contributor instance is created per group and shared by all of that group's call types.
    // Adding a call type to a group's list is enough to route it to that contributor.
    listOf(
      (listOf(GemCallTypeProvider.GEM_CALL, GemCallTypeProvider.REQUIRE_GEM_CALL) to GemCallTypeReferenceContributor()),

      (listOf(I18nCallTypeProvider.TRANSLATE_CALL, I18nCallTypeProvider.TRANSLATE_FULL_CALL) to I18nCallTypeReferencesContributor()),

      (listOf(RailsCallTypeProvider.ALIAS_ATTRIBUTE_CALL, RSpecCallTypeProvider.ALIAS_MATCHER_CALL,
              RSpecTestProfCallTypeProvider.LET_IT_BE_ALIAS_CALL_TYPE, RubyCallTypes.ALIAS_METHOD_CALL)
       to RubyAliasCallTypeReferencesContributor()),

      (listOf(RubyCallTypes.AUTOLOAD_CALL, RubyCallTypesCore.AUTOLOAD_AT_CALL,
              RSpecCallTypeProvider.REQUIRE_RSPEC_CALL, RubyCallTypesCore.REQUIRE_CALL,
              RubyCallTypesCore.REQUIRE_RELATIVE_CALL, RubyCallTypesCore.LOAD_CALL)
       to RubyFileCallTypeReferencesContributor()),

      (listOf(RubyCallTypes.PRIVATE_CALL, RubyCallTypes.PROTECTED_CALL, RubyCallTypes.PUBLIC_CALL)
       to RubyVisibilityCallTypeReferencesContributor())
    ).forEach { (callTypes, referenceContributor) ->
      callTypes.forEach {
        // Yields 17 registrations in all, served by five contributor instances.
        registry.registerContributor(it, referenceContributor)
      }
    }
  }
}
