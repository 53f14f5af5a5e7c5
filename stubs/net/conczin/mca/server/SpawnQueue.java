// Stand-in for MCA's queue of villagers waiting to be converted: it queues what it is offered.
package net.conczin.mca.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;

public class SpawnQueue {

    private final List<Entity> villagers = new ArrayList<>();

    public boolean addVillager(Entity entity) {
        villagers.add(entity);
        return true;
    }

    public int size() { return villagers.size(); }
}
