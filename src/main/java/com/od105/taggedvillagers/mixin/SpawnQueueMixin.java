package com.od105.taggedvillagers.mixin;

import com.od105.taggedvillagers.VillagerProtection;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hooks MCA's spawn queue by class name; {@code @Pseudo} so the mod still loads
 * when MCA is not installed.
 */
@Pseudo
@Mixin(targets = "net.conczin.mca.server.SpawnQueue", remap = false)
public class SpawnQueueMixin {

    /**
     * Runs at the head of addVillager; setting a return value cancels the rest of the method, so
     * MCA never queues the villager. remap is off because the target belongs to MCA, not
     * Minecraft.
     */
    @Inject(method = "addVillager", at = @At("HEAD"), cancellable = true, remap = false)
    private void taggedvillagers$keepTaggedVillagersVanilla(
            Entity entity, CallbackInfoReturnable<Boolean> cir) {
        // When this is false, addVillager runs unchanged.
        if (VillagerProtection.shouldStayVanilla(entity)) {
            // Skip the queue and report the villager as not added.
            cir.setReturnValue(false);
        }
    }
}
