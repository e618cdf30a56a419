/*
 * Mixin accessor interface that gives read access to seven fields of class_1690: one float, two
 * class_1690.class_1691 values and four booleans. Each getter reads the field it names.
 */
package uk.co.pelnonia.bb_boat_hud.mixin;

import net.minecraft.class_1690;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1690.class)
public interface BoatEntityAccess {
    @Accessor("field_7690")
    float getYawVelocity();

    @Accessor("field_7702")
    class_1690.class_1691 getLocation();

    @Accessor("field_7701")
    class_1690.class_1691 getLastLocation();

    @Accessor("field_7709")
    boolean getPressingForward();

    @Accessor("field_7693")
    boolean getPressingBack();

    @Accessor("field_7710")
    boolean getPressingLeft();

    @Accessor("field_7695")
    boolean getPressingRight();
}
