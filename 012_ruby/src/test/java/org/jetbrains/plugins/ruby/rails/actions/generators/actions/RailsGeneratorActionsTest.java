package org.jetbrains.plugins.ruby.rails.actions.generators.actions;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.platform.backend.workspace.WorkspaceModel;
import com.intellij.platform.workspace.jps.entities.ModuleId;
import com.intellij.platform.workspace.storage.MutableEntityStorage;

import java.nio.file.Path;
import java.util.List;

import kotlin.Unit;
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.special.ActionContainerInputValidator;
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.special.ControllerInputValidator;
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.special.GenerateChannelAction;
import org.jetbrains.plugins.ruby.rails.workspace.storage.RailsGeneratorEntityModifications;
import org.jetbrains.plugins.ruby.rails.workspace.storage.RailsGeneratorEntitySource;
import org.jetbrains.plugins.ruby.rails.workspace.sync.RailsGeneratorsManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** The generator actions follow the stored generators: each generator gets its action, a generator no longer stored loses it. */
class RailsGeneratorActionsTest {
  @Test
  void eachStoredGeneratorGetsItsActionAndActionsOfDroppedGeneratorsGo(@TempDir Path dir) {
    ApplicationImpl.boot();
    Project project = new ProjectImpl(dir);
    Module module = ModuleManager.getInstance(project).newModule(dir.resolve("shop.iml").toString(), "RUBY_MODULE");
    ActionManager actions = ActionManager.getInstance();
    try {
      store(project, "controller", "mailer", "channel", "model");
      RailsGeneratorsManager.getInstance(project).refreshActions(WorkspaceModel.getInstance(project).getCurrentSnapshot());

      assertInstanceOf(ControllerInputValidator.class, generator("controller").createValidator(module, null));
      ActionContainerInputValidator mailer = assertInstanceOf(ActionContainerInputValidator.class, generator("mailer").createValidator(module, null));
      assertEquals("Mailer", mailer.getEntityName());
      assertInstanceOf(GenerateChannelAction.class, generator("channel"));
      assertSame(SimpleGeneratorInputValidator.class, generator("model").createValidator(module, null).getClass());

      store(project, "model");
      RailsGeneratorsManager.getInstance(project).refreshActions(WorkspaceModel.getInstance(project).getCurrentSnapshot());
      assertNull(actions.getAction("rails:generator:controller"));
      assertEquals(List.of("rails:generator:model"), actions.getActionIdList("rails:generator:"));
    }
    finally {
      actions.getActionIdList("rails:generator:").forEach(actions::unregisterAction);
    }
  }

  private static SimpleGeneratorAction generator(String name) {
    return (SimpleGeneratorAction)ActionManager.getInstance().getAction("rails:generator:" + name);
  }

  /** Stores the module's generators as listing them stores them, in place of those stored before. */
  private static void store(Project project, String... names) {
    WorkspaceModel.getInstance(project).updateProjectModel("test", storage -> {
      storage.replaceBySource(source -> source == RailsGeneratorEntitySource.INSTANCE, storageOf(names));
      return Unit.INSTANCE;
    });
  }

  private static MutableEntityStorage storageOf(String... names) {
    MutableEntityStorage storage = MutableEntityStorage.create();
    for (String name : names) {
      storage.addEntity(RailsGeneratorEntityModifications.createRailsGeneratorEntity(new ModuleId("shop"), name, RailsGeneratorEntitySource.INSTANCE));
    }
    return storage;
  }
}
