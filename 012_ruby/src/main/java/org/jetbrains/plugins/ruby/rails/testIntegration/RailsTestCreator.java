/*
 * Offers a Rails "create test" entry: when the scope context at the caret is a TestGenerator with
 * a non-empty short name, it shows a sorted popup of the generator names that map to generators
 * known for the module. Choosing a name builds a command line from the short name, the project's
 * generator options and that generator's own options, then runs the matching SimpleGeneratorAction
 * in the "development" environment. If the gem behind the generator is not found in the module, a
 * notification instead offers to add the gem to the Gemfile and run bundle install, after which
 * the generator runs.
 */
package org.jetbrains.plugins.ruby.rails.testIntegration;

import com.intellij.navigation.ItemPresentation;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.ListPopupStep;
import com.intellij.openapi.ui.popup.PopupStep;
import com.intellij.openapi.ui.popup.util.BaseListPopupStep;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.testIntegration.TestCreator;
import com.intellij.util.Consumer;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import kotlin.sequences.SequencesKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.bundler.actions.AbstractBundlerAction;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;
import org.jetbrains.plugins.ruby.rails.actions.generators.GeneratorsModuleCache;
import org.jetbrains.plugins.ruby.rails.actions.generators.GeneratorsOptionsPane;
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.SimpleGeneratorAction;
import org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2.TestGenerator;
import org.jetbrains.plugins.ruby.rails.workspace.storage.ExtensionsKt;
import org.jetbrains.plugins.ruby.rails.workspace.storage.RailsGeneratorEntity;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.settings.RProjectUtil;

/**
 * Acts both as the TestCreator that does the work and as its own presentation in lists of test
 * creators.
 */
public final class RailsTestCreator implements TestCreator, ItemPresentation {
  private static final Logger LOG = Logger.getInstance(RailsTestCreator.class);
  /**
   * Group id given to the gem-not-found notification built in createGeneratorNotification.
   */
  public static final String NOTIFICATION_GROUP_ID = "Generate Rails test";

  @Override
  public boolean isAvailable(final Project project, final Editor editor, final PsiFile file) {
    var context = findScopeContextAtCaret(editor, file);
    // Both checks are repeated in createTest, because the context is looked up again there and may
    // have changed.
    return context instanceof TestGenerator && StringUtil.isNotEmpty(((TestGenerator)context).getShortName(file));
  }

  @Override
  public void createTest(final Project project, final Editor editor, @NotNull PsiFile file) {
    var context = findScopeContextAtCaret(editor, file);
    if (!(context instanceof TestGenerator)) return;

    Module module = context.getModule();
    var shortName = ((TestGenerator)context).getShortName(file);
    // A missing module or an empty short name ends the call without any message or popup.
    if (module == null || StringUtil.isEmpty(shortName)) return;
    showPopup(module, (TestGenerator)context, shortName);
  }

  @Override
  public @Nullable Icon getIcon(boolean open) {
    // No icon is given, so only the presentable text identifies this creator.
    return null;
  }

  @Override
  public @NotNull String getPresentableText() {
    return RBundle.message("rails.test.creator.name");
  }

  private static @Nullable Symbol findScopeContextAtCaret(@NotNull Editor editor, @NotNull PsiFile file) {
    PsiElement elementAtCaret = findElementAtCaret(editor, file);
    if (elementAtCaret == null) return null;
    // Scope lookup goes through the caching variant, since this runs for both the availability
    // check and test creation.
    return SymbolUtil.getScopeContextWithCaching(elementAtCaret);
  }

  private static @Nullable PsiElement findElementAtCaret(@NotNull Editor editor, @NotNull PsiFile file) {
    int offset = editor.getCaretModel().getOffset();
    PsiElement element = file.findElementAt(offset);
    if (element != null) return element;
    // With the caret at the very end of the file no element starts at the offset, so the last
    // character is used instead: with text length 120 and caret 120, offset 119 is looked up. An
    // empty file, or a miss at any other offset, gives null.
    return offset > 0 && offset == file.getTextLength() ? file.findElementAt(offset - 1) : null;
  }

  private static void showPopup(@NotNull Module module,
                                @NotNull TestGenerator testGenerator,
                                @NotNull String shortName) {
    Project project = module.getProject();
    // The module's generators are turned into a list once, so the name filter below and findAction
    // search the same entries.
    List<RailsGeneratorEntity> generators = SequencesKt.toList(ExtensionsKt.getRailsGenerators(module));
    List<String> generatorNames = ContainerUtil.map(generators, RailsGeneratorEntity::getName);
    Map<String, String> nameToIds = testGenerator.getNameToIDs();
    Map<String, String> nameToGems = testGenerator.getNameToGemsMap();
    Map<String, Collection<String>> nameToOptions = testGenerator.getNameToOptionsMap();
    // A name is offered only if its id, looked up in nameToIds, equals the name of one of the
    // module's generators; a name with no id gives null and is dropped.
    List<String> availableNames =
      ContainerUtil.filter(nameToGems.keySet(), name -> generatorNames.contains(nameToIds.get(name)));
    // Generator arguments are read from the project settings once, when the popup is built, not
    // when an item is chosen.
    String generatorArgs = RailsTestCreator.getGeneratorArgs(module);
    ListPopupStep<String> generatorsStep =
      new BaseListPopupStep<>(RBundle.message("tests.go.to.test.generate.tests.popup.title"),
                              ContainerUtil.sorted(availableNames)) {
        @Override
        public PopupStep<?> onChosen(String generator, boolean finalChoice) {
          // doFinalStep defers the work until the popup has closed.
          return doFinalStep(() -> {
            String actualGeneratorName = nameToIds.get(generator);
            SimpleGeneratorAction generatorAction = findAction(actualGeneratorName);
            // The chosen generator's options are joined with single spaces, so ["--a", "--b"]
            // becomes "--a --b".
            String optionsString = String.join(" ", nameToOptions.get(generator));
            // The final argument string is the short name, then the settings arguments with no
            // separator added, then a space and the options.
            Consumer<SimpleGeneratorAction> generateTest =
              simpleGeneratorAction -> simpleGeneratorAction.invokeAction(shortName + generatorArgs + " " + optionsString,
                                                                          "development",
                                                                          module);

            String gemName = nameToGems.get(generator);
            // An unfound gem leads to the notification path; the action is looked up again only
            // when the runnable runs, after bundling, instead of reusing the generatorAction found
            // before.
            if (RubyProjectGemSearchService.Companion.findGem(module, gemName) == null) {
              Runnable generateTestAction = () -> {
                SimpleGeneratorAction action = findAction(actualGeneratorName);
                if (action != null) {
                  // The generator is handed to the application's event queue rather than run
                  // inside the bundler callback.
                  ApplicationManager.getApplication().invokeLater(() -> generateTest.consume(action));
                } else {
                  GeneratorsModuleCache.getInstance(module).createGeneratorNotFoundNotification(actualGeneratorName).notify(project);
                  LOG.warn(actualGeneratorName + " generator isn't found along generators.");
                }
              };
              createGeneratorNotification(module, gemName, generateTestAction).notify(project);
            } else {
              if (generatorAction != null) {
                generateTest.consume(generatorAction);
                // This return leaves only the lambda and keeps the warning below from being
                // logged.
                return;
              }
              LOG.warn("Despite the gem '" + gemName + "' available in the project the generator '" + generator + "' isn't found.");
            }
          });
        }

        // Finds a generator entity whose name equals the id exactly, then fetches its registered
        // action; the result is null when no entity matches or the action is not a
        // SimpleGeneratorAction.
        private @Nullable SimpleGeneratorAction findAction(@NotNull String selectedValue) {
          RailsGeneratorEntity generator = ContainerUtil.find(generators, entity -> entity.getName().equals(selectedValue));
          if (generator == null) return null;
          return ObjectUtils.tryCast(ActionManager.getInstance().getAction(generator.getActionId()),
                                     SimpleGeneratorAction.class);
        }
      };
    // The popup is placed against the selected text editor; with none selected nothing is shown
    // and no generator runs.
    Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
    if (editor != null) {
      JBPopupFactory.getInstance().createListPopup(generatorsStep).showInBestPositionFor(editor);
    }
  }

  private static @NotNull Notification createGeneratorNotification(@NotNull Module module,
                                                                  @NotNull String gemName,
                                                                  @NotNull Runnable generateTestAction) {
    Notification notification = new Notification(NOTIFICATION_GROUP_ID,
                                                 RBundle.message("tests.go.to.test.generate.tests.gem.not.found.title"),
                                                 RBundle.message("tests.go.to.test.generate.tests.gem.not.found", gemName),
                                                 NotificationType.INFORMATION);
    // The notification holds its own action so the action can expire it once bundling has started.
    AnAction bundleItAction = new BundleItAction(generateTestAction, gemName, module, notification);
    notification.addAction(bundleItAction);

    // In unit test mode the bundle step starts at once, since no user is there to click the
    // notification action.
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      ((BundleItAction)bundleItAction).actionPerformed();
    }
    return notification;
  }

  /**
   * A throwaway options pane is set up from the project's saved generator options only to read
   * back the argument string it produces.
   */
  private static @NotNull String getGeneratorArgs(@NotNull Module module) {
    GeneratorsOptionsPane generatorsOptionsPane = new GeneratorsOptionsPane();
    generatorsOptionsPane.initPanel(RProjectUtil.getGeneratorsOptions(module.getProject()), module);
    return generatorsOptionsPane.getGeneratorArgs();
  }

  /**
   * Notification action that installs the missing gem and then runs the stored test generator.
   */
  private static final class BundleItAction extends DumbAwareAction {
    private final @NotNull Runnable myGenerateTestAction;
    private final @NotNull @NlsSafe String myGemName;
    private final @NotNull Module myModule;
    private final @NotNull Notification myNotification;

    private BundleItAction(@NotNull Runnable generateTestAction,
                           @NotNull String gemName,
                           @NotNull Module module,
                           @NotNull Notification notification) {
      super(RBundle.message("tests.go.to.test.generate.tests.gem.not.found.action.bundle"));
      myGenerateTestAction = generateTestAction;
      myGemName = gemName;
      myModule = module;
      myNotification = notification;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
      // Delegates to the no-argument form, which unit test mode also calls without an event.
      actionPerformed();
    }

    private void actionPerformed() {
      Runnable runnable = () -> {
        final var action = ActionManager.getInstance().getAction("org.jetbrains.plugins.ruby.gem.bundler.actions.RunBundlerInstallAction");
        if (action instanceof AbstractBundlerAction) {
          final var bundlerInstallAction = (AbstractBundlerAction)action;

          // this will be executed before bundle install
          bundlerInstallAction.setPreFlightAction(() -> GeneratorsModuleCache.appendGemToGemfile(myModule, myGemName));

          // Post-flight runs the generator once the install has finished.
          bundlerInstallAction.setPostFlightAction(myGenerateTestAction);
          bundlerInstallAction.runBundlerAction(myModule);
          // The notification expires only when the bundler action was found; otherwise it stays
          // and a warning is logged.
          myNotification.expire();
          return;
        }

        LOG.warn("Cannot find 'bundle install' action.");
      };

      // The whole step runs as one named command for the project, with the gem name in its title.
      CommandProcessor.getInstance().executeCommand(myModule.getProject(), runnable,
                                                    RBundle.message("rails.test.creator.bundle.install.command.name", myGemName), null);
    }
  }

}
