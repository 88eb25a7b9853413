/*
 * Boots the application, opens a project in a temporary folder, and tries to build everything the
 * loaded descriptors register. Services are requested from the container of their level:
 * application, project, module, or a remote client's application or project session. Extension,
 * listener and action classes are instantiated directly. construct runs each attempt and collects
 * any throwable under the class name in a sorted map. The first test passes only when that set of
 * names equals EXPECTED_FAILURES exactly. The second test preloads a client project session and
 * checks that every service outside that set was created. The third checks that an unknown starter
 * name gives null.
 */
package com.intellij.idea;

import com.intellij.codeWithMe.ClientId;
import com.intellij.ide.plugins.ExtensionDescriptor;
import com.intellij.ide.plugins.PluginDescriptors;
import com.intellij.openapi.application.ApplicationStarter;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.extensions.ExtensionNotApplicableException;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.project.impl.ProjectOpening;
import com.intellij.serviceContainer.ComponentManagerImpl;
import com.jetbrains.rd.framework.Protocol;
import com.jetbrains.rd.framework.Serializers;
import com.jetbrains.rd.ide.model.Solution;
import com.jetbrains.rd.util.lifetime.Lifetime;
import com.jetbrains.rd.util.reactive.IScheduler;
import com.jetbrains.rdserver.core.RemoteAppSessionImpl;
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

/** Boots the launcher's application, loads every descriptor and constructs every class they register. */
class LauncherTest {
  /** Classes that fail only because their string table is empty (their data is hidden and not decoded). */
  private static final Set<String> EXPECTED_FAILURES = Set.of(
    "com.intellij.ide.coroutine.statistics.BooleanEventCollector",
    "com.intellij.platform.kernel.frontend.split.ClientCausalityRequestInterceptor",
    "com.jetbrains.thinclient.diagnostics.ThinClientLogProvider",
    "com.jetbrains.thinclient.sshAgentProxy.SshAgentProxyEndPoint",
    "com.jetbrains.thinclient.unattendedHost.ThinClientFontMetricsReporter",
    "com.jetbrains.rdserver.unattendedHost.UnattendedHostHeadlessStarter",
    "com.jetbrains.rdserver.unattendedHost.UnattendedHostStarter",
    "com.jetbrains.rdserver.filters.BackendConsoleFilterHost",
    "com.jetbrains.rdserver.undo.BackendUndoSpy",
    "com.jetbrains.rdserver.ui.converters.JComboBoxConverter",
    "com.jetbrains.rdserver.lux.local.LuxBackendLocalBeControlBinder",
    "com.intellij.cwm.connection.GuestConnectionHandler",
    "com.intellij.cwm.frontend.users.ThinClientUserManager"
  );

  @Test
  void everyRegisteredClassIsConstructed(@TempDir Path dir) {
    ApplicationImpl app = ApplicationImpl.boot();
    Project project = ProjectOpening.openProjectBlocking(dir);
    // The final assertEquals compares this map's keys with a Set by content, so an unexpected
    // failure fails the test. So does an expected class that now constructs.
    Map<String, Throwable> failures = new TreeMap<>();
    for (PluginDescriptors.ServiceDescriptor service : PluginDescriptors.services("application")) {
      // The service interface is loaded by name and asked of the container. Any failure is
      // recorded under the implementation's name, which is the name EXPECTED_FAILURES lists.
      construct(failures, service.implementation(), () -> assertNotNull(app.getService(ComponentManagerImpl.loadClass(service.serviceInterface()))));
    }
    for (PluginDescriptors.ServiceDescriptor service : PluginDescriptors.services("project")) {
      construct(failures, service.implementation(), () -> assertNotNull(project.getService(ComponentManagerImpl.loadClass(service.serviceInterface()))));
    }
    // Module-level services need a module, so one is created with its .iml file inside the
    // temporary folder.
    Module module = ModuleManager.getInstance(project).newModule(dir.resolve("module.iml").toString(), "RUBY_MODULE");
    for (PluginDescriptors.ServiceDescriptor service : PluginDescriptors.services("module")) {
      construct(failures, service.implementation(), () -> assertNotNull(module.getService(ComponentManagerImpl.loadClass(service.serviceInterface()))));
    }
    // per-client services live in a remote client's session, which talks over its own protocol
    RemoteAppSessionImpl appSession = clientSession();
    // The project session wraps the client's application session together with the open project.
    RemoteProjectSessionImpl projectSession = new RemoteProjectSessionImpl(appSession, project, new Solution());
    for (PluginDescriptors.ServiceDescriptor service : PluginDescriptors.services("applicationClient")) {
      construct(failures, service.implementation(), () -> assertNotNull(appSession.getService(ComponentManagerImpl.loadClass(service.serviceInterface()))));
    }
    for (PluginDescriptors.ServiceDescriptor service : PluginDescriptors.services("projectClient")) {
      construct(failures, service.implementation(), () -> assertNotNull(projectSession.getService(ComponentManagerImpl.loadClass(service.serviceInterface()))));
    }
    for (List<ExtensionDescriptor> descriptors : PluginDescriptors.allExtensions().values()) {
      for (ExtensionDescriptor descriptor : descriptors) {
        // Only extensions that name an implementation class are tried.
        if (descriptor.getImplementationClassName() == null) continue;
        // Extensions whose point is listed among the project extension points are created by the
        // project, and every other extension is created by the application.
        ComponentManagerImpl owner = ProjectOpening.getPROJECT_EXTENSION_POINTS().contains(descriptor.extensionPoint) ? (ProjectImpl)project : app;
        construct(failures, descriptor.getImplementationClassName(), () -> assertNotNull(descriptor.getInstance(owner)));
        // a bean extension names the class it makes: that class is constructed too
        if (PluginDescriptors.beanClass(descriptor.extensionPoint) != null) {
          // This attempt uses the same class name as the one above, so when both fail, put keeps
          // only this later throwable.
          construct(failures, descriptor.getImplementationClassName(), () -> owner.instantiate(ComponentManagerImpl.loadClass(descriptor.getImplementationClassName())));
        }
      }
    }
    for (Map.Entry<String, Map<String, List<String>>> byLevel : PluginDescriptors.allListeners().entrySet()) {
      // Listeners at the "project" level are instantiated by the project, and listeners at any
      // other level by the application.
      ComponentManagerImpl owner = byLevel.getKey().equals("project") ? (ProjectImpl)project : app;
      for (List<String> classes : byLevel.getValue().values()) {
        for (String className : classes) construct(failures, className, () -> owner.instantiate(ComponentManagerImpl.loadClass(className)));
      }
    }
    for (PluginDescriptors.ActionDescriptor action : PluginDescriptors.actions()) {
      if (action.className() != null) construct(failures, action.className(), () -> app.instantiate(ComponentManagerImpl.loadClass(action.className())));
    }
    // The project is closed before the assertion, so it is closed even when the check fails.
    ProjectManager.getInstance().closeProject(project);
    // Only unexpected failures print their stack traces. Expected ones stay quiet, and the
    // assertion below still names both kinds.
    failures.forEach((name, e) -> { if (!EXPECTED_FAILURES.contains(name)) e.printStackTrace(); });
    assertEquals(EXPECTED_FAILURES, failures.keySet());
  }

  @Test
  void aClientsProjectSessionPreloadsItsServicesPastOneThatFails(@TempDir Path dir) throws InterruptedException {
    ApplicationImpl.boot();
    Project project = ProjectOpening.openProjectBlocking(dir);
    RemoteProjectSessionImpl projectSession = new RemoteProjectSessionImpl(clientSession(), project, new Solution());
    // runBlocking waits until preloadServices has finished in its scope, so every service it
    // managed to create exists before the checks run.
    BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> {
      projectSession.preloadServices(scope);
      return Unit.INSTANCE;
    });
    for (String name : projectSession.getRegisteredServices().keySet()) {
      // getServiceIfCreated does not create the service. A null here therefore means preloading
      // never built that service, for example because it stopped at a failing one.
      if (!EXPECTED_FAILURES.contains(name)) assertNotNull(projectSession.getServiceIfCreated(ComponentManagerImpl.loadClass(name)), name);
    }
    // The session is disposed before its project is closed.
    projectSession.dispose();
    ProjectManager.getInstance().closeProject(project);
  }

  @Test
  void unknownStarterIsNotFound() {
    ApplicationImpl.boot();
    assertNull(ApplicationStarter.findStarter("no-such-starter"));
  }

  /** A remote client's session, which talks over its own protocol. */
  private static RemoteAppSessionImpl clientSession() {
    // The scheduler runs each queued action at once on the caller's thread and always reports
    // itself active. Together with the eternal lifetime, this lets the protocol work without a
    // thread or event loop of its own.
    return new RemoteAppSessionImpl(new ClientId("test client"), "test client", new Protocol("test", new Serializers(), new IScheduler() {
      @Override
      public void queue(@NotNull Function0<Unit> action) {
        action.invoke();
      }

      @Override
      public boolean isActive() {
        return true;
      }
    }, Lifetime.Companion.getEternal()), false);
  }

  /**
   * Runs one construction and records any Throwable under className, including assertNotNull's own
   * failures. A throwable whose direct cause is ExtensionNotApplicableException counts as not
   * applicable and is not recorded. The exception itself, or one deeper in the chain, is not
   * checked.
   */
  private static void construct(Map<String, Throwable> failures, String className, Runnable construction) {
    try {
      construction.run();
    }
    catch (Throwable e) {
      // a class whose constructor says it does not apply here is left out by the host, not failed
      if (!(e.getCause() instanceof ExtensionNotApplicableException)) failures.put(className, e);
    }
  }
}
