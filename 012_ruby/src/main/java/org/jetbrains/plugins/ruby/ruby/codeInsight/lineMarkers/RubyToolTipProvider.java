/*
 * Builds an HTML tooltip that begins with a subclass-supplied message for the enclosing Ruby
 * container, followed by the word for "in" and the distinct locations of the given elements.
 * Locations are deduplicated in insertion order. Their layout switches from one per line to
 * comma-separated wrapped runs once there are more than ten.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Function;

import java.util.Collection;
import java.util.LinkedHashSet;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.presentation.RContainerPresentationUtil;

public abstract class RubyToolTipProvider implements Function<PsiElement, String> {
  @NonNls private static final String NEWLINE_AND_SPACES = "<br>&nbsp;&nbsp;";
  @NonNls private static final String COMMA_AND_SPACE = ",&nbsp;";

  protected final Collection<? extends PsiElement> myElements;

  /**
   * @param elements the elements whose locations are listed in the tooltip.
   */
  protected RubyToolTipProvider(@NotNull Collection<? extends PsiElement> elements) {
    myElements = elements;
  }

  /**
   * For example, with twelve 20-character locations the first goes on a new line. The next three
   * are joined by commas, raising charCount to 20, 40 and 60. Since 60 exceeds 50, the fifth
   * starts a new line and charCount resets to 0. charCount only grows in comma mode, so ten or
   * fewer locations always go one per line.
   */
  public String fun(final PsiElement element) {
    // This is null when the element has no enclosing container, and subclasses must accept that.
    RContainer container = PsiTreeUtil.getParentOfType(element, RContainer.class);

    final StringBuilder buffer = new StringBuilder();
    buffer.append(getMessageString(container));

    buffer.append("&nbsp;").append(RBundle.message("in"));

    LinkedHashSet<String> locations = getPresentableLocations(container);
    // A null location still counts here even though the loop skips it.
    final int count = locations.size();
    final String separator = count <= 10 ? NEWLINE_AND_SPACES : COMMA_AND_SPACE;
    boolean firstMismatch = true;
    int charCount = 0;

    for (final String name : locations) {
      if (name == null) continue;

      if (firstMismatch) {
        buffer.append(count == 1 ? "&nbsp;" : NEWLINE_AND_SPACES);
        firstMismatch = false;
      }
      else if (charCount > 50) {
        buffer.append(NEWLINE_AND_SPACES);
        charCount = 0;
      }
      else {
        //noinspection StringEquality
        if (separator != NEWLINE_AND_SPACES) {
          charCount += name.length();
        }
        buffer.append(separator);
      }
      buffer.append(name);
    }

    return buffer.toString();
  }

  protected LinkedHashSet<String> getPresentableLocations(RContainer container) {
    final LinkedHashSet<String> locations = new LinkedHashSet<>();
    for (final PsiElement navigatablePsiElement : myElements) {
      // Every element must be an RPsiElement, or the cast throws ClassCastException.
      locations.add(RContainerPresentationUtil.getLocation((RPsiElement)navigatablePsiElement));
    }
    return locations;
  }

  /**
   * @param container the container enclosing the marker element, or null if there is none.
   * @return the message string shown at the start of the tooltip.
   */
  protected abstract String getMessageString(RContainer container);
}
