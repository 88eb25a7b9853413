/*
 * Settings-search option for the Rails Spring pre-loader, backed by
 * RAILS_SPRING_PRE_LOADER_OPTION.
 */
package org.jetbrains.plugins.ruby.search

import org.jetbrains.plugins.ruby.RBundle

class RailsSpringPreLoaderTopHitProvider : RubySpringPreLoaderTopHitProvider(
       RBundle.message("spring.rails.pre.loader.option"), "RAILS_SPRING_PRE_LOADER_OPTION")
