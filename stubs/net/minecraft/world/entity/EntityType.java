// Stand-in for Minecraft's entity types: the two the stand-in host spawns.
package net.minecraft.world.entity;

import java.util.Optional;
import java.util.stream.Stream;

public final class EntityType {

    public static final EntityType VILLAGER = new EntityType("villager");
    public static final EntityType ZOMBIE_VILLAGER = new EntityType("zombie_villager");

    private final String path;

    private EntityType(String path) { this.path = path; }

    public static String getKey(EntityType type) { return "minecraft:" + type.path; }

    /**
     * Only a bare path matches; Minecraft also accepts "minecraft:villager".
     */
    public static Optional<EntityType> byString(String path) {
        return Stream.of(VILLAGER, ZOMBIE_VILLAGER).filter(type -> type.path.equals(path)).findFirst();
    }
}
