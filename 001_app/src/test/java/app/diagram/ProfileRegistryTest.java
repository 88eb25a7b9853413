/*
 * Checks the shared profile registry from start to finish. A profile is loaded from a handler map,
 * its handlers are looked up by profile name and type, and applying it to an edge runs its
 * initializer once and records the name. A map without a path calculator is rejected at load time,
 * and the rejected name then cannot be applied either.
 */
package app.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class ProfileRegistryTest {
  @Test
  void loadsLooksUpAndAppliesProfiles() {
    ProfileRegistry registry = Alignment.getRegistry();
    List initialized = new ArrayList();
    Map handlers = registry.defaultHandlers();
    // The initializer only records each edge it is called with, so the list shows how many times
    // applying a profile initialized something.
    handlers.put(RealizerInitializer.class, (RealizerInitializer) initialized::add);
    registry.loadProfile("dashed", handlers);

    assertSame(handlers.get(BendHandler.class), registry.lookup("dashed", BendHandler.class));
    assertNull(registry.lookup("dashed", ZJ.class));
    assertNull(registry.lookup("missing", BendHandler.class));

    Alignment edge = new Alignment();
    registry.applyProfile(edge, "dashed");
    registry.applyProfile(edge, "dashed"); // already applied: not initialized again
    assertEquals("dashed", edge.getProfileName());
    assertEquals(List.of(edge), initialized);

    Map noCalculator = registry.defaultHandlers();
    noCalculator.remove(PathCalculator.class);
    // Removing PathCalculator from the defaults makes loadProfile throw, so "broken" is never
    // registered; that is why applying it throws as well.
    assertThrows(IllegalArgumentException.class, () -> registry.loadProfile("broken", noCalculator));
    assertThrows(IllegalArgumentException.class, () -> registry.applyProfile(edge, "broken"));
  }
}
