// Stand-in for the host (Forge): the config screen extension point.
package net.minecraftforge.client;

import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.fml.IExtensionPoint;

public class ConfigScreenHandler {
    public record ConfigScreenFactory(BiFunction<Minecraft, Screen, Screen> screenFunction)
            implements IExtensionPoint<ConfigScreenFactory> {
        public ConfigScreenFactory(Function<Screen, Screen> screenFunction) {
            this((minecraft, parent) -> screenFunction.apply(parent));
        }
    }
}
