/*
 * Declares the mod's common config with Forge's ForgeConfigSpec builder. A static initializer
 * defines a rocket cooldown in ticks and a list of allowed throwable item ids under a
 * rocket_musket section, then builds SPEC, which the mod constructor registers as the COMMON
 * config.
 */
package net.daldefen.flintlockrockets;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;

public class FlintlockRocketsConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.IntValue ROCKET_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ALLOWED_THROWABLE_ITEMS;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        builder.push("rocket_musket");
        // The default of 240 ticks is 12 seconds at 20 ticks per second, and the allowed range is
        // 0 to 72000 ticks, which is up to one hour.
        ROCKET_COOLDOWN_TICKS = builder
                .comment("Base cooldown after firing a rocket, in ticks. 20 ticks = 1 second. Quick Charge reduces this by 40 ticks per level.")
                .defineInRange("rocketCooldownTicks", 240, 0, 72000);
        // An empty list is allowed. Each entry passes the validator only if it is a String and
        // ResourceLocation.m_135820_ returns non-null for it.
        ALLOWED_THROWABLE_ITEMS = builder
                .comment("Item ids that can be loaded into the upgraded musket.",
                        "Known vanilla projectile items use their real projectile behavior.",
                        "Other configured items are fired as a snowball-style projectile carrying that item visually.",
                        "Changes are read live when loading the musket.")
                .defineListAllowEmpty("allowedThrowableItems",
                        List.of(
                                "minecraft:firework_rocket",
                                "minecraft:snowball",
                                "minecraft:egg",
                                "minecraft:ender_pearl",
                                "minecraft:splash_potion",
                                "minecraft:lingering_potion",
                                "minecraft:experience_bottle"
                        ),
                        value -> value instanceof String id && ResourceLocation.m_135820_(id) != null);
        // pop closes the section opened by push, so both values sit under rocket_musket in the
        // built spec.
        builder.pop();

        SPEC = builder.build();
    }
}
