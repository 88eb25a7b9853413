/*
 * Builds the HTML tooltip for a line marker that points at files. At construction it stores up to
 * five targets, each as a pointer paired with its presentation. At display time the pointers are
 * dereferenced, and a target is dropped if its pointer no longer resolves or its presentation has
 * no container text. The surviving count picks among the one, few and many texts supplied by
 * subclasses, in insertion order.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers;

import com.intellij.model.Pointer;
import com.intellij.openapi.util.text.HtmlBuilder;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;

public abstract class RubyFileTargetLineMarkerTooltipSupplier implements Supplier<String> {
  /**
   * Presentations are computed eagerly at construction, so the container text shown reflects that
   * moment, not display time.
   */
  private final Map<Pointer<? extends NavigationTarget>, TargetPresentation> myTargets;

  protected RubyFileTargetLineMarkerTooltipSupplier(@NotNull List<? extends NavigationTarget> targets) {
    myTargets = new LinkedHashMap<>();
    // with more than five targets nothing is kept and the "many" tooltip is shown
    for (NavigationTarget target : targets.size() <= 5 ? targets : Collections.<NavigationTarget>emptyList()) {
      myTargets.put(target.createPointer(), target.computePresentation());
    }
  }

  @Override
  public @NotNull String get() {
    HtmlBuilder builder = new HtmlBuilder();
    Map<? extends NavigationTarget, String> targets = dereferenceTargets();
    int count = targets.size();
    // The count is taken after dereferencing. For example, three stored targets with one stale
    // pointer give a count of 2 and take the "few" branch.
    if (count == 1) {
      Map.Entry<? extends NavigationTarget, String> entry = ContainerUtil.getOnlyItem(targets.entrySet());
      builder.append(
        HtmlChunk.div().style("padding-top: 2px;").addText(getOneTooltip() + " ")
          .child(RubyLineMarkerTooltipUtil.fileSpan(entry.getKey(), entry.getValue()))
      );
    }
    else if (0 < count && count <= 5) {
      builder.append(HtmlChunk.p().style("padding-top: 2px;").addText(getFewTooltip()));
      targets.forEach((k, v) -> builder.append(RubyLineMarkerTooltipUtil.row().child(RubyLineMarkerTooltipUtil.fileSpan(k, v))));
    }
    else {
      // A count of 0 lands here. The many text appears only when nothing was stored, meaning more
      // than five targets or an empty list. If targets were stored but none survived
      // dereferencing, the body stays empty.
      if (myTargets.isEmpty()) {
        builder.append(HtmlChunk.div().style("padding-top: 2px;").addText(getManyTooltip()));
      }
    }
    return builder.wrapWithHtmlBody().toString();
  }

  protected abstract @Nls @NotNull String getFewTooltip();

  protected abstract @Nls @NotNull String getManyTooltip();

  protected abstract @Nls @NotNull String getOneTooltip();

  private @NotNull Map<? extends NavigationTarget, String> dereferenceTargets() {
    Map<NavigationTarget, String> targets = new LinkedHashMap<>();
    myTargets.forEach((p, presentation) -> {
      NavigationTarget target = p.dereference();
      // The presentation's container text serves as the file path shown next to each target.
      String filepath = presentation.getContainerText();
      if (target != null && filepath != null) {
        targets.put(target, filepath);
      }
    });
    return targets;
  }
}
