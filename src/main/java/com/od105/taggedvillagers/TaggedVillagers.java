package com.od105.taggedvillagers;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.slf4j.Logger;

/**
 * Entry point for Tagged Villagers.
 *
 * <p>The mod has no runtime content of its own. A single Mixin
 * ({@link com.od105.taggedvillagers.mixin.SpawnQueueMixin}) intercepts
 * MCA's conversion queue and keeps tagged villagers as vanilla villagers, so
 * that datapacks can keep addressing those NPCs. See {@link VillagerProtection}
 * for the decision itself.
 */
@Mod(TaggedVillagers.MODID)
public class TaggedVillagers {

    public static final String MODID = "taggedvillagers";

    private static final Logger LOGGER = LogUtils.getLogger();

    public TaggedVillagers(IEventBus modBus, ModContainer container) {
        // Until this COMMON config is loaded, VillagerProtection treats an IllegalStateException
        // from a read as "not loaded yet" and uses the defaults.
        container.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        // Needed for onServerStopped to receive ServerStoppedEvent.
        NeoForge.EVENT_BUS.register(this);

        // Without MCA the pseudo mixin has no target, so there is nothing to patch.
        if (!ModList.get().isLoaded("mca")) {
            // Only logs; loading continues, because the pseudo mixin simply finds no target.
            LOGGER.info("[{}] Minecraft Comes Alive is not installed, nothing to patch.", MODID);
        }
    }

    @SubscribeEvent
    public void onServerStopped(ServerStoppedEvent event) {
        int kept = VillagerProtection.protectedCount();
        if (kept > 0) {
            LOGGER.info("[{}] Kept {} tagged villager(s) vanilla this session.", MODID, kept);
        }
        // Resetting here makes the next server in the same process count from zero and log its
        // first protected villager again.
        VillagerProtection.resetCount();
    }
}
