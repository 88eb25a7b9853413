/*
 * Enumerates FactoryBot factories, sequences and traits by walking the keys of their name stub
 * indexes and handing each model, or just its name, to a caller's processor. Keys are read for the
 * whole project, while the models are looked up only inside the given search scope. A key whose
 * declarations all lie outside the scope is therefore skipped. Every walk stops as soon as the
 * processor returns false, and the name variants are thin wrappers over the model walks.
 */
package org.jetbrains.plugins.ruby.factoryBot.model;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.CommonProcessors;
import com.intellij.util.PairProcessor;
import com.intellij.util.Processor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.factoryBot.lang.psi.stubs.indexes.RubyFactoryBotFactoryNameIndex;
import org.jetbrains.plugins.ruby.factoryBot.lang.psi.stubs.indexes.RubyFactoryBotSequenceNameIndex;
import org.jetbrains.plugins.ruby.factoryBot.lang.psi.stubs.indexes.RubyFactoryBotTraitNameIndex;

public final class RubyFactoryBotModelUtil {
  private RubyFactoryBotModelUtil() {
  }

  public static void processFactories(@NotNull Project project,
                                      @NotNull SearchScope searchScope,
                                      @NotNull Processor<? super RubyFactoryBotFactory> processor) {
    RubyFactoryBotFactoryNameIndex index = RubyFactoryBotFactoryNameIndex.getInstance();

    // getAllKeys takes no scope, so a key may have no declarations in searchScope.
    for (String key : index.getAllKeys(project)) {
      RubyFactoryBotFactory factory = RubyFactoryBotFactory.findByName(project, searchScope, key);
      // The emptiness check drops out-of-scope keys before the processor sees them. A false result
      // from the processor ends the whole walk.
      if (!factory.getDeclarations().isEmpty() && !processor.process(factory)) {
        break;
      }
    }
  }

  public static void processFactoryNames(@NotNull Project project,
                                         @NotNull SearchScope searchScope,
                                         @NotNull Processor<? super String> processor) {
    processFactories(project, searchScope, it -> processor.process(it.getName()));
  }

  public static void processSequences(@NotNull Project project,
                                      @NotNull SearchScope searchScope,
                                      @NotNull Processor<? super RubyFactoryBotSequence> processor) {
    RubyFactoryBotSequenceNameIndex index = RubyFactoryBotSequenceNameIndex.getInstance();

    for (String key : index.getAllKeys(project)) {
      RubyFactoryBotSequence sequence = RubyFactoryBotSequence.findByName(project, searchScope, key);
      if (!sequence.getDeclarations().isEmpty() && !processor.process(sequence)) {
        break;
      }
    }
  }

  public static void processSequenceNames(@NotNull Project project,
                                          @NotNull SearchScope searchScope,
                                          @NotNull Processor<? super String> processor) {
    processSequences(project, searchScope, it -> processor.process(it.getName()));
  }

  public static void processTraits(@NotNull Project project,
                                   @NotNull SearchScope searchScope,
                                   @NotNull Processor<? super RubyFactoryBotTrait> processor) {
    RubyFactoryBotTraitNameIndex index = RubyFactoryBotTraitNameIndex.getInstance();

    for (String key : index.getAllKeys(project)) {
      // A trait lookup yields one model per declaration, so one key can produce several traits. An
      // empty list simply skips the inner loop.
      List<RubyFactoryBotTrait> traits = RubyFactoryBotTrait.findAllByName(project, searchScope, key);

      for (RubyFactoryBotTrait trait : traits) {
        if (!processor.process(trait)) {
          // Returns instead of breaking, so a stop request also leaves the outer key loop.
          return;
        }
      }
    }
  }

  /**
   * Returns true when every non-empty key was processed and false when the processor stopped the
   * walk early.
   */
  public static boolean processTraitsByName(@NotNull Project project,
                                            @NotNull SearchScope searchScope,
                                            @NotNull PairProcessor<? super String,? super List<RubyFactoryBotTrait>> processor) {
    RubyFactoryBotTraitNameIndex index = RubyFactoryBotTraitNameIndex.getInstance();

    for (String key : index.getAllKeys(project)) {
      List<RubyFactoryBotTrait> traits = RubyFactoryBotTrait.findAllByName(project, searchScope, key);
      // Hands over the key together with all of its in-scope traits in one call, rather than trait
      // by trait.
      if (!traits.isEmpty() && !processor.process(key, traits)) {
        return false;
      }
    }
    return true;
  }

  public static void processTraitNames(@NotNull Project project,
                                       @NotNull SearchScope searchScope,
                                       @NotNull Processor<? super String> processor) {
    // Needed because processTraits reports one trait per declaration. A trait named admin declared
    // in two places would otherwise pass its name twice; the wrapper forwards it once for this
    // call.
    CommonProcessors.UniqueProcessor<? super String> wrapper = new CommonProcessors.UniqueProcessor<>(processor);
    processTraits(project, searchScope, it -> wrapper.process(it.getName()));
  }
}
