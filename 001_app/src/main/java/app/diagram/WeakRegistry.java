/*
 * Holds a WeakHashMap, so an entry is dropped once its key is no longer strongly reachable
 * anywhere else. getEntries and entriesOf both return the live map.
 */
package app.diagram;

import java.util.Map;
import java.util.WeakHashMap;

class WeakRegistry
{
    private WeakHashMap entries;

    private WeakRegistry(  )
    {
        entries = new WeakHashMap(  );
    }

    public Map getEntries(  )
    {
        return entries;
    }

    static WeakHashMap entriesOf( WeakRegistry registry )
    {
        return registry.entries;
    }

    WeakRegistry( RegistryAccess access )
    {
        this(  );
    }
}
