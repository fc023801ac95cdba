/*
 * Registers the flare and amethyst projectile entity types, three mark effects and an invisible
 * light block, each kind through its own deferred register, and register attaches all three
 * registers to the bus. The two entity types share identical builder settings and differ only in
 * constructor and id string. FlareLight works with SignalAbilities: once placed, it schedules
 * itself with a delay of 25. On each run it stays only while SignalAbilities.isLitByFlare reports
 * its position lit, and otherwise removes itself.
 */
package net.daldefen.flintlockrockets.registry;

import net.daldefen.flintlockrockets.event.SignalAbilities;
import net.daldefen.flintlockrockets.item.AmethystProjectile;
import net.daldefen.flintlockrockets.item.FlareProjectile;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class SignalRegistry {
    private static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "flintlockrockets");
    private static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "flintlockrockets");
    private static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "flintlockrockets");

    /**
     * Both projectile types pass 0.25F, 0.25F, 8 and 1 to the same builder calls, so change them
     * together to keep the two in step; the m_20712_ string repeats the namespace and the registry
     * name.
     */
    public static final RegistryObject<EntityType<FlareProjectile>> FLARE_PROJECTILE = ENTITIES.register(
            "flare_projectile",
            () -> EntityType.Builder.<FlareProjectile>m_20704_(FlareProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F)
                    .m_20702_(8)
                    .m_20717_(1)
                    .m_20712_("flintlockrockets:flare_projectile")
    );

    public static final RegistryObject<EntityType<AmethystProjectile>> AMETHYST_PROJECTILE = ENTITIES.register(
            "amethyst_projectile",
            () -> EntityType.Builder.<AmethystProjectile>m_20704_(AmethystProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F)
                    .m_20702_(8)
                    .m_20717_(1)
                    .m_20712_("flintlockrockets:amethyst_projectile")
    );

    /**
     * resonance_mark is the only HARMFUL effect here, and it shares the 0xFF3333 colour with
     * flare_mark.
     */
    public static final RegistryObject<MobEffect> RESONANCE_MARK = EFFECTS.register("resonance_mark",
            () -> new MobEffect(MobEffectCategory.HARMFUL, 0xFF3333) {});

    public static final RegistryObject<MobEffect> FLARE_MARK = EFFECTS.register("flare_mark",
            () -> new MobEffect(MobEffectCategory.NEUTRAL, 0xFF3333) {});

    /**
     * The only mark whose colour is not 0xFF3333, which sets it apart from the plain flare mark.
     */
    public static final RegistryObject<MobEffect> GLOWSTONE_FLARE_MARK = EFFECTS.register("glowstone_flare_mark",
            () -> new MobEffect(MobEffectCategory.NEUTRAL, 0xFFD04D) {});

    public static final RegistryObject<Block> FLARE_LIGHT = BLOCKS.register("flare_light", FlareLight::new);

    /**
     * The three registers are independent, so their order here does not matter, but each must be
     * attached once to the mod bus.
     */
    public static void register(IEventBus bus) {
        EFFECTS.register(bus);
        BLOCKS.register(bus);
        ENTITIES.register(bus);
    }

    private static final class FlareLight extends Block {
        private FlareLight() {
            // Of these calls, only m_60978_(0.0F) and m_60953_(state -> 15) take arguments, and
            // the lambda returns 15 for every state.
            super(BlockBehaviour.Properties.m_284310_()
                    .m_280170_()
                    .m_60910_()
                    .m_60955_()
                    .m_222994_()
                    .m_60978_(0.0F)
                    .m_60953_(state -> 15));
        }

        /**
         * Returns Shapes.m_83040_() for every state, position and context.
         */
        @Override
        public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return Shapes.m_83040_();
        }

        /**
         * Answers true for every state and position.
         */
        @Override
        public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
            return true;
        }

        /**
         * INVISIBLE means no block model is drawn, so the block shows only through its other
         * properties.
         */
        @Override
        public RenderShape m_7514_(BlockState state) {
            return RenderShape.INVISIBLE;
        }

        @Override
        public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
            if (!level.f_46443_) {
                level.m_186460_(pos, this, 25);
            }
        }

        // Keeps rescheduling while a flare still lights this spot, otherwise removes itself.
        @Override
        public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
            // The return matters: without it the block would reschedule and then still fall
            // through to m_7471_. For example, while a flare stays in range, each run returns
            // here; on the first run where isLitByFlare is false, the block is removed.
            if (SignalAbilities.isLitByFlare(level, pos)) {
                level.m_186460_(pos, this, 25);
                return;
            }
            level.m_7471_(pos, false);
        }
    }
}
