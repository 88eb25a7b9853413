/*
 * Checks the life cycle of a named entry in NodeModel's shared registry: a map from role classes
 * to configurations is registered under "ports", looked up by class, applied to a model, then
 * unregistered.
 */
package B.i;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;
import org.junit.jupiter.api.Test;

class PortConfigRegistryTest {
    @Test
    void registersPortsByRoleClassAndAppliesThem() {
        PortConfigRegistry registry = NodeModel.getRegistry();
        Map entries = registry.newMap();
        zR colour = new zR() { };
        iT style = new iT() { };
        entries.put(zR.class, colour);
        entries.put(iT.class, style);
        registry.register("ports", entries);

        assertSame(colour, registry.get("ports", zR.class));
        assertSame(style, registry.get("ports", iT.class));
        // A lookup by a class that has no entry gives null rather than failing.
        assertNull(registry.get("ports", z9.class));
        assertNull(registry.get("ports", String.class));

        NodeModel model = new NodeModel();
        registry.apply(model, "ports");
        assertEquals("ports", model.getConfiguration());

        registry.unregister("ports");
        assertNull(registry.get("ports", zR.class));
        // Once the name is unregistered, applying it throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> registry.apply(model, "ports"));
    }
}
