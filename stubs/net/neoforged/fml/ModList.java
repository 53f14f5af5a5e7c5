// Stand-in for FML's list of loaded mods: the host sets the mods it loaded.
package net.neoforged.fml;

import java.util.Set;

public final class ModList {

    private static final ModList INSTANCE = new ModList();

    private volatile Set<String> loaded = Set.of();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }

    public void setLoaded(Set<String> modIds) { loaded = modIds; }
}
