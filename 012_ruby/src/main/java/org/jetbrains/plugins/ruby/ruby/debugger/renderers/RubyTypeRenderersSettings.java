/*
 * Stores the Ruby debugger's type-renderer definitions as XML and hands out the enabled ones.
 * getState writes each entry as a RENDERER child of a LIST element, with four named fields.
 * loadState reads the RENDERER children back in document order and replaces the in-memory list
 * through setRenderers. getEnabledRenderers turns that list into renderer objects, keeping one per
 * type. The list is a CopyOnWriteArrayList, so the loops in getState and getEnabledRenderers walk
 * a snapshot even if setRenderers runs during them.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.renderers;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.util.JDOMExternalizerUtil;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.util.text.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@State(name = "RubyTypeRenderersSettings", storages = {@Storage("ruby-debugger-type-renderers-settings.xml")})
public class RubyTypeRenderersSettings implements PersistentStateComponent<Element> {
  private static final String LIST_TAG = "LIST";
  private static final String RENDERER_TAG = "RENDERER";

  private static final String NAME = "name";
  private static final String IS_ENABLED = "isEnabled";
  private static final String EXPRESSION = "mainExpression";
  private static final String TYPE = "type";

  // Order matters here: earlier entries take priority in getEnabledRenderers, and the saved XML
  // keeps the same order.
  @NotNull private final List<RubyNodeTypeRendererData> myRenderers = new CopyOnWriteArrayList<>();

  @Nullable
  @Override
  public Element getState() {
    Element listElement = new Element(LIST_TAG);
    // Each entry becomes one RENDERER child, so an empty list saves as a bare LIST element.
    for (RubyNodeTypeRendererData renderer : myRenderers) {
      addRendererToElement(renderer, listElement);
    }
    return listElement;
  }

  @Override
  public void loadState(@NotNull Element state) {
    List<RubyNodeTypeRendererData> result = new ArrayList<>();
    // Only children tagged RENDERER are read; any other child of the state element is ignored.
    for (Element rendererElement : JDOMUtil.getChildren(state, RENDERER_TAG)) {
      result.add(loadRenderer(rendererElement));
    }
    // The whole list is replaced rather than merged, so entries that are not in the loaded state
    // are dropped.
    setRenderers(result);
  }

  @NotNull
  public List<RubyNodeTypeRendererData> getRenderers() {
    // The live list is returned, not a copy, so a caller that adds or removes entries changes the
    // stored settings directly.
    return myRenderers;
  }

  public void setRenderers(@NotNull Collection<RubyNodeTypeRendererData> newRenderers) {
    myRenderers.clear();
    // Clearing first means duplicates already in the list are not kept; duplicates inside
    // newRenderers are kept as given.
    myRenderers.addAll(newRenderers);
  }

  /**
   * Note, that matching of types of renderer with types of nodes is necessary exactly during getting list of enabled renderers
   * from renderer's list (not during creating renderer from renderer's data).
   * First renderer of a particular type wins.
   *
   * @return list of enabled renderers {@link RubyTypeRenderer}
   */
  @NotNull
  public List<RubyTypeRenderer> getEnabledRenderers() {
    HashSet<String> foundTypes = new HashSet<>();
    ArrayList<RubyTypeRenderer> filteredRenderers = new ArrayList<>();
    for (RubyNodeTypeRendererData renderer : myRenderers) {
      // The enabled check comes first, so a disabled entry never claims its type. For example,
      // with entries [Hash disabled, Hash enabled X, Hash enabled Y] the first is skipped, X is
      // converted and records "Hash", and Y is then rejected.
      if (renderer.isEnabled() && !foundTypes.contains(renderer.getType())) {
        filteredRenderers.add(renderer.convertToTypeRenderer());
        foundTypes.add(renderer.getType());
      }
    }
    return filteredRenderers;
  }

  @NotNull
  public static RubyTypeRenderersSettings getInstance() {
    // Returns the application-level service instance, so every caller shares one renderer list.
    return ApplicationManager.getApplication().getService(RubyTypeRenderersSettings.class);
  }

  private static void addRendererToElement(@NotNull RubyNodeTypeRendererData renderer, @NotNull Element parent) {
    Element rendererElement = new Element(RENDERER_TAG);
    JDOMExternalizerUtil.writeField(rendererElement, NAME, renderer.getName());
    // The flag is stored as the text "true" or "false", which loadRenderer reads back with
    // Boolean.parseBoolean.
    JDOMExternalizerUtil.writeField(rendererElement, IS_ENABLED, String.valueOf(renderer.isEnabled()));
    JDOMExternalizerUtil.writeField(rendererElement, TYPE, renderer.getType());
    JDOMExternalizerUtil.writeField(rendererElement, EXPRESSION, renderer.getMainExpression());
    parent.addContent(rendererElement);
  }

  @NotNull
  private static RubyNodeTypeRendererData loadRenderer(@NotNull Element element) {
    // Strings.notNullize turns a missing field into an empty string, so the data object never gets
    // a null name, type or expression.
    String name = Strings.notNullize(JDOMExternalizerUtil.readField(element, NAME));
    // Boolean.parseBoolean returns false for a missing field or any text other than "true" (case
    // ignored), so such entries load as disabled.
    boolean isEnabled = Boolean.parseBoolean(JDOMExternalizerUtil.readField(element, IS_ENABLED));
    String type = Strings.notNullize(JDOMExternalizerUtil.readField(element, TYPE));
    String mainExpression = Strings.notNullize(JDOMExternalizerUtil.readField(element, EXPRESSION));
    return new RubyNodeTypeRendererData(name, isEnabled, type, mainExpression);
  }
}
