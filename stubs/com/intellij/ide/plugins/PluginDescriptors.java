// Stand-in for the host platform: reads every META-INF/plugin.xml on the class path (and META-INF/parts/*.xml) and keeps what they declare:
// extension points, extensions, application/project/module services, listeners and actions.
package com.intellij.ide.plugins;

import com.intellij.openapi.project.Project;
import com.intellij.serviceContainer.ComponentManagerImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public final class PluginDescriptors {
  public record ServiceDescriptor(String pluginId, String serviceInterface, String implementation) {
  }

  /** For a group, children are the ids of the actions nested in it or referenced from it. */
  public record ActionDescriptor(String pluginId, String id, String className, boolean group, List<String> children) {
  }

  private static final List<String> pluginIds = new ArrayList<>();
  private static final Map<String, java.nio.file.Path> pluginPaths = new HashMap<>();
  private static final Map<String, String> beanClasses = new ConcurrentHashMap<>();
  private static final Map<String, String> extensionTypes = new ConcurrentHashMap<>();
  private static final Set<String> declaredExtensionPoints = ConcurrentHashMap.newKeySet();
  private static final Map<String, List<ExtensionDescriptor>> extensions = new ConcurrentHashMap<>();
  private static final Map<String, List<ServiceDescriptor>> services = new ConcurrentHashMap<>();
  private static final Map<String, Map<String, List<String>>> listeners = new ConcurrentHashMap<>();
  private static final List<ActionDescriptor> actions = new ArrayList<>();
  private static boolean loaded;

  private PluginDescriptors() {
  }

  public static synchronized void load(ClassLoader loader) {
    if (loaded) return;
    loaded = true;
    try {
      List<URL> urls = new ArrayList<>(Collections.list(loader.getResources("META-INF/plugin.xml")));
      // the build puts each part's descriptor in META-INF/parts/<part>.xml (one output folder holds them all)
      for (URL folder : Collections.list(loader.getResources("META-INF/parts"))) {
        if (!folder.getProtocol().equals("file")) continue;
        File[] files = new File(folder.toURI()).listFiles((dir, name) -> name.endsWith(".xml"));
        if (files == null) continue;
        Arrays.sort(files);
        for (File file : files) urls.add(file.toURI().toURL());
      }
      for (URL url : urls) {
        try (InputStream stream = url.openStream()) {
          DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
          factory.setNamespaceAware(false);
          read(factory.newDocumentBuilder().parse(stream));
        }
        pluginPaths.put(String.valueOf(pluginIds.get(pluginIds.size() - 1)), classPathRoot(url));
      }
    }
    catch (Exception e) {
      throw new IllegalStateException("Cannot read plugin descriptors", e);
    }
  }

  private static void read(Document document) {
    Element root = document.getDocumentElement();
    String pluginId = text(root, "id");
    if (pluginId == null) pluginId = text(root, "name");
    pluginIds.add(pluginId);
    for (Element section : children(root)) {
      switch (section.getTagName()) {
        case "extensionPoints" -> {
          for (Element ep : children(section)) {
            String qualified = ep.getAttribute("qualifiedName");
            String name = qualified.isEmpty() ? pluginId + "." + ep.getAttribute("name") : qualified;
            declaredExtensionPoints.add(name);
            if (!ep.getAttribute("beanClass").isEmpty()) beanClasses.put(name, ep.getAttribute("beanClass"));
            String type = ep.getAttribute("beanClass").isEmpty() ? ep.getAttribute("interface") : ep.getAttribute("beanClass");
            if (!type.isEmpty()) extensionTypes.put(name, type);
          }
        }
        case "extensions" -> {
          String ns = section.getAttribute("defaultExtensionNs");
          if (ns.isEmpty()) ns = section.getAttribute("xmlns");
          for (Element extension : children(section)) {
            String tag = extension.getTagName();
            Map<String, String> attributes = attributes(extension);
            String epName = tag.contains(".") && ns.isEmpty() ? tag : ns + "." + tag;
            switch (epName) {
              case "com.intellij.applicationService", "com.intellij.projectService", "com.intellij.moduleService" -> {
                // a service with a client attribute is created per client session ("applicationClient", "projectClient")
                String level = tag.substring(0, tag.length() - "Service".length()) + (attributes.containsKey("client") ? "Client" : "");
                String impl = attributes.get("serviceImplementation");
                services.computeIfAbsent(level, l -> new ArrayList<>())
                  .add(new ServiceDescriptor(pluginId, attributes.getOrDefault("serviceInterface", impl), impl));
              }
              default -> extensions.computeIfAbsent(epName, n -> new ArrayList<>())
                .add(new ExtensionDescriptor(pluginId, epName, attributes, extension));
            }
          }
        }
        case "applicationListeners", "projectListeners" -> {
          String level = section.getTagName().startsWith("application") ? "application" : "project";
          for (Element listener : children(section)) {
            listeners.computeIfAbsent(level, l -> new ConcurrentHashMap<>())
              .computeIfAbsent(listener.getAttribute("topic"), t -> new ArrayList<>())
              .add(listener.getAttribute("class"));
          }
        }
        case "actions" -> readActions(pluginId, section, new ArrayList<>());
        // Other sections, such as depends and content, are skipped in this stub, though the
        // platform reads them.
        default -> {
        }
      }
    }
  }

  private static void readActions(String pluginId, Element parent, List<String> ids) {
    for (Element element : children(parent)) {
      String tag = element.getTagName();
      if (tag.equals("action") || tag.equals("group")) {
        String id = element.getAttribute("id");
        String className = element.getAttribute("class");
        if (id.isEmpty()) id = className;
        List<String> children = new ArrayList<>();
        actions.add(new ActionDescriptor(pluginId, id, className.isEmpty() ? null : className, tag.equals("group"), children));
        ids.add(id);
        if (tag.equals("group")) readActions(pluginId, element, children);
      }
      else if (tag.equals("reference")) ids.add(element.getAttribute("ref"));
    }
  }

  public static List<String> getPluginIds() {
    return Collections.unmodifiableList(pluginIds);
  }

  /** The class-path entry the plugin's descriptor was read from: its jar, or the folder holding its META-INF. */
  public static java.nio.file.Path getPluginPath(String pluginId) {
    return pluginPaths.get(pluginId);
  }

  private static java.nio.file.Path classPathRoot(URL descriptor) throws Exception {
    if (descriptor.getProtocol().equals("jar")) {
      return java.nio.file.Path.of(((java.net.JarURLConnection)descriptor.openConnection()).getJarFileURL().toURI());
    }
    java.nio.file.Path metaInf = java.nio.file.Path.of(descriptor.toURI()).getParent();
    if (metaInf.getFileName().toString().equals("parts")) metaInf = metaInf.getParent();
    return metaInf.getParent();
  }

  public static boolean isDeclared(String extensionPoint) {
    return declaredExtensionPoints.contains(extensionPoint);
  }

  public static String beanClass(String extensionPoint) {
    return beanClasses.get(extensionPoint);
  }

  /** The type an extension point's extensions have, as its declaration names it (interface or bean class); null when undeclared. */
  public static String extensionType(String extensionPoint) {
    return extensionTypes.get(extensionPoint);
  }

  public static List<ExtensionDescriptor> extensions(String extensionPoint) {
    return extensions.getOrDefault(extensionPoint, List.of());
  }

  public static Map<String, List<ExtensionDescriptor>> allExtensions() {
    return Collections.unmodifiableMap(extensions);
  }

  /** Services declared for a level: "application", "project" or "module"; per client session: "applicationClient", "projectClient". */
  public static List<ServiceDescriptor> services(String level) {
    return services.getOrDefault(level, List.of());
  }

  public static List<String> listenerClasses(ComponentManagerImpl owner, String topicListenerClass) {
    String level = owner instanceof Project ? "project" : "application";
    return listeners.getOrDefault(level, Map.of()).getOrDefault(topicListenerClass, List.of());
  }

  public static Map<String, Map<String, List<String>>> allListeners() {
    return Collections.unmodifiableMap(listeners);
  }

  public static List<ActionDescriptor> actions() {
    return Collections.unmodifiableList(actions);
  }

  private static String text(Element parent, String tag) {
    for (Element child : children(parent)) {
      if (child.getTagName().equals(tag)) return child.getTextContent().trim();
    }
    return null;
  }

  private static List<Element> children(Element parent) {
    List<Element> result = new ArrayList<>();
    for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node instanceof Element element) result.add(element);
    }
    return result;
  }

  private static Map<String, String> attributes(Element element) {
    Map<String, String> result = new LinkedHashMap<>();
    NamedNodeMap map = element.getAttributes();
    for (int i = 0; i < map.getLength(); i++) result.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
    return result;
  }
}
