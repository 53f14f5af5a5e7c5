// Stand-in for Minecraft's entity: a type and its entity tags. The stand-in host names no entity.
package net.minecraft.world.entity;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;

public class Entity {

    private final EntityType type;
    private final Set<String> tags = new LinkedHashSet<>();

    public Entity(EntityType type) { this.type = type; }

    public EntityType getType() { return type; }

    public Set<String> getTags() { return tags; }

    public boolean addTag(String tag) { return tags.add(tag); }

    public boolean hasCustomName() { return false; }

    public Component getName() { return () -> EntityType.getKey(type); }
}
