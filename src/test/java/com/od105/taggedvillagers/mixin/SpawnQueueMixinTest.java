/*
 * Checks that the mixin on MCA's SpawnQueue refuses villagers the mod keeps vanilla and lets other
 * offers through. Each offer builds a fresh queue from MCA_LOADER, which defines the patched
 * class. It then calls the queue by reflection and returns addVillager's result with the queue
 * size.
 */
package com.od105.taggedvillagers.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** No config is loaded in this class's JVM, so the defaults hold. */
class SpawnQueueMixinTest {

    private static List<Object> offer(EntityType type, String... tags) throws Exception {
        Object queue = StandInServer.MCA_LOADER.loadClass("net.conczin.mca.server.SpawnQueue")
                .getConstructor().newInstance();
        Entity entity = new Entity(type);
        List.of(tags).forEach(entity::addTag);
        return List.of(queue.getClass().getMethod("addVillager", Entity.class).invoke(queue, entity),
                queue.getClass().getMethod("size").invoke(queue));
    }

    @Test
    void taggedVillagerIsNotQueued() throws Exception {
        // The default requiredTags is blank, so any tag keeps the villager: addVillager returns
        // false and nothing is queued.
        assertEquals(List.of(false, 0), offer(EntityType.VILLAGER, "boris"));
    }

    @Test
    void untaggedVillagerAndOtherEntitiesAreQueued() throws Exception {
        assertEquals(List.of(true, 1), offer(EntityType.VILLAGER));
        // A tagged zombie villager is still queued because only the villager type is checked.
        assertEquals(List.of(true, 1), offer(EntityType.ZOMBIE_VILLAGER, "boris"));
    }
}
