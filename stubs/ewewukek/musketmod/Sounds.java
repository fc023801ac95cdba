// Stand-in for the host (the Musket Mod): its sounds, registered under musketmod ids.
package ewewukek.musketmod;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class Sounds {
    public static final SoundEvent MUSKET_LOAD_0 = register("musket_load0");
    public static final SoundEvent MUSKET_LOAD_1 = register("musket_load1");
    public static final SoundEvent MUSKET_LOAD_2 = register("musket_load2");
    public static final SoundEvent MUSKET_READY = register("musket_ready");
    public static final SoundEvent MUSKET_FIRE = register("musket_fire");
    public static final SoundEvent BLUNDERBUSS_FIRE = register("blunderbuss_fire");
    public static final SoundEvent BLUNDERBUSS_FIRE_FLAME = register("blunderbuss_fire_flame");

    private static SoundEvent register(String name) {
        ResourceLocation id = new ResourceLocation("musketmod", name);
        return BuiltInRegistries.SOUND_EVENT.register(id, SoundEvent.m_262824_(id));
    }
}
