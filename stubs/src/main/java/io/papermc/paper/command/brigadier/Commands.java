// Stand-in for the Paper server API.
package io.papermc.paper.command.brigadier;

import java.util.HashMap;
import java.util.Map;

public class Commands {
    private final Map<String, BasicCommand> registered = new HashMap<>();

    /**
     * Paper returns the registered labels; this stub returns nothing.
     */
    public void register(String label, BasicCommand command) {
        registered.put(label, command);
    }

    public BasicCommand get(String label) {
        return registered.get(label);
    }
}
