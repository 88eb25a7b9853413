/*
 * Project-level service that keeps BundleConfigServiceImpl in step with the project's modules. On
 * creation it registers every existing module, each inside its own read action. It then subscribes
 * so that a change to module roots queues an update and each module added later is registered as
 * well.
 */
package org.jetbrains.plugins.ruby.gem.bundler;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.ModuleListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootEvent;
import com.intellij.openapi.roots.ModuleRootListener;
import com.intellij.util.messages.MessageBusConnection;

import org.jetbrains.annotations.NotNull;

@Service(Service.Level.PROJECT)
final class BundleConfigListenerService implements Disposable {
  BundleConfigListenerService(@NotNull Project project) {
    BundleConfigServiceImpl bundleConfigService = BundleConfigServiceImpl.getInstance(project);
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      ReadAction.run(() -> bundleConfigService.checkAndRegisterModule(module));
    }

    // The connection is bound to this service, so both subscriptions end when it is disposed. This
    // is why the class implements Disposable even though its dispose method is empty.
    MessageBusConnection connection = project.getMessageBus().connect(this);
    connection.subscribe(ModuleRootListener.TOPIC, new ModuleRootListener() {
      @Override
      public void rootsChanged(@NotNull ModuleRootEvent event) {
        bundleConfigService.queueUpdate();
      }
    });
    connection.subscribe(ModuleListener.TOPIC, new ModuleListener() {
      @Override
      public void moduleAdded(@NotNull Project project, @NotNull Module module) {
        bundleConfigService.checkAndRegisterModule(module);
      }
    });
  }

  @Override
  public void dispose() {
  }
}
