// Stand-in for Cloth Config's ConfigData: the marker that a config class implements.
package me.shedaniel.autoconfig;

public interface ConfigData {
}
