/*
 * Checks the "kind" feature the Ruby ML completion provider gives to items that have no PSI
 * element. Such plain items are classed by their lookup text, and a live template item is classed
 * as a template whatever its text is.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.ml;

import static org.junit.jupiter.api.Assertions.*;

import com.intellij.codeInsight.completion.ml.MLFeatureValue;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.template.impl.LiveTemplateLookupElement;
import org.junit.jupiter.api.Test;

class RubyElementFeaturesProviderTest {
  /**
   * An item with only a lookup string, so the kind can depend on nothing but the text.
   */
  private static LookupElement item(String lookupString) {
    return new LookupElement() {
      @Override
      public String getLookupString() {
        return lookupString;
      }
    };
  }

  private static Object kind(LookupElement element) {
    // Location and context are passed as null. Only the element is read here.
    MLFeatureValue value = new RubyElementFeaturesProvider().calculateFeatures(element, null, null).get("kind");
    return value.getValue();
  }

  @Test
  void itemsWithoutElementsAreKindedByTheirText() {
    // "@@count" is a class variable and "@name" an instance variable, so the double @ prefix is
    // checked before the single one.
    assertEquals(RubyMLCompletionElementKind.CLASS_VARIABLE, kind(item("@@count")));
    assertEquals(RubyMLCompletionElementKind.INSTANCE_VARIABLE, kind(item("@name")));
    assertEquals(RubyMLCompletionElementKind.OTHER, kind(item("puts_something")));
    // The text starts with @@, but the item is a live template, and the template kind takes
    // precedence over the text.
    assertEquals(RubyMLCompletionElementKind.LIVE_TEMPLATE, kind(new LiveTemplateLookupElement("@@each") {
    }));
  }
}
