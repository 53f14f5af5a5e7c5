/*
 * Declares the mod's three common settings on one shared NeoForge config builder and builds them
 * into a spec that the entry point registers. VillagerProtection reads each value lazily and, if
 * it is read before the config has loaded, catches the resulting IllegalStateException and uses
 * the defaults shown here.
 */
package com.od105.taggedvillagers;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Common configuration for the villager exemption.
 *
 * <p>The defaults already protect every tagged villager, which is what most
 * datapack makers want.
 */
public final class Config {

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue ENABLED = BUILDER
            .comment("Master switch. When false this mod does nothing and MCA behaves as if it were not installed.")
            .define("enabled", true);

    /**
     * VillagerProtection splits this on commas, trims each part and drops empty parts, so
     * "boris,,alaric " yields the two tags boris and alaric.
     */
    public static final ModConfigSpec.ConfigValue<String> REQUIRED_TAGS = BUILDER
            .comment(
                    "Comma separated list of entity tags that mark a villager as a datapack NPC.",
                    "Leave empty (the default) to protect EVERY villager that carries at least one tag.",
                    "",
                    "Empty is the right setting for most datapacks: a datapack can only address an NPC",
                    "through something stable, and in practice that is always a tag, while villagers from",
                    "vanilla villages carry none and keep being converted by MCA as usual.",
                    "",
                    "Fill this in only if a datapack spawns tagged villagers that you DO want MCA to",
                    "convert, to protect just the named ones. Example: boris,alaric,faendal")
            .define("requiredTags", "");

    public static final ModConfigSpec.BooleanValue LOG_DECISIONS = BUILDER
            .comment(
                    "Log every villager MCA offers us and why it was or was not protected.",
                    "Useful when a datapack NPC still gets converted and you want to see whether it",
                    "reached the hook at all. Off by default; turn on only while diagnosing.")
            .define("logDecisions", false);

    /**
     * This must stay the last field: static fields initialise in declaration order, so every
     * define above has already run on the builder when the spec is built.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    private Config() {}
}
