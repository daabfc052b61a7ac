// Stand-in for the Paper server API.
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new HashMap<>();

    public <C> void set(NamespacedKey key, PersistentDataType<C> type, C value) {
        // This ignores the type and stores null, unlike Paper, which rejects null values.
        values.put(key, value);
    }

    /** Returns null when nothing is stored under the key. */
    public <C> C get(NamespacedKey key, PersistentDataType<C> type) {
        return type.cast(values.get(key));
    }

    public PersistentDataContainer copy() {
        PersistentDataContainer copy = new PersistentDataContainer();
        copy.values.putAll(values);
        return copy;
    }
}
