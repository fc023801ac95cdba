// Stand-in for the host (Forge): listener priorities, dispatched first to last in this order.
package net.minecraftforge.eventbus.api;

public enum EventPriority { HIGHEST, HIGH, NORMAL, LOWEST }
