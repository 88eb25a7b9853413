/*
 * Holds parameter items and a map of string-keyed attributes. setEnabled, callable only inside the
 * package, writes one enabled flag into every item held, so the group switches as one.
 */
package app.parameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parameters shown and enabled together, with display attributes such as its title.
 */
public class ParameterGroup {
    private final List items = new ArrayList();
    private final Map attributes = new HashMap();

    public void addItem(ParameterHandler.Item item) {
        items.add(item);
    }

    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    /**
     * Items added after a call keep their own flag until the next call.
     */
    void setEnabled(boolean enabled) {
        for (int i = 0; i < items.size(); i++) {
            ((ParameterHandler.Item) items.get(i)).enabled = enabled;
        }
    }
}
