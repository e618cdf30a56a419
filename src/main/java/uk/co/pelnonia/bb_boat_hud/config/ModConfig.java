/*
 * Defines the settings that AutoConfig stores under the name bb_boat_hud: a list of HUD module
 * placements, one VanillaHudModuleConfig for each listed vanilla HUD element, and two options
 * named for running Lua. Each field is public and starts with a default, and AutoConfig reads and
 * writes the fields directly.
 */
package uk.co.pelnonia.bb_boat_hud.config;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.annotation.ConfigEntry;

import uk.co.pelnonia.bb_boat_hud.client.HudModulePlacement;
import uk.co.pelnonia.bb_boat_hud.client.VanillaHudModuleConfig;

@Config(name = "bb_boat_hud")
public class ModConfig implements ConfigData {
    public List<HudModulePlacement> modulePlacements = new ArrayList<>();

    /**
     * CollapsibleObject makes AutoConfig show the nested VanillaHudModuleConfig fields as a group
     * that can be folded, not as one entry; the same applies to each element field that follows.
     */
    @ConfigEntry.Gui.CollapsibleObject
    public VanillaHudModuleConfig hotbar = new VanillaHudModuleConfig();
    @ConfigEntry.Gui.CollapsibleObject
    public VanillaHudModuleConfig experienceBar = new VanillaHudModuleConfig();
    @ConfigEntry.Gui.CollapsibleObject
    public VanillaHudModuleConfig experienceLevel = new VanillaHudModuleConfig();
    @ConfigEntry.Gui.CollapsibleObject
    public VanillaHudModuleConfig heldItemTooltip = new VanillaHudModuleConfig();
    @ConfigEntry.Gui.CollapsibleObject
    public VanillaHudModuleConfig armorBar = new VanillaHudModuleConfig();
    @ConfigEntry.Gui.CollapsibleObject
    public VanillaHudModuleConfig healthBar = new VanillaHudModuleConfig();
    @ConfigEntry.Gui.CollapsibleObject
    public VanillaHudModuleConfig foodBar = new VanillaHudModuleConfig();
    @ConfigEntry.Gui.CollapsibleObject
    public VanillaHudModuleConfig oxygenBar = new VanillaHudModuleConfig();
    @ConfigEntry.Gui.CollapsibleObject
    public VanillaHudModuleConfig bossBar = new VanillaHudModuleConfig();
    @ConfigEntry.Gui.CollapsibleObject
    public VanillaHudModuleConfig overlayMessage = new VanillaHudModuleConfig();

    public int runLuaSkipFrames = 3;
    public boolean runLuaOnTick = false;
}
