// Stand-in for the host (Minecraft 1.20.1): vanilla sound events, registered under their vanilla ids.
package net.minecraft.sounds;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent ARMOR_EQUIP_GENERIC = register("item.armor.equip_generic");
    public static final SoundEvent GENERIC_DRINK = register("entity.generic.drink");
    public static final SoundEvent GENERIC_EAT = register("entity.generic.eat");
    public static final SoundEvent f_11757_ = register("item.chorus_fruit.teleport");
    public static final SoundEvent f_11833_ = register("entity.cow.milk");
    public static final SoundEvent f_11857_ = register("entity.ender_pearl.throw");
    public static final SoundEvent f_11870_ = register("entity.experience_bottle.throw");
    public static final SoundEvent f_11874_ = register("item.firecharge.use");
    public static final SoundEvent f_11877_ = register("entity.egg.throw");
    public static final SoundEvent f_11932_ = register("entity.firework_rocket.launch");
    public static final SoundEvent f_11970_ = register("item.honey_bottle.drink");
    public static final SoundEvent f_12091_ = register("entity.lingering_potion.throw");
    public static final SoundEvent f_12346_ = register("item.shield.block");
    public static final SoundEvent f_12437_ = register("entity.splash_potion.throw");
    public static final SoundEvent f_12473_ = register("entity.snowball.throw");
    public static final SoundEvent f_144243_ = register("block.amethyst_block.chime");
    public static final SoundEvent f_215750_ = register("block.sculk_sensor.clicking");

    private static SoundEvent register(String id) {
        ResourceLocation location = new ResourceLocation(id);
        return BuiltInRegistries.SOUND_EVENT.register(location, SoundEvent.m_262824_(location));
    }
}
