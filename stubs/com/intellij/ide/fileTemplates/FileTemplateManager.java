// Stand-in for the host platform: the project's file templates. The internal ones are those the plugins ship as
// resources, fileTemplates/internal/<name>.<extension>.ft, read from the class path.
package com.intellij.ide.fileTemplates;

import com.intellij.ide.fileTemplates.impl.BundledFileTemplate;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.jar.JarEntry;

@Service(Service.Level.PROJECT)
public class FileTemplateManager {
  private static final String INTERNAL_FOLDER = "fileTemplates/internal/";
  private static final String TEMPLATE_SUFFIX = ".ft";

  private final Project myProject;

  public FileTemplateManager(Project project) {
    myProject = project;
  }

  public static FileTemplateManager getInstance(Project project) {
    return project.getService(FileTemplateManager.class);
  }

  /** The properties every template is filled with: the user, the date and time, the project's name. */
  public Properties getDefaultProperties() {
    // This stub sets fewer properties than the platform, which also sets MONTH, DAY, HOUR, MINUTE
    // and others.
    Properties properties = new Properties();
    LocalDateTime now = LocalDateTime.now();
    properties.setProperty("USER", System.getProperty("user.name", ""));
    properties.setProperty("DATE", now.format(DateTimeFormatter.ofPattern("d/M/yy")));
    properties.setProperty("TIME", now.format(DateTimeFormatter.ofPattern("h:mm a")));
    properties.setProperty("YEAR", String.valueOf(now.getYear()));
    if (myProject != null) properties.setProperty("PROJECT_NAME", myProject.getName());
    return properties;
  }

  /** The shipped template of that name; there is none when no plugin ships it. */
  public FileTemplate getInternalTemplate(String templateName) {
    FileTemplate template = findInternalTemplate(templateName);
    if (template == null) throw new IllegalStateException("Can't find internal template '" + templateName + "'");
    return template;
  }

  /** The shipped template of that name, or null. */
  public FileTemplate findInternalTemplate(String templateName) {
    String prefix = templateName + ".";
    try {
      Enumeration<URL> folders = FileTemplateManager.class.getClassLoader().getResources(INTERNAL_FOLDER);
      for (URL folder : Collections.list(folders)) {
        for (String resource : resourceNames(folder)) {
          if (resource.startsWith(prefix) && resource.endsWith(TEMPLATE_SUFFIX) && resource.length() > prefix.length() + TEMPLATE_SUFFIX.length()) {
            String extension = resource.substring(prefix.length(), resource.length() - TEMPLATE_SUFFIX.length());
            try (InputStream stream = new URL(folder, resource.replace(" ", "%20")).openStream()) {
              return new BundledFileTemplate(templateName, extension, new String(stream.readAllBytes(), StandardCharsets.UTF_8));
            }
          }
        }
      }
    }
    catch (IOException | URISyntaxException e) {
      throw new IllegalStateException("Cannot read the internal templates", e);
    }
    return null;
  }

  /** The names of the files in a resource folder (a folder on disk or in a jar). */
  private static java.util.List<String> resourceNames(URL folder) throws IOException, URISyntaxException {
    java.util.List<String> names = new java.util.ArrayList<>();
    if (folder.getProtocol().equals("file")) {
      String[] files = new File(folder.toURI()).list();
      if (files != null) names.addAll(java.util.List.of(files));
    }
    else if (folder.getProtocol().equals("jar")) {
      JarURLConnection connection = (JarURLConnection)folder.openConnection();
      for (JarEntry entry : Collections.list(connection.getJarFile().entries())) {
        String name = entry.getName();
        if (name.startsWith(INTERNAL_FOLDER) && name.indexOf('/', INTERNAL_FOLDER.length()) < 0 && name.length() > INTERNAL_FOLDER.length()) {
          names.add(name.substring(INTERNAL_FOLDER.length()));
        }
      }
    }
    java.util.Collections.sort(names);
    return names;
  }
}
