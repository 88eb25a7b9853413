/*
 * Renames a Rails model class together with its related controller and model items, then generates
 * a migration and rewrites it so that it renames the database table. prepareRenaming tags the
 * class with copyable user data holding a renamed flag and the old class name, and fills the
 * rename map through RailsRenameUtil when an inflector is available. getPostRenameCallback reads
 * those tags back and returns a runnable that subscribes a VFS listener, runs the migration
 * generator and saves all documents. The listener waits for a created file named after the
 * migration, inserts rename_table calls into its methods, reformats the class and shows a
 * notification offering to run db:migrate.
 */
package org.jetbrains.plugins.ruby.rails.refactoring.rename;

import com.intellij.concurrency.JobScheduler;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.messages.MessageBusConnection;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.InflectorService;
import org.jetbrains.plugins.ruby.rails.actions.generators.GeneratorOptions;
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.special.GenerateMigrationAction;
import org.jetbrains.plugins.ruby.rails.model.ActiveRecordModel;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.model.RailsController;
import org.jetbrains.plugins.ruby.rails.model.RailsModel;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;
import org.jetbrains.plugins.ruby.ruby.lang.rename.RenameProcessor;
import org.jetbrains.plugins.ruby.settings.RProjectUtil;
import org.jetbrains.plugins.ruby.tasks.rake.RakeUtil;
import org.jetbrains.plugins.ruby.utils.NamingConventions;
import org.jetbrains.plugins.ruby.utils.RubyPluginUtil;

public final class RenameByRailsModelClassProcessor extends RenameProcessor {
  /**
   * Set in prepareRenaming and checked for non-null in getPostRenameCallback to decide whether a
   * migration is generated; copyable user data is used so the value survives PSI copying.
   */
  public static final Key<Boolean> IS_RENAMED_MODEL = Key.create("IS_RENAMED_MODEL");
  /**
   * Class name before the rename, read back after it to build the migration name and the old table
   * name.
   */
  public static final Key<String> OLD_NAME = Key.create("OLD_NAME");

  /**
   * Group id of the notification that offers to run the migration.
   */
  private static final String ID = "Rename Rails model";

  @Override
  public boolean canProcessElement(final PsiElement element) {
    // Accepts only a class inside a Rails app that RailsModel also recognises as a model.
    if (element instanceof RClass && RailsApp.fromPsiElement(element) != null) {
      final RailsModel model = RailsModel.fromClass((RClass)element);
      return model != null;
    }
    return false;
  }

  @Override
  public void prepareRenaming(PsiElement element, String newName, Map<PsiElement, String> allRenames) {
    if (element instanceof RClass) {
      final RailsModel model = RailsModel.fromClass((RClass)element);

      if (model != null) {
        // Both tags are set before the inflector check, so an ActiveRecord class still gets its
        // migration even when no related renames can be computed.
        element.putCopyableUserData(IS_RENAMED_MODEL, true);
        element.putCopyableUserData(OLD_NAME, model.getClassName());

        final Module module = ModuleUtilCore.findModuleForPsiElement(element);
        final InflectorService inflector = InflectorService.getInstance(module);

        // Without an available inflector no plural name can be derived, so neither the controller
        // nor the extra model items are added to the map and only the class itself is renamed.
        if (inflector != null && inflector.isInflectorAvailable()) {
          // The controller takes the plural of the new model name, for example Post to Posts.
          final String pluralizedName = inflector.pluralize(newName);

          // Update also controllers with corresponding name.
          final RailsController controller = model.getController();
          
          // The application controller is shared rather than tied to one model, so it keeps its
          // name.
          if (controller != null && !controller.isApplicationController()) {
            RailsRenameUtil.renameControllerStuff(controller, pluralizedName, allRenames);
          }

          RailsRenameUtil.renameModelStuff(model, newName, allRenames);
        }
      }
    }
  }

  @Override
  @Nullable
  public Runnable getPostRenameCallback(final PsiElement element, final String newName, final RefactoringElementListener elementListener) {
    final PsiDocumentManager documentManager = PsiDocumentManager.getInstance(element.getProject());
    final PsiFile file = element.getContainingFile();
    final Document document = documentManager.getDocument(file);

    if (document != null) {
      // Commits postponed PSI operations so the document is unblocked before the migration work
      // edits files.
      documentManager.doPostponedOperationsAndUnblockDocument(document);
    }

    if (element instanceof RClass && ActiveRecordModel.isActiveRecordClass((RClass)element) && element.getCopyableUserData(IS_RENAMED_MODEL) != null) {
      final Module module = ModuleUtilCore.findModuleForPsiElement(element);

      if (module != null) {
        final RModuleUtil moduleUtil = RModuleUtil.getInstance();
        final Sdk sdk = moduleUtil.findRubySdkForModule(module);

        if (sdk == null) {
          ProjectRootManager.getInstance(module.getProject());
        }

        return new Runnable() {
          @Override
          public void run() {
            // With no Ruby SDK for the module the callback does nothing, so no migration is
            // generated.
            if (sdk == null) return;
            final RailsApp railsApp = RailsApp.fromModule(module);

            if (railsApp == null) return;

            final String oldName = element.getCopyableUserData(OLD_NAME);
            // For example renaming Post to Article gives renamePostToArticle.
            final String migrationName = getMigrationName(oldName, newName);
            // Tying the connection to the module's unload-aware disposable also ends the
            // subscription when that disposable is disposed.
            final MessageBusConnection connection = module.getProject().getMessageBus().connect(RubyPluginUtil.getUnloadAwareDisposable(module));
            final MigrationListener listener = new MigrationListener(module, connection, migrationName, oldName, newName);
            // Subscribing before the generator runs ensures the creation event of the migration
            // file is not missed.
            connection.subscribe(VirtualFileManager.VFS_CHANGES, listener);

            final GenerateMigrationAction action = new GenerateMigrationAction("migration");
            final GeneratorOptions options = RProjectUtil.getGeneratorsOptions(module.getProject());
            // An empty environment setting falls back to development.
            final String env = StringUtil.isEmpty(options.ENVIRONMENT) ? "development" : options.ENVIRONMENT;

            action.invokeAction(migrationName, env, module);
            FileDocumentManager.getInstance().saveAllDocuments();
          }

          private String getMigrationName(String oldName, final String newName) {
            return "rename" + oldName + "To" + newName;
          }
        };
      }
    }
    return null;
  }

  /**
   * Test utility method for running postRename callback.
   */
  @TestOnly
  public static void runPostRenameCallback(@NotNull Module module, @NotNull VirtualFile file, @NotNull String oldName, @NotNull String newName) {
    // Rewrites an existing migration file directly, bypassing both the listener and the generator.
    MigrationListener.updateFileContent(module, file, oldName, newName);
  }

  /**
   * Listens once for the generated migration file and patches it; its bus connection ends on the
   * first file creation event or after the timeout, whichever comes first.
   */
  private static final class MigrationListener implements BulkFileListener {
    /**
     * Held in a Ref so after() can clear it, making later events in the same batch skip their
     * work.
     */
    private final Ref<Module> moduleRef;
    private final String myMigrationName;
    @Nullable
    private final String myOldName;
    @Nullable
    private final String myNewName;
    @NotNull
    private final MessageBusConnection myConnection;

    private MigrationListener(@NotNull Module module,
                              @NotNull MessageBusConnection messageBusConnection,
                              @NotNull String migrationName,
                              @Nullable String oldName,
                              @Nullable String newName) {
      moduleRef = new Ref<Module>();
      moduleRef.set(module);
      myMigrationName = migrationName;
      myOldName = oldName;
      myNewName = newName;
      myConnection = messageBusConnection;
      // Timeout that ends the subscription after 30 seconds when no file creation has been seen.
      JobScheduler.getScheduler().schedule(
        new Runnable() {
          @Override
          public void run() {
            myConnection.dispose();
          }
        },
        30,
        TimeUnit.SECONDS
      );
    }

    @Override
    public void after(@NotNull List<? extends VFileEvent> events) {
      for (VFileEvent event : events) {
        if (event instanceof VFileCreateEvent) {
          final Module module = moduleRef.get();
          final VirtualFile file = event.getFile();

          // The name without extension only has to end with the underscored migration name, so a
          // prefix added by the generator still matches.
          if (module != null && file != null && file.getNameWithoutExtension().endsWith(NamingConventions.toUnderscoreCase(myMigrationName, module))) {
            updateFileContent(module, file, myOldName, myNewName);
            Notifications.Bus.notify(new MigrationNotification(module));
          }
          // Cleared and disconnected on any creation event, even one that did not match, so at
          // most one file is ever patched.
          moduleRef.set(null);
          Disposer.dispose(myConnection);
        }
      }
    }

    private static void updateFileContent(@NotNull Module module, @NotNull VirtualFile virtualFile, @Nullable String oldName, @Nullable String newName) {
      final PsiFile file = PsiManager.getInstance(module.getProject()).findFile(virtualFile);

      if (file instanceof RContainer) {
        final RClass rClass = RContainerUtil.getFirstClassInFile(file);

        if (rClass == null) return;
        // Only direct method elements of the first class in the file are counted.
        final List<RMethod> children = ContainerUtil.filterIsInstance(rClass.getStructureElements(), RMethod.class);

        // A class with a single change method gets one insert. With up and down methods, up renames
        // old to new and down renames new back to old. Other method counts are left unchanged.
        if (children.size() == 1) {
          insertTableRename(module, file, children.get(0), oldName, newName);
        } else if (children.size() == 2) {
          insertTableRename(module, file, children.get(0), oldName, newName);
          insertTableRename(module, file, children.get(1), newName, oldName);
        }

        // Reformatting runs for any method count, including counts where no text was inserted.
        CodeStyleManager.getInstance(module.getProject()).reformat(rClass);
      }
    }

    private static void insertTableRename(@NotNull final Module module,
                                          @NotNull final PsiFile file,
                                          @NotNull final RMethod method,
                                          @Nullable String oldName,
                                          @Nullable String newName) {
      final String methodText = method.getText();
      final InflectorService inflector = InflectorService.getInstance(module);
      // tableize turns a class name into a table name, for example Post into posts.
      final String symbolicOldName = inflector.tableize(oldName);
      final String symbolicNewName = inflector.tableize(newName);
      final String renameTableText = generateRenameTableText(methodText, symbolicOldName, symbolicNewName);
      // The new method text is parsed in the context of the migration file and then replaces the
      // whole old method inside a write command.
      final RPsiElement newRenameTableMethod = RubyElementFactoryCore.createElementFromText(file, renameTableText);
      WriteCommandAction.writeCommandAction(module.getProject()).run(() -> method.replace(newRenameTableMethod));
    }

    private static String generateRenameTableText(@NotNull String text, @Nullable String oldName, @Nullable String newName) {
      // Group 1 is the method text before the final newline, indentation and end; group 2 is that
      // closing part. Without DOTALL the dot does not cross line breaks, so only a method written
      // as a header line directly followed by its end matches.
      final String upOrDown = "(.*)(\\n\\s+end)$";
      final Pattern pattern = Pattern.compile(upOrDown);
      final Matcher matcher = pattern.matcher(text);
      final StringBuilder builder = new StringBuilder();

      // For "def change\n  end" with posts and articles the result is "def change\nrename_table
      // :posts, :articles\n  end"; when there is no match an empty string is returned.
      if (matcher.matches()) {
        builder.append(matcher.group(1)).append("\n")
               .append("rename_table ").append(":").append(oldName).append(", :").append(newName)
               .append(matcher.group(2));
      }

      return builder.toString();
    }
  }
  /**
   * Warning notification whose action runs the db:migrate rake task for the module and then
   * expires the notification.
   */
  private static class MigrationNotification extends Notification {
    MigrationNotification(final Module module) {
      super(ID, RBundle.message("rails.run.migration.title"), "", NotificationType.WARNING);

      addAction(new DumbAwareAction(RBundle.message("rails.run.migration.action.message")) {
        @Override
        public void actionPerformed(@NotNull AnActionEvent e) {
          RakeUtil.runRakeTask("db:migrate", module, null);
          expire();
        }
      });
    }
  }
}
