// Stand-in for the host platform: keeps the open projects.
package com.intellij.openapi.project;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.project.impl.DefaultProjectListener;
import com.intellij.openapi.project.impl.ProjectImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProjectManager {
  private static final ProjectManager INSTANCE = new ProjectManager();
  private final List<Project> openProjects = new CopyOnWriteArrayList<>();
  private Project defaultProject;

  public static ProjectManager getInstance() {
    return INSTANCE;
  }

  /**
   * This is never null here, unlike the platform before the manager exists.
   */
  public static ProjectManager getInstanceIfCreated() {
    return INSTANCE;
  }

  /**
   * The project that holds the settings used when no project is open: it lives in the configuration folder. It is made
   * on first request, and then told on the application's bus ({@link DefaultProjectListener#TOPIC}).
   */
  public Project getDefaultProject() {
    Project made;
    synchronized (this) {
      if (defaultProject != null) return defaultProject;
      made = defaultProject = new ProjectImpl(PathManager.getConfigDir());
    }
    Application application = ApplicationManager.getApplication();
    if (application != null) application.getMessageBus().syncPublisher(DefaultProjectListener.TOPIC).defaultProjectImplCreated(made);
    return made;
  }

  public Project[] getOpenProjects() {
    return openProjects.toArray(new Project[0]);
  }

  public void projectOpened(Project project) {
    openProjects.add(project);
  }

  /** Tells the project's listeners it is closing (through the application's bus, while it is still open), then closes it. */
  public boolean closeProject(Project project) {
    if (!openProjects.contains(project)) return false;
    com.intellij.openapi.application.ApplicationManager.getApplication().getMessageBus().syncPublisher(ProjectCloseListener.TOPIC).projectClosing(project);
    // No projectClosed follows here, while the platform announces it after closing.
    if (!openProjects.remove(project)) return false;
    project.dispose();
    return true;
  }

  public void closeAll() {
    for (Project project : getOpenProjects()) closeProject(project);
  }
}
