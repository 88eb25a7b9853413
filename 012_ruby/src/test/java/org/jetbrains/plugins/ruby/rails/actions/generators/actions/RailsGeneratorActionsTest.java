/*
 * Checks that Rails generator actions follow the generator entities in the workspace model. The
 * first test stores entities directly and refreshes the actions from the current snapshot. It
 * checks the action or validator each generator gets, then stores fewer generators and checks that
 * the dropped actions are unregistered. The second opens a project from SHOP, refreshes its
 * generators and checks that bin/rails ran with "generate" and that the names it listed were
 * stored and registered. The third turns loading off first and checks that nothing runs, is stored
 * or is registered. Every test unregisters all "rails:generator:" actions in finally, because
 * ActionManager is shared across the application.
 */
package org.jetbrains.plugins.ruby.rails.actions.generators.actions;

import com.intellij.ide.util.RunOnceUtil;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.options.advanced.AdvancedSettings;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.platform.backend.workspace.WorkspaceModel;
import com.intellij.platform.workspace.jps.entities.ModuleId;
import com.intellij.platform.workspace.storage.MutableEntityStorage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.sequences.SequencesKt;
import org.jetbrains.plugins.ruby.RubyTestProject;
import org.jetbrains.plugins.ruby.rails.RailsAdvancedSettings;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.special.ActionContainerInputValidator;
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.special.ControllerInputValidator;
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.special.GenerateChannelAction;
import org.jetbrains.plugins.ruby.rails.workspace.storage.ExtensionsKt;
import org.jetbrains.plugins.ruby.rails.workspace.storage.RailsGeneratorEntity;
import org.jetbrains.plugins.ruby.rails.workspace.storage.RailsGeneratorEntityModifications;
import org.jetbrains.plugins.ruby.rails.workspace.storage.RailsGeneratorEntitySource;
import org.jetbrains.plugins.ruby.rails.workspace.sync.RailsGeneratorsManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The generator actions follow the stored generators: each generator gets its action, a generator no longer stored loses it.
 * A Rails application's module has the generators its bin/rails lists, unless their loading is off.
 */
class RailsGeneratorActionsTest {
  /** A Rails application whose bin/rails lists two generators and leaves a mark each time it runs. */
  private static final Map<String, String> SHOP = Map.of(
    "Gemfile", "source \"https://rubygems.org\"\ngem \"rails\"\n",
    "config/application.rb", "module Shop\n  class Application < Rails::Application\n  end\nend\n",
    "bin/rails", "File.write(\"ran\", ARGV.join(' '))\n" +
                 "puts \"Usage: rails generate GENERATOR [args]\", \"\", \"Please choose a generator below.\", \"\", \"Rails:\", \"  controller\", \"  model\"\n");

  @Test
  void eachStoredGeneratorGetsItsActionAndActionsOfDroppedGeneratorsGo(@TempDir Path dir) {
    ApplicationImpl.boot();
    Project project = new ProjectImpl(dir);
    // The module is named "shop" after its .iml file, which matches the ModuleId that storageOf
    // gives every stored entity.
    Module module = ModuleManager.getInstance(project).newModule(dir.resolve("shop.iml").toString(), "RUBY_MODULE");
    ActionManager actions = ActionManager.getInstance();
    try {
      store(project, "controller", "mailer", "channel", "model");
      // Actions are built from the snapshot passed in, so this call must come after store to see
      // the new entities.
      RailsGeneratorsManager.getInstance(project).refreshActions(WorkspaceModel.getInstance(project).getCurrentSnapshot());

      assertInstanceOf(ControllerInputValidator.class, generator("controller").createValidator(module, null));
      ActionContainerInputValidator mailer = assertInstanceOf(ActionContainerInputValidator.class, generator("mailer").createValidator(module, null));
      assertEquals("Mailer", mailer.getEntityName());
      assertInstanceOf(GenerateChannelAction.class, generator("channel"));
      // assertSame on the class rules out subclasses: model gets the plain validator, unlike
      // controller and mailer.
      assertSame(SimpleGeneratorInputValidator.class, generator("model").createValidator(module, null).getClass());
      // the module's own generators: those stored for its module entity
      assertEquals(List.of("controller", "mailer", "channel", "model"), names(module));

      // store replaces all entities of the generator source, so only "model" remains.
      store(project, "model");
      RailsGeneratorsManager.getInstance(project).refreshActions(WorkspaceModel.getInstance(project).getCurrentSnapshot());
      assertNull(actions.getAction("rails:generator:controller"));
      // Listing by the id prefix shows that every other generator action was unregistered, not
      // only controller.
      assertEquals(List.of("rails:generator:model"), actions.getActionIdList("rails:generator:"));
    }
    finally {
      // Unregisters every generator action so that none carries over into other tests.
      actions.getActionIdList("rails:generator:").forEach(actions::unregisterAction);
    }
  }

  @Test
  void aRailsApplicationsModuleHasTheGeneratorsItsBinRailsLists(@TempDir Path dir) throws Exception {
    try (RubyTestProject shop = RubyTestProject.open(dir, SHOP)) {
      assertTrue(RailsFacetUtil.hasRailsSupport(shop.module));
      // what the generators activity does at open, without its wait
      RailsGeneratorsManager.getInstance(shop.project).refresh(false);
      // bin/rails writes its arguments joined by spaces to "ran", so this shows it was run with
      // the single argument generate.
      assertEquals("generate", Files.readString(dir.resolve("ran")));
      // The names are the lines under "Rails:" in the usage text bin/rails prints, in the printed
      // order.
      assertEquals(List.of("controller", "model"), names(shop.module));
      assertNotNull(ActionManager.getInstance().getAction("rails:generator:model"));
    }
    finally {
      ActionManager.getInstance().getActionIdList("rails:generator:").forEach(ActionManager.getInstance()::unregisterAction);
    }
  }

  @Test
  void withTheGeneratorsLoadingSettingOffNoGeneratorsAreListed(@TempDir Path dir) throws Exception {
    ApplicationImpl.boot();
    // the setting's startup activity copies the registry's value into it once per application: done by now, or never
    RunOnceUtil.runOnceForApp("RailsAdvancedSettingsProjectActivity", () -> {});
    // The current value is kept and restored in finally, since advanced settings are shared across
    // the application.
    boolean before = AdvancedSettings.getBoolean(RailsAdvancedSettings.GENERATORS_LOADING_ENABLED_ID);
    AdvancedSettings.setBoolean(RailsAdvancedSettings.GENERATORS_LOADING_ENABLED_ID, false);
    try (RubyTestProject shop = RubyTestProject.open(dir, SHOP)) {
      assertTrue(RailsFacetUtil.hasRailsSupport(shop.module));
      RailsGeneratorsManager.getInstance(shop.project).refresh(false);
      // No "ran" file means bin/rails was never started.
      assertFalse(Files.exists(dir.resolve("ran")), "bin/rails ran");
      assertEquals(List.of(), names(shop.module));
      assertEquals(List.of(), ActionManager.getInstance().getActionIdList("rails:generator:"));
    }
    finally {
      AdvancedSettings.setBoolean(RailsAdvancedSettings.GENERATORS_LOADING_ENABLED_ID, before);
      ActionManager.getInstance().getActionIdList("rails:generator:").forEach(ActionManager.getInstance()::unregisterAction);
    }
  }

  private static List<String> names(Module module) {
    // Converts the module's generator entities, a Kotlin sequence, to a list of names and keeps
    // their order.
    return SequencesKt.toList(ExtensionsKt.getRailsGenerators(module)).stream().map(RailsGeneratorEntity::getName).toList();
  }

  private static SimpleGeneratorAction generator(String name) {
    // The cast needs every generator action, including the channel one, to be a
    // SimpleGeneratorAction; an unregistered name gives null.
    return (SimpleGeneratorAction)ActionManager.getInstance().getAction("rails:generator:" + name);
  }

  /** Stores the module's generators as listing them stores them, in place of those stored before. */
  private static void store(Project project, String... names) {
    WorkspaceModel.getInstance(project).updateProjectModel("test", storage -> {
      // Entities from other sources are kept; only those from the generator source are swapped for
      // the new storage's.
      storage.replaceBySource(source -> source == RailsGeneratorEntitySource.INSTANCE, storageOf(names));
      // The Kotlin function type needs an explicit Unit result.
      return Unit.INSTANCE;
    });
  }

  private static MutableEntityStorage storageOf(String... names) {
    MutableEntityStorage storage = MutableEntityStorage.create();
    for (String name : names) {
      // Each entity is tied to module id "shop" and to the generator source, which store later
      // uses to pick what to replace.
      storage.addEntity(RailsGeneratorEntityModifications.createRailsGeneratorEntity(new ModuleId("shop"), name, RailsGeneratorEntitySource.INSTANCE));
    }
    return storage;
  }
}
