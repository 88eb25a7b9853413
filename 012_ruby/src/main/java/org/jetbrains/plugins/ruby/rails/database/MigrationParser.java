/*
 * Keeps, for one module, a map from table name to table definition, built by parsing the db schema
 * file and then interpreting the migration files that are newer than the schema's version. Two
 * watchers feed a shared debounced `rescheduleReparse`: an async VFS listener for created, copied
 * or moved files under the migration directories, and a PSI change watcher on each db root. That
 * reparse rebuilds the map under the instance lock and publishes `MIGRATIONS_CHANGED_TOPIC`. Query
 * methods go through `ensureTableMapLoaded`, which parses lazily when the map is null and may
 * still return null when no db root exists.
 */
package org.jetbrains.plugins.ruby.rails.database;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.AsyncFileListener;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.events.VFileCopyEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.Alarm;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.messages.Topic;
import com.intellij.util.text.VersionComparatorUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.rails.facet.configuration.StandardRailsPaths;
import org.jetbrains.plugins.ruby.ruby.RubyPsiManager;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyPsiInterpreter;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.utils.RubyVirtualFileScanner;

public final class MigrationParser implements Disposable {
  public static final String CREATE_TABLE = "create_table";
  private static final Logger LOG = Logger.getInstance(MigrationParser.class);

  /**
   * Migration directories are read by the VFS listener while reparses clear and refill them, so a
   * copy-on-write list is used.
   */
  private final Module myModule;
  private final List<VirtualFile> myMigrationsDirectories = new CopyOnWriteArrayList<>();
  private VirtualFile mySchemaFile;
  /**
   * Set once `parseAllMigrations` has found db roots and registered watchers, so later reloads
   * only need `reparseMigrations`.
   */
  private boolean myInitialized;
  /**
   * Matched against the name without extension, so "001_create_users" matches but "create_users"
   * or "001-users" does not.
   */
  public static final Pattern MIGRATION_FILE_NAME_WITHOUT_EXT = Pattern.compile("\\d+_\\w+");
  /**
   * Runs delayed reparses on a pooled thread and is disposed together with this service.
   */
  private final Alarm myReparseAlarm = new Alarm(Alarm.ThreadToUse.POOLED_THREAD, this);

  @Topic.ProjectLevel public static final Topic<MigrationListener> MIGRATIONS_CHANGED_TOPIC =
    new Topic<>(MigrationListener.class, Topic.BroadcastDirection.NONE);

  public interface MigrationListener {
    void migrationsChanged(Module module);
  }

  /**
   * Guarded by `synchronized (this)`; null means not loaded yet or reset, and every reader goes
   * through `ensureTableMapLoaded`.
   */
  private Map<String, RailsTableDefinition> myTableToDefinitionAndFieldsMap;

  public static boolean matchesToMigrationFileNameTemplate(@NotNull VirtualFile file) {
    return MIGRATION_FILE_NAME_WITHOUT_EXT.matcher(file.getNameWithoutExtension()).matches();
  }

  public static MigrationParser getInstance(Module module) {
    return module.getService(MigrationParser.class);
  }

  public MigrationParser(Module module) {
    myModule = module;
    VirtualFileManager.getInstance().addAsyncFileListener(new AsyncFileListener() {

      @Override
      @Nullable
      public ChangeApplier prepareChange(@NotNull List<? extends @NotNull VFileEvent> events) {
        // Until the migration directories are known, no event can be checked against them, so the
        // listener skips the batch.
        if (myMigrationsDirectories.isEmpty()) return null;

        final List<VFileEvent> relevantEvents = ContainerUtil.filter(events, event ->
          event instanceof VFileCopyEvent ||
          event instanceof VFileCreateEvent ||
          event instanceof VFileMoveEvent);

        if (relevantEvents.isEmpty()) return null;

        return new AsyncFileListener.ChangeApplier() {
          @Override
          public void afterVfsChange() {
            VirtualFile file = null;
            for (VFileEvent event : relevantEvents) {
              if (event instanceof VFileCopyEvent) {
                file = ((VFileCopyEvent)event).findCreatedFile();
              } else if (event instanceof VFileCreateEvent) {
                file = ((VFileCreateEvent)event).getFile();
              } else if (event instanceof VFileMoveEvent) {
                // For a move, the new parent directory is tested, so moving a file into or within
                // a migrations directory triggers a reparse.
                file = ((VFileMoveEvent)event).getNewParent();
              }
              if (file != null && VfsUtilCore.isUnderFiles(file, myMigrationsDirectories)) {
                // no need to invoke rescheduleReparse for several events
                rescheduleReparse();
                break;
              }
            }
          }
        };
      }
    }, this);
    // Parses right away, so a module with a db root has its map built and its watchers registered
    // as soon as the service is created.
    parseAllMigrations();
  }

  /**
   * Resets all state for tests; the map is cleared under the lock because readers take the same
   * lock.
   */
  public void cleanupForNextTest() {
    myInitialized = false;
    myMigrationsDirectories.clear();
    mySchemaFile = null;
    synchronized (this) {
      myTableToDefinitionAndFieldsMap = null;
    }
  }

  @Override
  public void dispose() {
    myMigrationsDirectories.clear();
    mySchemaFile = null;
  }

  public void parseAllMigrations() {
    // Without a db directory nothing is watched, `myInitialized` stays false and the map stays
    // null, so later queries retry this method.
    final List<PsiDirectory> dbRoots = findDbRoots();
    if (dbRoots.isEmpty()) {
      return;
    }

    for (PsiDirectory root : dbRoots) {
      addChangeListener(root);
    }
    myInitialized = true;
    reparseMigrations();
  }

  private void addChangeListener(PsiElement psiElement) {
    // Any directory change reparses; a file change reparses only for a Ruby file named schema.rb
    // or structure.sql, or one whose name fits the migration pattern.
    RubyPsiManager.getInstance(myModule.getProject()).addChangeWatcher(psiElement, changedElement -> {
      boolean rescheduleReparse = false;
      if (changedElement instanceof PsiDirectory) {
        rescheduleReparse = true;
      } else {
        final PsiFile psiFile = changedElement.getContainingFile();
        final String fileName = psiFile.getName();
        if (psiFile instanceof RFile && RubyVirtualFileScanner.isRubyFile(fileName)) {
          final VirtualFile virtualFile = psiFile.getVirtualFile();
          if ("schema.rb".equals(fileName)
                    || "structure.sql".equals(fileName)
                    || (virtualFile != null && MigrationParser.matchesToMigrationFileNameTemplate(virtualFile))) {
            rescheduleReparse = true;
          }
        }
      }

      if (rescheduleReparse) {
        rescheduleReparse();
      }
    });
  }

  /**
   * Debounces reparses: each call cancels the pending request and schedules a new one 500 ms
   * later, so a burst of edits gives a single reparse followed by one topic message.
   */
  private void rescheduleReparse() {
    if (myReparseAlarm.isDisposed()) {
      return;
    }
    myReparseAlarm.cancelAllRequests();
    final Runnable runnable = () -> {
      reparseMigrations();
      myModule.getProject().getMessageBus().syncPublisher(MIGRATIONS_CHANGED_TOPIC).migrationsChanged(myModule);
    };
    // In unit test mode the reparse and the topic message happen synchronously on the calling
    // thread.
    if (!ApplicationManager.getApplication().isUnitTestMode()) {
      myReparseAlarm.addRequest(runnable, 500);
    }
    else {
      runnable.run();
    }
  }

  /**
   * Builds a new table map from the schema plus newer migrations inside a non-blocking read action
   * run synchronously in smart mode. It returns early and keeps the old map if the module is
   * disposed or a needed document is uncommitted.
   */
  private void reparseMigrations() {
    // The schema file is looked up again only when it was never found or has become invalid.
    if (mySchemaFile == null || !mySchemaFile.isValid()) {
      mySchemaFile = findSchemaFile();
    }
    final Project project = myModule.getProject();
    ReadAction.nonBlocking(() -> {
      if (myModule.isDisposed()) {
        return;
      }

      // The cached directories are discarded and searched again if the list is empty or any entry
      // has become invalid.
      if (myMigrationsDirectories.isEmpty() || ContainerUtil.exists(myMigrationsDirectories, dir -> !dir.isValid())) {
        myMigrationsDirectories.clear();
        myMigrationsDirectories.addAll(findMigrationDirectories());
      }
      final PsiManager psiManager = PsiManager.getInstance(project);
      final PsiFile schemaFile = mySchemaFile != null ? psiManager.findFile(mySchemaFile) : null;
      final List<PsiDirectory> migrationsDirectories = ContainerUtil.mapNotNull(myMigrationsDirectories, psiManager::findDirectory);

      String schemaVersion;
      if (schemaFile != null) {
        // An uncommitted schema document ends this pass; the commit scheduled by the check
        // triggers a later reparse.
        if (!migrationFileIsReadyforParsing(schemaFile)) {
          return;
        }
        schemaVersion = RailsSchemaParser.tryParseSchemaVersion(schemaFile);
      }
      else {
        schemaVersion = null;
      }

      final List<RFile> migrations = new ArrayList<>();
      if (!migrationsDirectories.isEmpty()) {
        for (final PsiDirectory migrationsDirectory : migrationsDirectories) {
          for (RFile file : ContainerUtil.filterIsInstance(List.of(migrationsDirectory.getChildren()), RFile.class)) {
            ProgressManager.checkCanceled();
            final VirtualFile vfile = file.getVirtualFile();
            assert vfile != null;
            if (MigrationParser.matchesToMigrationFileNameTemplate(vfile)) {
              final String migrationVersion = getMigrationVersion(vfile);
              if (migrationVersion != null) {
                // Without a schema file every migration is used; with one, only migrations whose
                // version is higher than the schema version are used. For example, schema
                // "20200101000000" keeps "20210101120000_add_users.rb" and skips
                // "20190101000000_init.rb". If the schema has a file but no readable version, no
                // migration is used.
                if (schemaFile == null ||
                    (schemaVersion != null &&
                     VersionComparatorUtil.compare(schemaVersion, migrationVersion) < 0)) {
                  if (migrationFileIsReadyforParsing(file)) {
                    migrations.add(file);
                  }
                  else {
                    return;  // resolution of migrationFileIsReadyforParsing() will trigger a restart of reparseMigrations()
                  }
                }
              }
            }
          }
        }
      }

      final long timeStart = System.currentTimeMillis();
      synchronized (this) {
        // A fresh map is built and published under the lock, so readers see either the old map or
        // a fully rebuilt one.
        myTableToDefinitionAndFieldsMap = new HashMap<>();
        // Sorting by version comparison of the names applies migrations in timestamp order even
        // when their digit counts differ.
        migrations.sort((o1, o2) -> VersionComparatorUtil.compare(o1.getName(), o2.getName()));
        if (schemaFile != null) {
          // The schema gives the base state and each migration is then applied on top of it in
          // order.
          myTableToDefinitionAndFieldsMap.putAll(RailsSchemaParser.tryParseSchema(schemaFile));
        }

        for (final RFile migration : migrations) {
          ProgressManager.checkCanceled();
          parseMigration(migration);
        }
      }
      final long msec = (System.currentTimeMillis() - timeStart);

      LOG.debug("Reparsed " + migrations.size() + " migration files"
                + (schemaVersion != null ? " and schema.rb (vers." + schemaVersion + ")" : "")
                + " in " + msec + " ms");

    }).inSmartMode(project).executeSynchronously();
  }

  /**
   * Takes the text before the first underscore of the full file name if it is an integer, e.g.
   * "20210101120000_add_users.rb" gives "20210101120000"; a name starting with "_" or without a
   * numeric prefix gives null.
   */
  @Nullable
  public static String getMigrationVersion(VirtualFile migrationFile) {
    String fileName = migrationFile.getName();
    final int pos = fileName.indexOf('_');
    if (pos > 0) {
      final String migrationVersion = fileName.substring(0, pos);
      if (TextUtil.isInteger(migrationVersion)) {
        return migrationVersion;
      }
    }
    return null;
  }

  /**
   * Returns false when the file's cached document has uncommitted changes, and outside test mode
   * it schedules a commit on the UI thread followed by a new reparse. In test mode it returns
   * false without scheduling anything.
   */
  private boolean migrationFileIsReadyforParsing(final PsiFile file) {
    final PsiDocumentManager psiDocumentManager = PsiDocumentManager.getInstance(file.getProject());
    final Document document = psiDocumentManager.getCachedDocument(file);
    if (document != null && psiDocumentManager.isUncommited(document)) {
      // commit the document later and reparse afterwards
      if (!ApplicationManager.getApplication().isUnitTestMode()) {
        ApplicationManager.getApplication().invokeLater(() -> {
          psiDocumentManager.commitDocument(document);
          rescheduleReparse();
        });
      }
      return false;
    }
    return true;
  }

  /**
   * Only top-level classes of the migration file are interpreted; other top-level code is ignored.
   */
  private void parseMigration(final RFile file) {
    List<RPsiStructureElement> elementList = file.getStructureElements();
    for (final RPsiStructureElement element : elementList) {
      if (element instanceof RClass) {
        parseMigrationClass((RClass) element);
      }
    }
  }

  private void parseMigrationClass(RClass rClass) {
    List<RPsiStructureElement> elementList = rClass.getStructureElements();
    RMethod upMethod = null;
    RMethod changeMethod = null;
    for (RPsiStructureElement element : elementList) {
      if (element instanceof RMethod) {
        RMethod method = (RMethod) element;
        if ("up".equals(method.getName())) {
          upMethod = method;
        } else if ("change".equals(method.getName())) {
          changeMethod = method;
        }
      }
    }
    // When a class defines both `up` and `change`, only `up` is interpreted.
    if (upMethod != null) {
      parseMigrationMethod(upMethod);
    } else if (changeMethod != null) {
      parseMigrationMethod(changeMethod);
    }
  }

  /**
   * The interpreter runs the method against a callable seeded with the current map, and the
   * callable's resulting definitions replace the map. Because of this, each migration builds on
   * the tables produced by the earlier ones.
   */
  private void parseMigrationMethod(RMethod method) {
    final RailsSchemaCallable callable = new RailsSchemaCallable(myTableToDefinitionAndFieldsMap);
    RubyPsiInterpreter interpreter = new RubyPsiInterpreter(true);
    interpreter.interpret(method, callable);
    myTableToDefinitionAndFieldsMap = new HashMap<>(callable.getTableDefinitions());
  }

  @Nullable
  public Collection<MigrationField> getFieldsByTableName(String tableName) {
    // May return null when no map could be loaded or the table is unknown; otherwise it returns a
    // new list of the table's fields.
    return getFieldsFromMap(tableName, ensureTableMapLoaded());
  }

  @Nullable
  public PsiElement getTableDef(@NotNull String tableName) {
    // Returns the PSI element that declares the table, or null when no map is loaded or the table
    // is unknown.
    return getTableDefFromMap(tableName, ensureTableMapLoaded());
  }

  @Nullable
  private static Collection<MigrationField> getFieldsFromMap(String tableName, Map<String, RailsTableDefinition> map) {
    if (map == null) return null;
    final RailsTableDefinition tableDefinitionAndFields = map.get(tableName);
    if (tableDefinitionAndFields == null) return null;
    // The fields are copied into a new list, so callers can change the result without touching the
    // cached definition.
    return new ArrayList<>(tableDefinitionAndFields.getFields());
  }

  @Nullable
  private static PsiElement getTableDefFromMap(String tableName, Map<String, RailsTableDefinition> map) {
    if (map == null) return null;
    final RailsTableDefinition tableDefinitionAndFields = map.get(tableName);
    return tableDefinitionAndFields != null ? tableDefinitionAndFields.getDeclaration() : null;
  }

  /**
   * The null check and the final read each take the lock, but the reparse runs outside it because
   * `reparseMigrations` takes the lock itself and runs a read action. The map can still be null
   * afterwards, for example when no db directory exists or the reparse stopped early.
   */
  private Map<String, RailsTableDefinition> ensureTableMapLoaded() {
    final boolean performUpdate;
    synchronized (this) {
      performUpdate = myTableToDefinitionAndFieldsMap == null;
    }
    if (performUpdate) {
      if (myInitialized) {
        reparseMigrations();
      } else {
        parseAllMigrations();
      }
    }
    final Map<String, RailsTableDefinition> tableMap;
    synchronized (this) {
      tableMap = myTableToDefinitionAndFieldsMap;
    }
    return tableMap;
  }

  public Map<String, RailsTableDefinition> getTable2FieldsMap() {
    return ensureTableMapLoaded();
  }

  public String @NotNull [] getAllTables() {
    final Map<String, RailsTableDefinition> fieldsMap = ensureTableMapLoaded();
    // No loaded map is reported as no tables rather than null.
    if (fieldsMap == null) {
      return ArrayUtilRt.EMPTY_STRING_ARRAY;
    }
    final Set<String> tables = fieldsMap.keySet();
    return ArrayUtilRt.toStringArray(tables);
  }

  public boolean containsTable(@Nullable String tableName) {
    if (tableName == null) {
      return false;
    }
    final Map<String, RailsTableDefinition> fieldsMap = ensureTableMapLoaded();
    return fieldsMap != null && fieldsMap.containsKey(tableName);
  }

  /**
   * Always returns a new map, empty for a null or unknown table; fields are keyed by name, so a
   * later field with the same name replaces an earlier one.
   */
  public Map<String, MigrationField> getFieldMap(String tableName) {
    Map<String, MigrationField> result = new HashMap<>();
    if (tableName != null) {
      Map<String, RailsTableDefinition> tableMap = ensureTableMapLoaded();
      RailsTableDefinition tableDefinitionAndFields = tableMap != null ? tableMap.get(tableName) : null;
      List<MigrationField> list = tableDefinitionAndFields != null ? tableDefinitionAndFields.getFields() : null;
      if (list != null) {
        for (MigrationField field : list) {
          result.put(field.getName(), field);
        }
      }
    }
    return result;
  }

  @NotNull
  private List<VirtualFile> findMigrationDirectories() {
    // Keeps only directories among the "db/migrate" matches that RailsPaths resolves for the
    // module.
    return ContainerUtil.filter(RailsPaths.getInstance(myModule).findFiles("db/migrate"),
                                file -> file.isDirectory());
  }

  @Nullable
  private VirtualFile findSchemaFile() {
    // Returns null when the module has no Rails static paths, without searching for a schema file.
    final StandardRailsPaths paths = RailsFacetUtil.getRailsAppStaticPaths(myModule);
    if (paths == null) {
      return null;
    }

    // schema.rb is preferred over structure.sql, and the first match of each is taken.
    VirtualFile schemaFile = ContainerUtil.getFirstItem(RailsPaths.getInstance(myModule).findFiles("db", "schema.rb"));
    if (schemaFile != null) {
      return schemaFile;
    }

    final VirtualFile structureFile = ContainerUtil.getFirstItem(RailsPaths.getInstance(myModule).findFiles("db", "structure.sql"));
    if (structureFile != null) {
      return structureFile;
    }
    return null;
  }

  @NotNull
  private List<PsiDirectory> findDbRoots() {
    final PsiManager manager = PsiManager.getInstance(myModule.getProject());
    // db locations that do not map to a PSI directory are dropped, so the list can be empty.
    return ContainerUtil.mapNotNull(RailsPaths.getInstance(myModule).findFiles("db"), manager::findDirectory);
  }
}
