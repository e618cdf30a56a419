/*
 * Adjusts the static method_70866 of class_11223. When the experienceLevel render flag is off and
 * BbBoatHudClient.FPS is positive, the call is cancelled. Otherwise the value of
 * context.method_51448() is pushed at HEAD, shifted by the configured offsets when FPS is
 * positive, and popped at RETURN.
 */
package uk.co.pelnonia.bb_boat_hud.mixin;

import me.shedaniel.autoconfig.AutoConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11223;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import uk.co.pelnonia.bb_boat_hud.client.BbBoatHudClient;
import uk.co.pelnonia.bb_boat_hud.config.ModConfig;

@Environment(EnvType.CLIENT)
@Mixin(class_11223.class)
public interface BarMixin {

    @Inject(method = "method_70866(Lnet/minecraft/class_332;Lnet/minecraft/class_327;I)V", at = @At("HEAD"), cancellable = true)
    private static void renderExperienceLevel(class_332 context, class_327 textRenderer, int level, CallbackInfo ci) {
        ModConfig config = AutoConfig.getConfigHolder(ModConfig.class).getConfig();

        // Cancelling before the push means a skipped call leaves nothing for the RETURN handler to
        // pop.
        if (!config.experienceLevel.render && BbBoatHudClient.FPS > 0) {
            ci.cancel();
            return;
        }

        BbBoatHudClient.pushMatrix(context.method_51448());

        if (BbBoatHudClient.FPS > 0) {
            BbBoatHudClient.translateMatrix(context.method_51448(), config.experienceLevel.xOffset, config.experienceLevel.yOffset);
        }
    }

    /**
     * Pops at each return so the offset applied at HEAD does not carry past this call.
     */
    @Inject(method = "method_70866(Lnet/minecraft/class_332;Lnet/minecraft/class_327;I)V", at = @At("RETURN"))
    private static void renderExperienceLevelReturn(class_332 context, class_327 textRenderer, int level, CallbackInfo ci) {
        BbBoatHudClient.popMatrix(context.method_51448());
    }

}
