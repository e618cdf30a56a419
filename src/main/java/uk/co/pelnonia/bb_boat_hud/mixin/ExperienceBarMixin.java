/*
 * Wraps the instance method method_70865 of class_11224 using the experienceBar settings. It
 * cancels the call when the render flag is off and BbBoatHudClient.FPS is positive; otherwise it
 * pushes at HEAD, translates by the offsets and pops at RETURN.
 */
package uk.co.pelnonia.bb_boat_hud.mixin;

import me.shedaniel.autoconfig.AutoConfig;

import net.minecraft.class_11224;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import uk.co.pelnonia.bb_boat_hud.client.BbBoatHudClient;
import uk.co.pelnonia.bb_boat_hud.config.ModConfig;

@Mixin(class_11224.class)
public class ExperienceBarMixin {

    @Inject(method = "method_70865(Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V", at = @At("HEAD"), cancellable = true)
    private void renderExperienceBar(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        ModConfig config = AutoConfig.getConfigHolder(ModConfig.class).getConfig();

        // When FPS is zero or negative the render flag is ignored and the original method runs.
        if (!config.experienceBar.render && BbBoatHudClient.FPS > 0) {
            ci.cancel();
            return;
        }

        BbBoatHudClient.pushMatrix(context.method_51448());

        // With xOffset 4 and yOffset -2, those values reach translateMatrix only while FPS is
        // positive; otherwise the push and pop bracket an unshifted call.
        if (BbBoatHudClient.FPS > 0) {
            BbBoatHudClient.translateMatrix(context.method_51448(), config.experienceBar.xOffset, config.experienceBar.yOffset);
        }
    }

    @Inject(method = "method_70865(Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V", at = @At("RETURN"))
    private void renderExperienceBarReturn(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        BbBoatHudClient.popMatrix(context.method_51448());
    }

}
