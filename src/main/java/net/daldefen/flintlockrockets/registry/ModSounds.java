/*
 * Registers the mod's sound events through a deferred register. The two amethyst hit and shatter
 * sounds use the m_262824_ factory with only their id. The amethyst shoot sound and the three
 * rocket shoot sounds go through registerRocketShoot, which passes the fixed range of 48.
 * ROCKET_SHOOT_SOUNDS groups the three rocket shots so callers can pick one by index.
 */
package net.daldefen.flintlockrockets.registry;

import net.daldefen.flintlockrockets.FlintlockRockets;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {
    /**
     * Passed as the float argument of m_262856_ for all four shoot sounds, so changing it changes
     * all of them at once.
     */
    private static final float ROCKET_SHOOT_RANGE = 48.0F;

    private static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "flintlockrockets");

    public static final RegistryObject<SoundEvent> AMETHYST_HIT = SOUND_EVENTS.register("amethyst_hit",
            () -> SoundEvent.m_262824_(FlintlockRockets.id("amethyst_hit")));
    public static final RegistryObject<SoundEvent> AMETHYST_SHATTER = SOUND_EVENTS.register("amethyst_shatter",
            () -> SoundEvent.m_262824_(FlintlockRockets.id("amethyst_shatter")));
    public static final RegistryObject<SoundEvent> AMETHYST_SHOOT = registerRocketShoot("amethyst_shoot");

    public static final RegistryObject<SoundEvent> ROCKET_SHOOT_1 = registerRocketShoot("rocket_shoot_1");
    public static final RegistryObject<SoundEvent> ROCKET_SHOOT_2 = registerRocketShoot("rocket_shoot_2");
    public static final RegistryObject<SoundEvent> ROCKET_SHOOT_3 = registerRocketShoot("rocket_shoot_3");
    /**
     * Holds the RegistryObjects rather than the sounds, so it can be built at class load; indices
     * 0 to 2 map to shots 1 to 3.
     */
    public static final RegistryObject<SoundEvent>[] ROCKET_SHOOT_SOUNDS = new RegistryObject[]{
            ROCKET_SHOOT_1, ROCKET_SHOOT_2, ROCKET_SHOOT_3
    };

    public static void register(IEventBus bus) {
        SOUND_EVENTS.register(bus);
    }

    /**
     * The same name string serves as the registry name and as the argument to FlintlockRockets.id;
     * for example, rocket_shoot_2 is passed to both.
     */
    private static RegistryObject<SoundEvent> registerRocketShoot(String name) {
        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262856_(FlintlockRockets.id(name), ROCKET_SHOOT_RANGE));
    }
}
