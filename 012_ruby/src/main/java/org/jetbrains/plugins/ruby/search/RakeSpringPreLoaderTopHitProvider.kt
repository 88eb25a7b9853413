/*
 * Settings-search option for the Rake Spring pre-loader, backed by RAKE_SPRING_PRE_LOADER_OPTION.
 */
package org.jetbrains.plugins.ruby.search

import org.jetbrains.plugins.ruby.RBundle

class RakeSpringPreLoaderTopHitProvider : RubySpringPreLoaderTopHitProvider(
        RBundle.message("spring.rake.pre.loader.option"), "RAKE_SPRING_PRE_LOADER_OPTION")
