// Stand-in for the host (the Musket Mod): a gun.
package ewewukek.musketmod;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.tuple.Pair;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// Its state lives on the stack: "loaded" and "loadingStage" (0 idle, else the stage being loaded). Using an unloaded gun with
// ammo starts stage 1; using it again goes on with a begun reload, as ammo is checked only when one begins. A stage takes
// getLoadingDuration().getRight() ticks of use. Held through the remaining stages, the gun is loaded; let go earlier, it keeps
// the stages completed. The cartridge goes in with stage 1. Using a loaded gun fires it.
public class GunItem extends Item {
    private static final int LOADING_STAGES = 3;
    private static final int STAGE_TICKS = 8;
    private static final UUID BAYONET_DAMAGE = UUID.nameUUIDFromBytes("musket_with_bayonet damage".getBytes(StandardCharsets.UTF_8));

    private final float bulletSpeed;
    private final float bulletStdDev;
    private final float damage;
    private final int pelletCount;
    private final SoundEvent fireSound;
    private final SoundEvent flameFireSound;

    public GunItem(Item.Properties properties, float bulletSpeed, float bulletStdDev, float damage, int pelletCount,
                   SoundEvent fireSound, SoundEvent flameFireSound) {
        super(properties);
        this.bulletSpeed = bulletSpeed;
        this.bulletStdDev = bulletStdDev;
        this.damage = damage;
        this.pelletCount = pelletCount;
        this.fireSound = fireSound;
        this.flameFireSound = flameFireSound;
    }

    // Stack state

    public static boolean isLoaded(ItemStack stack) { return stack.m_41782_() && stack.m_41783_().m_128471_("loaded"); }
    public static boolean isReady(ItemStack stack) { return isLoaded(stack) && getLoadingStage(stack) == 0; }

    public static void setLoaded(ItemStack stack, boolean loaded) {
        if (loaded) stack.m_41784_().m_128379_("loaded", true);
        else if (stack.m_41782_()) stack.m_41783_().m_128473_("loaded");
    }

    public static int getLoadingStage(ItemStack stack) { return stack.m_41782_() ? stack.m_41783_().m_128451_("loadingStage") : 0; }

    public static void setLoadingStage(ItemStack stack, int stage) {
        if (stage != 0) stack.m_41784_().m_128405_("loadingStage", stage);
        else if (stack.m_41782_()) stack.m_41783_().m_128473_("loadingStage");
    }

    // Stages, and ticks per stage: each Quick Charge level takes 2 ticks off a stage.
    public static Pair<Integer, Integer> getLoadingDuration(ItemStack stack) {
        return Pair.of(LOADING_STAGES, Math.max(1, STAGE_TICKS - 2 * EnchantmentHelper.m_44843_(Enchantments.f_44960_, stack)));
    }

    public static int getPowerLevel(ItemStack stack) { return EnchantmentHelper.m_44843_(Enchantments.f_44988_, stack); }
    public static boolean hasFlame(ItemStack stack) { return EnchantmentHelper.m_44843_(Enchantments.f_44990_, stack) > 0; }
    public static boolean hasInfinity(ItemStack stack) { return EnchantmentHelper.m_44843_(Enchantments.f_44952_, stack) > 0; }

    // Ammo

    public static boolean isAmmo(ItemStack stack) { return stack.m_150930_(Items.CARTRIDGE); }

    // The off hand first, then the main hand, then a player's inventory.
    public static ItemStack findAmmo(LivingEntity entity) {
        if (isAmmo(entity.m_21206_())) return entity.m_21206_();
        if (isAmmo(entity.m_21205_())) return entity.m_21205_();
        if (entity instanceof Player player) {
            for (ItemStack stack : player.m_150109_().f_35974_) if (isAmmo(stack)) return stack;
        }
        return ItemStack.f_41583_;
    }

    public static boolean checkAmmo(LivingEntity entity, ItemStack stack) {
        return entity instanceof Player player && player.m_150110_().f_35937_ || hasInfinity(stack) || !findAmmo(entity).m_41619_();
    }

    private static void consumeAmmo(LivingEntity entity, ItemStack stack) {
        if (!(entity instanceof Player player && player.m_150110_().f_35937_) && !hasInfinity(stack)) findAmmo(entity).m_41774_(1);
    }

    // Use

    // A gun cannot be used with the eyes under water.
    public static boolean canUse(LivingEntity entity) { return !entity.m_204029_(FluidTags.f_13131_); }

    // Guns are two-handed: only the main hand uses them.
    public boolean canUseFrom(LivingEntity entity, InteractionHand hand) { return hand == InteractionHand.MAIN_HAND; }

    public SoundEvent fireSound(ItemStack stack) { return hasFlame(stack) ? flameFireSound : fireSound; }

    // The bayonet adds 4 attack damage in the main hand.
    @Override
    public Map<Attribute, List<AttributeModifier>> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        // Returns a Map of Lists, where Forge's item method returns a Guava Multimap of attributes
        // to modifiers.
        if (this != Items.MUSKET_WITH_BAYONET || slot != EquipmentSlot.MAINHAND) return super.getAttributeModifiers(slot, stack);
        return Map.of(Attributes.f_22281_, List.of(new AttributeModifier(BAYONET_DAMAGE, "Bayonet damage", 4.0D, AttributeModifier.Operation.ADDITION)));
    }

    // Only the client's hand animation follows the active stack.
    public static void setActiveStack(InteractionHand hand, ItemStack stack) {}

    @Override
    public int m_8105_(ItemStack stack) { return 72000; }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!canUseFrom(player, hand)) return new InteractionResultHolder<>(InteractionResult.PASS, stack);
        if (!canUse(player) && !player.m_150110_().f_35937_) return new InteractionResultHolder<>(InteractionResult.FAIL, stack);
        if (isReady(stack)) {
            if (!level.f_46443_) fire(player, stack, Vec3.m_82498_(player.m_146909_(), player.m_146908_()), smokeOffsetFor(player, hand));
            player.m_5496_(fireSound(stack), 3.5F, 1.0F);
            setLoaded(stack, false);
            stack.m_41622_(1, player, user -> user.m_21190_(hand));
            return new InteractionResultHolder<>(InteractionResult.CONSUME, stack);
        }
        if (getLoadingStage(stack) == 0 && !checkAmmo(player, stack)) return new InteractionResultHolder<>(InteractionResult.FAIL, stack);
        if (getLoadingStage(stack) == 0) setLoadingStage(stack, 1);
        player.m_6672_(hand);
        return new InteractionResultHolder<>(InteractionResult.CONSUME, stack);
    }

    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingTicks) {
        advanceLoading(entity, stack, m_8105_(stack) - remainingTicks, false);
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int remainingTicks) {
        advanceLoading(entity, stack, m_8105_(stack) - remainingTicks, true);
    }

    private static void advanceLoading(LivingEntity entity, ItemStack stack, int usedTicks, boolean released) {
        int stage = getLoadingStage(stack);
        if (stage == 0) return;
        Pair<Integer, Integer> duration = getLoadingDuration(stack);
        int reached = stage + usedTicks / duration.getRight();
        if (!released && reached <= duration.getLeft()) return;
        if (stage == 1 && reached > 1) consumeAmmo(entity, stack);
        if (reached > duration.getLeft()) {
            setLoaded(stack, true);
            setLoadingStage(stack, 0);
        } else {
            setLoadingStage(stack, reached);
        }
    }

    // Firing

    public void fire(LivingEntity shooter, ItemStack stack, Vec3 direction, Vec3 smokeOffset) {
        Vec3 origin = new Vec3(shooter.m_20185_(), shooter.m_20188_(), shooter.m_20189_());
        for (int i = 0; i < pelletCount; i++) {
            BulletEntity bullet = new BulletEntity(shooter.m_9236_());
            bullet.m_5602_(shooter);
            bullet.m_146884_(origin);
            bullet.setVelocity(bulletSpeed, addSpread(direction, shooter.m_217043_(), bulletStdDev));
            bullet.damage = damage + Config.damagePerPowerLevel * getPowerLevel(stack);
            bullet.setPelletCount(pelletCount);
            if (hasFlame(stack)) {
                bullet.m_20254_(100);
                bullet.m_146868_(true);
            }
            shooter.m_9236_().m_7967_(bullet);
        }
        fireParticles(shooter.m_9236_(), origin.m_82549_(smokeOffset), direction);
    }

    // Smoke comes out beside and below the eyes, on the right for the main hand.
    public Vec3 smokeOffsetFor(LivingEntity entity, InteractionHand hand) {
        Vec3 side = Vec3.m_82498_(0.0F, entity.m_146908_() + (hand == InteractionHand.MAIN_HAND ? 90.0F : -90.0F));
        Vec3 down = Vec3.m_82498_(entity.m_146909_() + 90.0F, entity.m_146908_());
        return side.m_82549_(down).m_82490_(0.15D);
    }

    // Particles only show something.
    public static void fireParticles(Level level, Vec3 origin, Vec3 direction) {}

    // Turns the direction by a normally distributed angle (standard deviation in degrees, at most 4 of them) about a
    // random axis across it.
    public static Vec3 addSpread(Vec3 direction, RandomSource random, float spreadStdDev) {
        double gaussian = Math.min(4.0D, Math.abs(Math.sqrt(-2.0D * Math.log(1.0D - random.m_188500_())) * Math.cos(2.0D * Math.PI * random.m_188500_())));
        double angle = Math.toRadians(spreadStdDev) * gaussian;
        double azimuth = 2.0D * Math.PI * random.m_188500_();
        Vec3 d = direction.m_82541_();
        Vec3 axis = Math.abs(d.f_82480_) < 0.99D ? new Vec3(0.0D, 1.0D, 0.0D) : new Vec3(1.0D, 0.0D, 0.0D);
        Vec3 u = cross(d, axis).m_82541_();
        Vec3 v = cross(d, u);
        return d.m_82490_(Math.cos(angle)).m_82549_(u.m_82490_(Math.sin(angle) * Math.cos(azimuth))).m_82549_(v.m_82490_(Math.sin(angle) * Math.sin(azimuth)));
    }

    private static Vec3 cross(Vec3 a, Vec3 b) {
        return new Vec3(a.f_82480_ * b.f_82481_ - a.f_82481_ * b.f_82480_, a.f_82481_ * b.f_82479_ - a.f_82479_ * b.f_82481_,
                a.f_82479_ * b.f_82480_ - a.f_82480_ * b.f_82479_);
    }
}
