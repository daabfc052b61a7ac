// Stand-in for the Paper server API.
package org.bukkit.persistence;

/**
 * Only BYTE exists here, while Paper offers many types.
 */
public final class PersistentDataType<C> {
    public static final PersistentDataType<Byte> BYTE = new PersistentDataType<>(Byte.class);

    private final Class<C> type;

    private PersistentDataType(Class<C> type) {
        this.type = type;
    }

    C cast(Object value) {
        return type.cast(value);
    }
}
