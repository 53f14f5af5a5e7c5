package com.od105.taggedvillagers;

import com.mojang.logging.LogUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.slf4j.Logger;

/**
 * The single decision at the heart of the mod: should this villager stay vanilla?
 *
 * <p>Villagers that carry a tag are kept out of MCA's conversion, so datapack
 * selectors that address them by tag keep matching.
 */
public final class VillagerProtection {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Number of villagers protected since the last resetCount.
     */
    private static final AtomicInteger PROTECTED = new AtomicInteger();
    private static volatile boolean announced = false;

    /** Cache for the parsed tag list, so the config string is only split once. */
    private static volatile String cachedRaw = null;
    /**
     * cachedRaw starts null, so the first non-blank config string is always parsed.
     */
    private static volatile Set<String> cachedTags = Collections.emptySet();

    private VillagerProtection() {}

    /**
     * Logs why a villager was not protected when {@link Config#LOG_DECISIONS}
     * is on.
     */
    private static void trace(Entity entity, String reason) {
        if (!logDecisions()) {
            return;
        }
        if (entity == null) {
            LOGGER.info("[{}] MCA offered null ({})", TaggedVillagers.MODID, reason);
            return;
        }
        LOGGER.info("[{}] MCA offered {} tags={} customName={} -> skipped: {}",
                TaggedVillagers.MODID,
                EntityType.getKey(entity.getType()),
                entity.getTags(),
                entity.hasCustomName() ? entity.getName().getString() : "-",
                reason);
    }

    /**
     * Guarded like {@link #enabled()}: logs when the config is not loaded yet.
     */
    private static boolean logDecisions() {
        try {
            return Config.LOG_DECISIONS.get();
        } catch (IllegalStateException configNotLoadedYet) {
            return true;
        }
    }

    /**
     * @return true if MCA must NOT convert {@code entity}, leaving it a normal villager.
     */
    public static boolean shouldStayVanilla(Entity entity) {
        // Compares the exact type, so only entities of type VILLAGER are considered.
        if (entity == null || entity.getType() != EntityType.VILLAGER) {
            trace(entity, "not a plain villager");
            return false;
        }
        Set<String> tags = entity.getTags();
        // Untagged villagers are rejected before any config read, so they are converted whatever
        // the config says.
        if (tags.isEmpty()) {
            trace(entity, "no tags at decision time");
            return false;
        }
        if (!enabled()) {
            trace(entity, "disabled by config");
            return false;
        }
        Set<String> required = requiredTags();
        // An empty filter means any tag is enough. Otherwise at least one tag must match exactly
        // and case-sensitively: tags {boris, npc} with requiredTags "alaric" are disjoint, so the
        // villager is converted.
        if (!required.isEmpty() && Collections.disjoint(tags, required)) {
            trace(entity, "tags " + tags + " match none of requiredTags");
            return false;
        }
        // Counted only when the villager is actually kept.
        count(tags);
        return true;
    }

    public static int protectedCount() {
        return PROTECTED.get();
    }

    public static void resetCount() {
        PROTECTED.set(0);
        announced = false;
    }

    private static void count(Set<String> tags) {
        PROTECTED.incrementAndGet();
        if (!announced) {
            announced = true;
            // Logged once so a server owner can confirm that the mixin is
            // actually active, without flooding the log afterwards.
            LOGGER.info(
                    "[{}] Keeping tagged villagers vanilla so datapack selectors keep matching. First one: {}",
                    TaggedVillagers.MODID, tags);
        }
    }

    // ---------------------------------------------------------------------
    // Config access, guarded: if the config is not loaded yet, fall back to
    // the defaults.
    // ---------------------------------------------------------------------

    private static boolean enabled() {
        try {
            return Config.ENABLED.get();
        } catch (IllegalStateException configNotLoadedYet) {
            return true;
        }
    }

    private static Set<String> requiredTags() {
        String raw;
        try {
            raw = Config.REQUIRED_TAGS.get();
        } catch (IllegalStateException configNotLoadedYet) {
            // Same as the default empty setting, so every tagged villager is protected.
            return Collections.emptySet();
        }
        if (raw == null || raw.isBlank()) {
            return Collections.emptySet();
        }
        // Any change to the string, even whitespace, forces a reparse.
        if (raw.equals(cachedRaw)) {
            return cachedTags;
        }
        Set<String> parsed = new HashSet<>();
        // Example: " boris, ,alaric " parses to {boris, alaric}; empty parts are dropped.
        for (String part : raw.split(",")) {
            String tag = part.trim();
            if (!tag.isEmpty()) {
                parsed.add(tag);
            }
        }
        // Written before cachedRaw, so a reader that sees the new string through the volatile
        // field also sees its matching set.
        cachedTags = Collections.unmodifiableSet(parsed);
        cachedRaw = raw;
        return cachedTags;
    }
}
