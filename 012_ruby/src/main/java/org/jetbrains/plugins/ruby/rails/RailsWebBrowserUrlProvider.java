/*
 * Builds the browser preview URL for a Rails controller action or view. getUrl resolves the
 * request to a module and an action method FQN, and throws BrowserException with a message when no
 * controller, action or view matches. It then takes a base URL from the project's Rails server run
 * configurations and appends the first route path for that action that has no undefined segments,
 * with its variables filled in by URL_PATH_VARIABLE_SUBSTITUTOR. It returns null when the module,
 * method, server or route is missing.
 */
package org.jetbrains.plugins.ruby.rails;

import com.intellij.execution.RunManager;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.impl.ExecutionManagerImpl;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.ide.browsers.OpenInBrowserRequest;
import com.intellij.ide.browsers.WebBrowserUrlProvider;
import com.intellij.microservices.url.UrlPath;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Url;
import com.intellij.util.Urls;
import com.intellij.util.containers.ContainerUtil;

import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.model.RailsAction;
import org.jetbrains.plugins.ruby.rails.model.RailsController;
import org.jetbrains.plugins.ruby.rails.model.RailsLayout;
import org.jetbrains.plugins.ruby.rails.model.RailsView;
import org.jetbrains.plugins.ruby.rails.routes.RoutesParser;
import org.jetbrains.plugins.ruby.rails.run.configuration.server.RailsServerRunConfiguration;
import org.jetbrains.plugins.ruby.rails.run.configuration.server.RailsServerRunConfigurationType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

public final class RailsWebBrowserUrlProvider extends WebBrowserUrlProvider {

  /**
   * Renders route variables as sample values: "format" becomes "html", a missing name or one
   * ending in "id" becomes "1", and any other name stays as ":" plus the name. For example,
   * "user_id" gives "1" and "slug" gives ":slug".
   */
  public static final UrlPath.PathSegmentRenderer URL_PATH_VARIABLE_SUBSTITUTOR = new UrlPath.PathSegmentRenderer() {

    @Override
    @NotNull
    public String visitVariable(@NotNull UrlPath.PathSegment.Variable variable) {
      String name = variable.getVariableName();
      if ("format".equals(name)) {
        return "html";
      }
      // The null check comes first, so endsWith is never called on a null name.
      if (name == null || name.endsWith("id")) {
        return "1";
      }
      return ":" + name;
    }
  };

  @Override
  protected @Nullable Url getUrl(@NotNull OpenInBrowserRequest request, @NotNull VirtualFile file)
    throws BrowserException {
    com.intellij.openapi.module.Module module;
    FQN fqn;
    // A containing method means the request came from controller code; otherwise the file is
    // resolved as a view.
    RMethod method = RubyPsiUtil.getContainingRMethod(request.getElement());
    if (method != null) {
      RailsController controller;
      RClass rClass = RubyPsiUtil.getContainingRClassByContainer(method);
      controller = rClass != null ? RailsController.fromClass(rClass) : null;
      if (rClass == null || controller == null) throw new BrowserException(RBundle.message("rails.web.preview.unknown.controller", file.getPresentableUrl()));
      RailsAction action = RailsAction.fromMethod(method);
      if (action == null) throw new BrowserException(RBundle.message("rails.web.preview.unknown.action", method.getName(), controller.getName()));
      module = controller.getModule();
      fqn = action.getMethod().getFQNWithNesting();
    }
    else {
      RailsView view = RailsView.fromFile(request.getFile());
      if (view == null) {
        // Layout files are recognised but reported as unsupported, not as an unknown controller.
        if (RailsLayout.fromFile(request.getFile()) != null) throw new BrowserException(RBundle.message("rails.web.preview.unsupported.layouts"));
        else throw new BrowserException(RBundle.message("rails.web.preview.unknown.controller", file.getPresentableUrl()));
      }
      module = view.getModule();
      // A view with no action method gives a null FQN, which makes the result null below.
      fqn = ObjectUtils.doIfNotNull(view.getMethod(), actionMethod -> actionMethod.getFQNWithNesting());
    }
    if (module == null || fqn == null) return null;
    String url = getRunningRailsServerUrl(request.getProject());
    if (url == null) {
      return null;
    }
    else {
      return RoutesParser.getInstance(module)
        .getUrlPathsFor(fqn).stream()
        .filter(path -> !ContainerUtil.or(path.getSegments(), segment -> segment instanceof UrlPath.PathSegment.Undefined))
        .map(path -> path.getPresentation(URL_PATH_VARIABLE_SUBSTITUTOR))
        .flatMap(path -> Stream.ofNullable(Urls.parseFromIdea(url + path)))
        .findFirst()
        .orElse(null);
    }
  }

  /**
   * Only configurations with a non-empty address and port count. One whose run tab is open is
   * returned at once; otherwise the last development one wins, then the last of any other
   * environment. Example: with A set to production and B to development, and neither open, B's URL
   * is returned.
   */
  private static String getRunningRailsServerUrl(Project project) {
    String anyRailsServerUrl = null;
    String devRailsServerUrl = null;
    RunManager runManager = RunManager.getInstance(project);
    for (RunConfiguration configuration : runManager.getConfigurationsList(RailsServerRunConfigurationType.getInstance())) {
      RailsServerRunConfiguration serverConfiguration = (RailsServerRunConfiguration)configuration;
      String addr = serverConfiguration.getIPAddr();
      String port = serverConfiguration.getPort();
      if (!StringUtil.isNotEmpty(addr) || !StringUtil.isNotEmpty(port)) continue;
      if (hasOpenWindow(serverConfiguration)) {
        return constructUrl(addr, port);
      }
      if ("development".equals(serverConfiguration.getRailsEnvironmentType())) {
        devRailsServerUrl = constructUrl(addr, port);
      }
      else {
        anyRailsServerUrl = constructUrl(addr, port);
      }
    }
    return devRailsServerUrl != null ? devRailsServerUrl : anyRailsServerUrl;
  }

  private static String constructUrl(String addr, String port) {
    return "http://" + addr + ":" + port + "/";
  }

  /**
   * A configuration counts as open when any content descriptor in the project has the same display
   * name; the match is by name only.
   */
  private static boolean hasOpenWindow(RailsServerRunConfiguration configuration) {
    for (RunContentDescriptor contentDescriptor : ExecutionManagerImpl.getAllDescriptors(configuration.getProject())) {
      if (configuration.getName().equals(contentDescriptor.getDisplayName())) {
        return true;
      }
    }
    return false;
  }
}
