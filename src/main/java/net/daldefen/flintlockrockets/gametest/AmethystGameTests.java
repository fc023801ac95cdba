/*
 * Game tests for the amethyst shard mechanics: a shard embedded in a target is set off by the next
 * damage that target takes, which adds four points in every check below, and shard hits play
 * paired sounds and move positive effects from the target to the shooter. Three private helpers
 * build a cow at health 100, embed a shard in it, and deal one hit while comparing the health lost
 * with an expected figure; most tests chain these. Tests that inspect sounds or effect removal add
 * a lambda listener to the Forge event bus and unregister it in a finally block. Several tests
 * call AmethystResonance's static methods directly instead of firing a shard, and every test calls
 * h.m_177412_() after its last check.
 */
package net.daldefen.flintlockrockets.gametest;

import com.mojang.authlib.GameProfile;

import ewewukek.musketmod.BulletEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.daldefen.flintlockrockets.event.AmethystResonance;
import net.daldefen.flintlockrockets.item.AmethystProjectile;
import net.daldefen.flintlockrockets.item.RocketMusket;
import net.daldefen.flintlockrockets.registry.ModSounds;
import net.daldefen.flintlockrockets.registry.SignalRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Tests register under the flintlockrockets namespace; with the prefix flag false, each test's
 * template name (signal_empty here) is used as written.
 */
@GameTestHolder("flintlockrockets")
@PrefixGameTestTemplate(false)
public final class AmethystGameTests {
    /**
     * Builds the shared target at relative block (10,3,10); the sound filter in the first test and
     * several position checks rely on that block.
     */
    private static Cow target(GameTestHelper h) {
        Cow cow = h.m_177176_(EntityType.f_20557_, new BlockPos(10, 3, 10));
        cow.m_21557_(true);
        cow.m_20242_(true);
        // Both the f_22276_ attribute and the m_21153_ value are set to 100, the baseline that
        // later figures subtract from, e.g. 97 after a 3-point shard impact in the conduit test.
        cow.m_21051_(Attributes.f_22276_).m_22100_(100.0);
        cow.m_21153_(100.0F);
        return cow;
    }

    /**
     * Builds a shard in the helper's level, places it on the cow, adds it with m_7967_ and then
     * embeds it. The shard is returned so callers can check m_213877_ after a detonation or read
     * its UUID.
     */
    private static AmethystProjectile embed(GameTestHelper h, Cow cow) {
        AmethystProjectile shard = new AmethystProjectile(SignalRegistry.AMETHYST_PROJECTILE.get(),
                h.m_177100_());
        shard.m_146884_(cow.m_20182_());
        h.m_177100_().m_7967_(shard);
        shard.embed(cow);
        return shard;
    }

    /**
     * Deals raw damage from source and asserts that the health lost equals expected within 0.001.
     * Expected includes any detonation bonus: raw 2 with an armed crystal is checked against 6,
     * and the same hit with none against 2.
     */
    private static void hit(GameTestHelper h, Cow cow, DamageSource source, float raw, float expected) {
        // Zeroed before every measured hit, as the tests also do before their direct damage calls,
        // so each hit in a sequence starts with this field at the same value.
        cow.f_19802_ = 0;
        float before = cow.m_21223_();
        cow.m_6469_(source, raw);
        // The failure message recomputes the actual loss so a mismatch shows both figures.
        h.m_246336_(Math.abs(before - cow.m_21223_() - expected) < 0.001,
                "Expected damage " + expected + ", got " + (before - cow.m_21223_()));
    }

    /**
     * Loads and fires a real cartridge from the musket mod's gun at a skeleton carrying an
     * embedded shard. It covers four runs, a plain or fully upgraded musket each at normal or
     * lethal health, and expects the bullet to hit, the shard to be removed and exactly one
     * shatter sound.
     */
    @GameTest(m_177046_ = "signal_empty")
    public static void realCartridgeFlightDetonatesSkeletonCrystal(GameTestHelper h) {
        List<PlayLevelSoundEvent.AtPosition> shatters = new ArrayList<>();
        // Counts only shatter sounds within 3 blocks of the centre of block (10,3,10), so sounds
        // played anywhere else in the level are ignored.
        Consumer<PlayLevelSoundEvent.AtPosition> capture = event -> {
            if (event.getSound() != null
                    && event.getSound().m_203334_() == ModSounds.AMETHYST_SHATTER.get()
                    && event.getPosition().m_82554_(h.m_177449_(
                            new BlockPos(10, 3, 10)).m_252807_()) < 3.0)
                shatters.add(event);
        };
        // Registered at normal priority with cancelled events excluded; the finally block removes
        // it even when an assertion throws partway through the loops.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false,
                PlayLevelSoundEvent.AtPosition.class, capture);
        try {
            for (boolean upgraded : new boolean[] { false, true })
                for (boolean lethal : new boolean[] { false, true }) {
                    Skeleton skeleton = h.m_177176_(
                            EntityType.f_20524_, new BlockPos(10, 3, 10));
                    skeleton.m_21557_(true);
                    skeleton.m_20242_(true);
                    skeleton.m_21051_(Attributes.f_22276_).m_22100_(100.0);
                    // Lethal runs start at 17 rather than 100, and the hit check further down
                    // compares against whichever start value this run used.
                    skeleton.m_21153_(lethal ? 17.0F : 100.0F);
                    skeleton.m_8061_(EquipmentSlot.HEAD,
                            new ItemStack(Items.f_42468_));
                    // A fresh random UUID gives each of the four runs its own fake-player profile.
                    FakePlayer player = FakePlayerFactory.get(h.m_177100_(),
                            new GameProfile(UUID.randomUUID(), "RealCartridge"));
                    ItemStack musket = upgraded
                            ? RocketMusket.createFullyUpgradedMusket()
                            : new ItemStack(ewewukek.musketmod.Items.MUSKET);
                    player.m_150110_().f_35937_ = false;
                    player.m_150109_().m_6211_();
                    player.m_21008_(InteractionHand.MAIN_HAND, musket);
                    // The cartridge goes into inventory slot 1, so the loading sequence below has
                    // ammunition, and the isLoaded check confirms it was used.
                    player.m_150109_().m_6836_(1,
                            new ItemStack(ewewukek.musketmod.Items.CARTRIDGE));
                    // impact comes from the skeleton's m_20191_ box. The player stands at the
                    // skeleton's x, 4 blocks back along z, at impact's y minus m_20192_.
                    Vec3 impact = skeleton.m_20191_().m_82399_();
                    player.m_6034_(skeleton.m_20185_(),
                            impact.f_82480_ - player.m_20192_(),
                            skeleton.m_20189_() - 4.0);
                    player.m_146922_(0.0F);
                    player.m_146926_(0.0F);
                    ewewukek.musketmod.GunItem gun = (ewewukek.musketmod.GunItem) musket.m_41720_();
                    // The first m_7203_ call starts loading. m_5929_ is then passed m_8105_ minus
                    // the product of the two parts of getLoadingDuration, which drives the gun
                    // through its own loading path before isLoaded is asserted.
                    gun.m_7203_(h.m_177100_(), player, InteractionHand.MAIN_HAND);
                    var timing = ewewukek.musketmod.GunItem.getLoadingDuration(musket);
                    gun.m_5929_(h.m_177100_(), player, musket,
                            gun.m_8105_(musket) - timing.getLeft() * timing.getRight());
                    player.m_21253_();
                    h.m_246336_(ewewukek.musketmod.GunItem.isLoaded(musket), "Cartridge reload failed");

                    // This shard has the player as owner (m_5602_) and is embedded before the
                    // shot, so the cartridge hit is what must set it off.
                    AmethystProjectile shard = new AmethystProjectile(
                            SignalRegistry.AMETHYST_PROJECTILE.get(), h.m_177100_());
                    shard.m_5602_(player);
                    shard.m_146884_(skeleton.m_20182_());
                    h.m_177100_().m_7967_(shard);
                    shard.embed(skeleton);
                    // Cleared after embedding so only sounds caused by the shot count toward the
                    // exactly-one check.
                    shatters.clear();

                    // A second m_7203_ on the loaded gun must produce exactly one BulletEntity
                    // owned by this player within 3 blocks of its box.
                    gun.m_7203_(h.m_177100_(), player, InteractionHand.MAIN_HAND);
                    List<BulletEntity> bullets =
                            h.m_177100_().m_6443_(BulletEntity.class,
                                    player.m_20191_().m_82400_(3.0),
                                    b -> b.m_19749_() == player);
                    h.m_246336_(bullets.size() == 1,
                            "Native musket did not spawn one cartridge bullet");
                    BulletEntity bullet = bullets.get(0);
                    // The bullet is moved to 3 blocks before impact and aimed along +z at the
                    // configured musket speed, so the manual ticks reach the skeleton wherever the
                    // gun first put it.
                    bullet.m_146884_(impact.m_82520_(0.0, 0.0, -3.0));
                    bullet.setVelocity(ewewukek.musketmod.Config.musketBulletSpeed,
                            new Vec3(0.0, 0.0, 1.0));
                    skeleton.f_19802_ = 0;
                    // At most four ticks, and the loop stops once m_213877_ is true so a bullet
                    // removed on impact is not ticked again.
                    for (int tick = 0; tick < 4 && !bullet.m_213877_(); tick++)
                        bullet.m_8119_();

                    // Any loss from the start value (17 or 100) counts as a hit.
                    h.m_246336_(skeleton.m_21223_() < (lethal ? 17 : 100),
                            "Actual cartridge did not hit skeleton");
                    h.m_246336_(shard.m_213877_(),
                            "Actual cartridge did not detonate crystal; upgraded=" + upgraded);
                    h.m_246336_(shatters.size() == 1,
                            "Native cartridge must emit exactly one immediate shatter; upgraded="
                                    + upgraded + " lethal=" + lethal);
                    // These calls clear this run's bullet, skeleton and player before the next run
                    // spawns a new skeleton at the same block and searches again for bullets.
                    bullet.m_146870_();
                    skeleton.m_146870_();
                    player.m_5810_();
                }
        } finally {
            MinecraftForge.EVENT_BUS.unregister(capture);
        }
        h.m_177412_();
    }

    /**
     * For three skeleton types, embeds a shard, deals 4 points with a bullet-sourced damage, and
     * expects one shatter sound at the target's x, y plus 0.65 of its height, and z, with the
     * shard removed. Each type gets a normal pass and then a lethal pass.
     */
    @GameTest(m_177046_ = "signal_empty")
    public static void skeletonVariantsEmitTargetShatterOnNormalAndLethalHits(GameTestHelper h) {
        List<PlayLevelSoundEvent.AtPosition> shatters = new ArrayList<>();
        Consumer<PlayLevelSoundEvent.AtPosition> capture = event -> {
            if (event.getSound() != null
                    && event.getSound().m_203334_() == ModSounds.AMETHYST_SHATTER.get())
                shatters.add(event);
        };
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false,
                PlayLevelSoundEvent.AtPosition.class, capture);
        try {
            for (EntityType<? extends AbstractSkeleton> type : List.of(
                    EntityType.f_20524_, EntityType.f_20481_, EntityType.f_20497_)) {
                AbstractSkeleton target = h.m_177176_(type, new BlockPos(10, 3, 10));
                target.m_21557_(true);
                target.m_20242_(true);
                target.m_21051_(Attributes.f_22276_).m_22100_(100.0);
                target.m_21153_(100.0F);
                target.m_8061_(EquipmentSlot.HEAD,
                        new ItemStack(Items.f_42468_));

                // The same target is reused, so the non-lethal pass must run first. Each pass
                // embeds a new shard because the previous one was removed by its detonation.
                for (boolean lethal : new boolean[] { false, true }) {
                    AmethystProjectile shard = new AmethystProjectile(
                            SignalRegistry.AMETHYST_PROJECTILE.get(), h.m_177100_());
                    shard.m_146884_(target.m_20182_());
                    h.m_177100_().m_7967_(shard);
                    shard.embed(target);
                    shatters.clear();
                    target.f_19802_ = 0;
                    // At health 1 the 4-point hit is fatal, so this pass checks that the shatter
                    // still plays on a killing blow.
                    if (lethal)
                        target.m_21153_(1.0F);

                    // The bullet is never added to the level; it only serves as the direct entity
                    // of the damage source, which has a null owner.
                    BulletEntity bullet = new BulletEntity(h.m_177100_());
                    target.m_6469_(h.m_177100_().m_269111_().m_269390_(bullet, null), 4.0F);
                    h.m_246336_(shatters.size() == 1,
                            "Missing or duplicate skeleton glass shatter: " + type
                                    + " lethal=" + lethal);
                    // Uses the same 0.65-of-height point that the audio test checks for the
                    // target-side sound.
                    h.m_246336_(shatters.get(0).getPosition().m_82554_(new Vec3(
                            target.m_20185_(),
                            target.m_20186_() + target.m_20206_() * 0.65,
                            target.m_20189_())) < 0.001,
                            "Skeleton shatter played at wrong location");
                    h.m_246336_(shard.m_213877_(),
                            "Skeleton crystal did not detonate");
                }
                target.m_146870_();
            }
        } finally {
            MinecraftForge.EVENT_BUS.unregister(capture);
        }
        h.m_177412_();
    }

    /**
     * The first damage source deals 1 with an armed shard and must take health from 100 to 95 (1
     * plus the 4-point bonus). A 2-point follow-up must leave 93, so the bonus applies only once.
     */
    @GameTest(m_177046_ = "signal_empty")
    public static void burningSkeletonDetonatesBeforeFollowUpShot(GameTestHelper h) {
        Skeleton target = h.m_177176_(EntityType.f_20524_, new BlockPos(10, 3, 10));
        target.m_21557_(true);
        target.m_21051_(Attributes.f_22276_).m_22100_(100.0);
        target.m_21153_(100.0F);
        AmethystProjectile shard = new AmethystProjectile(
                SignalRegistry.AMETHYST_PROJECTILE.get(), h.m_177100_());
        shard.m_146884_(target.m_20182_());
        h.m_177100_().m_7967_(shard);
        shard.embed(target);

        target.f_19802_ = 0;
        target.m_6469_(h.m_177100_().m_269111_().m_269549_(), 1.0F);
        h.m_246336_(shard.m_213877_() && Math.abs(target.m_21223_() - 95.0F) < 0.001,
                "Fire did not trigger the existing any-damage detonation rule");
        target.f_19802_ = 0;
        target.m_6469_(h.m_177100_().m_269111_().m_269264_(), 2.0F);
        h.m_246336_(Math.abs(target.m_21223_() - 93.0F) < 0.001,
                "Follow-up hit detonated the same crystal again");
        h.m_177412_();
    }

    /**
     * Calls playFeedback directly. A non-shatter call must emit two sounds, target point first and
     * then the shooter's muzzle point, with equal pitch, volume at most 0.8 and the PLAYERS
     * category. A shatter call must emit one shatter sound at the target.
     */
    @GameTest(m_177046_ = "signal_empty")
    public static void hitAudioIsPairedPositionalAndShatterIsTargetOnly(GameTestHelper h) {
        Cow cow = target(h);
        FakePlayer shooter = FakePlayerFactory.get(h.m_177100_(),
                new GameProfile(UUID.randomUUID(), "SoundObserver"));
        // The shooter stands 8 blocks along -x, so the target and muzzle positions are clearly
        // apart.
        shooter.m_146884_(cow.m_20182_().m_82520_(-8.0, 0.0, 0.0));

        List<PlayLevelSoundEvent.AtPosition> heard = new ArrayList<>();
        Consumer<PlayLevelSoundEvent.AtPosition> capture = sound -> {
            if (sound.getSound() != null && (sound.getSound().m_203334_() == ModSounds.AMETHYST_HIT.get()
                    || sound.getSound().m_203334_() == ModSounds.AMETHYST_SHATTER.get())) {
                heard.add(sound);
            }
        };
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false,
                PlayLevelSoundEvent.AtPosition.class, capture);
        try {
            AmethystResonance.playFeedback(cow, shooter, false);
            h.m_246336_(heard.size() == 2, "Hit did not emit exactly two positional sounds");
            Vec3 targetPosition = new Vec3(cow.m_20185_(),
                    cow.m_20186_() + cow.m_20206_() * 0.65, cow.m_20189_());
            // The muzzle point is m_146892_ plus 0.3 times the m_20154_ vector, and the check
            // expects exact agreement within 0.001.
            Vec3 muzzlePosition = shooter.m_146892_()
                    .m_82549_(shooter.m_20154_().m_82490_(0.3));
            // The order matters: index 0 must be the target sound and index 1 the muzzle sound.
            h.m_246336_(heard.get(0).getPosition().m_82554_(targetPosition) < 0.001
                    && heard.get(1).getPosition().m_82554_(muzzlePosition) < 0.001,
                    "Hit sounds used incorrect locations");
            h.m_246336_(heard.get(0).getNewPitch() == heard.get(1).getNewPitch(),
                    "Paired hit tones were not synchronized");
            for (PlayLevelSoundEvent.AtPosition event : heard)
                h.m_246336_(event.getNewVolume() <= 0.8F
                                && event.getSource() == net.minecraft.sounds.SoundSource.PLAYERS,
                        "Hit feedback too loud or used non-world audio category");

            // Cleared so the shatter call's output is judged on its own.
            heard.clear();
            AmethystResonance.playFeedback(cow, shooter, true);
            h.m_246336_(heard.size() == 1
                            && heard.get(0).getSound().m_203334_() == ModSounds.AMETHYST_SHATTER.get()
                            && heard.get(0).getPosition().m_82554_(targetPosition) < 0.001,
                    "Glass shatter did not play exclusively at target");
        } finally {
            MinecraftForge.EVENT_BUS.unregister(capture);
        }
        h.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void moddedApplicabilityBypassAndRemovalCancellationCannotKeepBuffs(GameTestHelper h) {
        // The override returns true for every effect instance. The later m_147215_ call relies on
        // it to put speed back on the cow while suppression is active.
        Cow cow = new Cow(EntityType.f_20557_, h.m_177100_()) {
            @Override
            public boolean m_7301_(MobEffectInstance effect) {
                return true;
            }
        };
        // The subclass is placed at the centre of block (10,3,10) and added with m_7967_ by hand,
        // because the target helper builds a plain cow.
        cow.m_146884_(h.m_177449_(new BlockPos(10, 3, 10)).m_252807_());
        cow.m_21557_(true);
        cow.m_20242_(true);
        h.m_177100_().m_7967_(cow);
        MobEffect speed = MobEffects.f_19596_;
        MobEffect poison = MobEffects.f_19614_;
        MobEffect neutral = MobEffects.f_19619_;
        // Read before any effect is applied and compared within 1e-5 after cleanup, so any
        // attribute modifier left by the removed speed effect would show.
        double baseSpeed = cow.m_21133_(Attributes.f_22279_);
        cow.m_7292_(new MobEffectInstance(speed, 400, 1));
        cow.m_7292_(new MobEffectInstance(poison, 400));
        cow.m_7292_(new MobEffectInstance(neutral, 400));
        FakePlayer shooter = FakePlayerFactory.get(h.m_177100_(),
                new GameProfile(UUID.randomUUID(), "ModdedTheft"));
        // At HIGHEST priority this cancels every removal event for this cow. Stealing and
        // suppression must still take speed off, while poison must stay.
        Consumer<MobEffectEvent.Remove> cancelRemoval = event -> {
            if (event.getEntity() == cow)
                event.setCanceled(true);
        };
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false,
                MobEffectEvent.Remove.class, cancelRemoval);
        try {
            AmethystResonance.stealPositiveEffects(cow, shooter);
            h.m_246336_(!cow.m_21023_(speed)
                            && shooter.m_21023_(speed),
                    "Removal cancellation protected beneficial effect");
            h.m_246336_(cow.m_21023_(poison)
                            && cow.m_21023_(neutral)
                            && !shooter.m_21023_(poison)
                            && !shooter.m_21023_(neutral),
                    "Non-beneficial effects were altered");

            // Speed is re-added at amplifier 2 for 300 with a null source; it only sticks because
            // of the override above.
            cow.m_147215_(new MobEffectInstance(speed, 300, 2), null);
            h.m_246336_(cow.m_21023_(speed),
                    "Test mob did not bypass normal applicability hook");
            // enforceSuppression is called with a hand-made LivingTickEvent instead of waiting for
            // a real tick.
            new AmethystResonance().enforceSuppression(
                    new LivingEvent.LivingTickEvent(cow));
            h.m_246336_(!cow.m_21023_(speed),
                    "Suppression cleanup failed on bypassing mob");
            h.m_246336_(Math.abs(cow.m_21133_(Attributes.f_22279_) - baseSpeed) < 1.0E-5,
                    "Removed buff left attribute modifiers behind");
            // The direct m_21195_ call on poison must return false and poison must remain, since
            // the cancel listener still blocks that removal.
            h.m_246336_(!cow.m_21195_(poison) && cow.m_21023_(poison),
                    "Suppression overrode negative-effect removal protection");
            h.m_246336_(cow.m_21023_(neutral),
                    "Suppression cleanup removed neutral effect");
        } finally {
            MinecraftForge.EVENT_BUS.unregister(cancelRemoval);
            // The subclassed cow is removed in finally along with the listener, even when a check
            // fails.
            cow.m_146870_();
        }
        h.m_177412_();
    }

    /**
     * The cow is left at health 1 with speed, and a real shard owned by the shooter is launched 3
     * blocks away along +x for one tick. The kill must still hand speed to the shooter.
     */
    @GameTest(m_177046_ = "signal_empty")
    public static void lethalShardStillStealsPositiveEffects(GameTestHelper h) {
        Cow cow = target(h);
        cow.m_21153_(1.0F);
        cow.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 400));
        FakePlayer shooter = FakePlayerFactory.get(h.m_177100_(),
                new GameProfile(UUID.randomUUID(), "LethalTheft"));
        shooter.m_146884_(cow.m_20182_().m_82520_(-6.0, 0.0, 0.0));

        AmethystProjectile shard = new AmethystProjectile(
                SignalRegistry.AMETHYST_PROJECTILE.get(), h.m_177100_());
        shard.m_5602_(shooter);
        shard.m_146884_(cow.m_20191_().m_82399_().m_82520_(-3.0, 0.0, 0.0));
        shard.m_20334_(AmethystProjectile.SHOT_SPEED, 0.0, 0.0);
        h.m_177100_().m_7967_(shard);
        shard.m_8119_();

        h.m_246336_(!cow.m_6084_(), "Test shot did not kill target");
        h.m_246336_(shooter.m_21023_(MobEffects.f_19596_), "Lethal shot lost stolen buff");
        h.m_177412_();
    }

    /**
     * Steals one of three effects and then checks the suppression window. New positive effects are
     * refused while negative ones are accepted; a detonation does not end the window; the 159 and
     * 160 callbacks bracket its end.
     */
    @GameTest(m_177046_ = "signal_empty", m_177042_ = 180)
    public static void stealsOnlyPositiveEffectsAndBlocksThemForEightSeconds(GameTestHelper h) {
        Cow cow = target(h);
        FakePlayer shooter = FakePlayerFactory.get(h.m_177100_(),
                new GameProfile(UUID.randomUUID(), "EffectTheft"));
        MobEffect speed = MobEffects.f_19596_;
        MobEffect poison = MobEffects.f_19614_;
        MobEffect weakness = MobEffects.f_19613_;
        MobEffect strength = MobEffects.f_19600_;
        // Speed carries amplifier 1, duration 400 and explicit flags; the stolen copy must report
        // the same 1, 400 and flag values.
        cow.m_7292_(new MobEffectInstance(speed, 400, 1, true, false, true));
        cow.m_7292_(new MobEffectInstance(poison, 400));
        // The code treats f_19619_ as neutral: it must stay on the cow and not reach the shooter.
        cow.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 400));
        AmethystResonance.stealPositiveEffects(cow, shooter);
        h.m_246336_(!cow.m_21023_(speed)
                        && shooter.m_21023_(speed),
                "Positive effect was not transferred");
        MobEffectInstance stolen = shooter.m_21124_(speed);
        h.m_246336_(stolen.m_19564_() == 1 && stolen.m_19557_() == 400
                        && stolen.m_19571_() && !stolen.m_19572_(),
                "Stolen effect details changed");
        h.m_246336_(cow.m_21023_(poison)
                        && !shooter.m_21023_(poison),
                "Negative effect was stolen or removed");
        h.m_246336_(cow.m_21023_(MobEffects.f_19619_)
                        && !shooter.m_21023_(MobEffects.f_19619_),
                "Neutral effect was stolen");
        // m_7292_ must return false for strength (positive) and true for weakness (negative) while
        // the window is open.
        h.m_246336_(!cow.m_7292_(
                new MobEffectInstance(strength, 200)),
                "New positive effect was allowed");
        h.m_246336_(cow.m_7292_(
                new MobEffectInstance(weakness, 200)),
                "New negative effect was blocked");

        // Detonating with raw 1 is expected to cost 5 (1 plus the 4-point bonus), and speed must
        // still be refused afterward.
        embed(h, cow);
        hit(h, cow, h.m_177100_().m_269111_().m_269264_(), 1.0F, 5.0F);
        h.m_246336_(!cow.m_7292_(
                new MobEffectInstance(speed, 200)),
                "Detonation ended suppression early");
        // At 159 strength must still be refused; at 160 it is accepted, and a forced
        // enforceSuppression pass must leave it in place.
        h.m_177306_(159L, () -> {
            h.m_246336_(!cow.m_7292_(
                    new MobEffectInstance(strength, 200)),
                    "Suppression expired before eight seconds");
        });
        h.m_177306_(160L, () -> {
            h.m_246336_(cow.m_7292_(
                    new MobEffectInstance(strength, 200)),
                    "Positive effects still blocked after eight seconds");
            new AmethystResonance().enforceSuppression(
                    new LivingEvent.LivingTickEvent(cow));
            h.m_246336_(cow.m_21023_(strength),
                    "Cleanup continued past the eight-second window");
            h.m_177412_();
        });
    }

    /**
     * Launches a shard from the centre of relative block (8,100,8) along +x for five ticks. It
     * must cover more than 29 blocks, about 5.8 per tick, and drop by at least 0 but under 0.03 in
     * y.
     */
    @GameTest(m_177046_ = "signal_empty")
    public static void shardFlightIsFastAndNearlyFlat(GameTestHelper h) {
        AmethystProjectile shard = new AmethystProjectile(
                SignalRegistry.AMETHYST_PROJECTILE.get(), h.m_177100_());
        Vec3 start = Vec3.m_82512_(h.m_177449_(new BlockPos(8, 100, 8)));
        shard.m_146884_(start);
        shard.m_20334_(AmethystProjectile.SHOT_SPEED, 0.0, 0.0);
        for (int i = 0; i < 5; i++) shard.m_8119_();
        h.m_246336_(shard.m_20185_() - start.f_82479_ > 29.0,
                "Shard lost its high velocity");
        h.m_246336_(start.f_82480_ - shard.m_20186_() >= 0.0
                        && start.f_82480_ - shard.m_20186_() < 0.03,
                "Shard flight has too much gravity");
        h.m_177412_();
    }

    /**
     * Each of the four sources must detonate a new crystal once (2 raw, 6 lost) and remove it,
     * then deal only the raw 2 on a repeat hit.
     */
    @GameTest(m_177046_ = "signal_empty")
    public static void anyDamageDetonatesOnceAndExpiryDoesNot(GameTestHelper h) {
        Cow cow = target(h);
        FakePlayer player = FakePlayerFactory.get(h.m_177100_(),
                new GameProfile(UUID.randomUUID(), "CrystalDamage"));
        // The arrow is never added to the level; it is only the direct entity of the second damage
        // source.
        Arrow arrow = new Arrow(h.m_177100_(), cow);
        DamageSource[] sources = {
                h.m_177100_().m_269111_().m_269075_(player),
                h.m_177100_().m_269111_().m_269418_(arrow, player),
                h.m_177100_().m_269111_().m_269549_(),
                h.m_177100_().m_269111_().m_268989_()
        };
        for (DamageSource source : sources) {
            AmethystProjectile crystal = embed(h, cow);
            hit(h, cow, source, 2.0F, 6.0F);
            h.m_246336_(crystal.m_213877_(), "Detonated crystal stayed visible");
            hit(h, cow, source, 2.0F, 2.0F);
        }

        // Re-arming with the level's current m_46467_ value as the third argument leaves no bonus:
        // the next 2-point hit costs exactly 2.
        AmethystProjectile expired = embed(h, cow);
        AmethystResonance.arm(cow, expired.m_20148_(),
                h.m_177100_().m_46467_());
        hit(h, cow, h.m_177100_().m_269111_().m_269264_(), 2.0F, 2.0F);

        // Two shards are embedded in turn. One tick must remove the first while the cow stays
        // armed by the second, so only the newest crystal counts.
        AmethystProjectile first = embed(h, cow);
        AmethystProjectile second = embed(h, cow);
        first.m_8119_();
        h.m_246336_(first.m_213877_()
                        && AmethystResonance.isArmedBy(cow, second.m_20148_()),
                "Crystals stacked");
        // A hit sourced from a new shard that is never added to the level, raw 3, must cost 7,
        // showing that the remaining crystal still detonates.
        cow.f_19802_ = 0;
        hit(h, cow, h.m_177100_().m_269111_().m_269390_(
                new AmethystProjectile(SignalRegistry.AMETHYST_PROJECTILE.get(),
                        h.m_177100_()), player), 3.0F, 7.0F);
        h.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void crystalFollowsTargetAndBonusRespectsArmor(GameTestHelper h) {
        Cow cow = target(h);
        AmethystProjectile shard = embed(h, cow);
        // The cow moves by (2,0,1), about 2.24 blocks, so a shard that stayed put after one tick
        // would fail the under-2 distance check.
        cow.m_146884_(cow.m_20182_().m_82520_(2.0, 0.0, 1.0));
        shard.m_8119_();
        h.m_246336_(shard.m_20182_().m_82554_(cow.m_20182_()) < 2.0,
                "Embedded crystal did not follow target");

        // The f_22284_ attribute is set to 20, matching the 20 passed below. The expected loss is
        // CombatRules.m_19272_ applied to 6 (2 raw plus 4 bonus), 20 and 0, so the bonus goes
        // through the same reduction.
        cow.m_21051_(Attributes.f_22284_).m_22100_(20.0);
        float expected = CombatRules.m_19272_(6.0F, 20.0F, 0.0F);
        FakePlayer player = FakePlayerFactory.get(h.m_177100_(),
                new GameProfile(UUID.randomUUID(), "CrystalArmor"));
        hit(h, cow, h.m_177100_().m_269111_().m_269075_(player), 2.0F, expected);
        h.m_177412_();
    }

    /**
     * Loads the item the messages call a shard into a musket that has only the conduit, fires it
     * at the cow from 4 blocks back, and eight ticks later checks the steal, the 3-point impact,
     * the embedded crystal and a 6-point detonation.
     */
    @GameTest(m_177046_ = "signal_empty", m_177042_ = 40)
    public static void conduitAloneLoadsFiresAndEmbedsShard(GameTestHelper h) {
        Cow cow = target(h);
        cow.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 400));
        cow.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 400));
        FakePlayer player = FakePlayerFactory.get(h.m_177100_(),
                new GameProfile(UUID.randomUUID(), "CrystalFire"));
        player.m_150110_().f_35937_ = false;
        player.m_20242_(true);
        // The player stands at the cow's x, at 0.6 of its height minus m_20192_, and 4 back along
        // z with both rotations zero, so the shot should travel straight along +z into the cow.
        player.m_6034_(cow.m_20185_(),
                cow.m_20186_() + cow.m_20206_() * 0.6 - player.m_20192_(),
                cow.m_20189_() - 4.0);
        player.m_146926_(0.0F);
        player.m_146922_(0.0F);
        ItemStack musket = new ItemStack(ewewukek.musketmod.Items.MUSKET);
        // A plain musket must refuse the item before addArcaneConduit; the conduit must then give
        // 1 storage slot and 0 ability upgrades.
        h.m_246336_(!RocketMusket.canLoadAmmo(musket,
                new ItemStack(Items.f_151049_)), "Plain musket accepted shard");
        RocketMusket.addArcaneConduit(musket);
        player.m_21008_(InteractionHand.MAIN_HAND, musket);
        h.m_246336_(RocketMusket.getStorageSlots(musket) == 1
                        && RocketMusket.getAbilityUpgradeCount(musket) == 0,
                "Conduit storage/passive slot behavior wrong");
        // Two are stored. One shot must leave 1, and an immediate second shot must return BLOCKED.
        h.m_246336_(RocketMusket.tryInsertRockets(musket,
                new ItemStack(Items.f_151049_, 2)), "Could not store shards");
        h.m_246336_(RocketMusket.fireRocket(player, 0)
                        == RocketMusket.FireResult.FIRED, "Could not fire shard");
        h.m_246336_(RocketMusket.getStoredRocketCount(musket) == 1,
                "Shot did not consume one shard");
        h.m_246336_(RocketMusket.fireRocket(player, 0)
                        == RocketMusket.FireResult.BLOCKED, "Cooldown did not block firing");

        h.m_177306_(8L, () -> {
            h.m_246336_(!cow.m_21023_(MobEffects.f_19596_)
                            && player.m_21023_(MobEffects.f_19596_),
                    "Actual shard impact did not steal buff");
            h.m_246336_(cow.m_21023_(MobEffects.f_19613_)
                            && !player.m_21023_(MobEffects.f_19613_),
                    "Actual shard impact altered debuff");
            // Health 97 means the impact itself dealt 3; the detonation bonus is only added by the
            // later hit.
            h.m_246336_(Math.abs(cow.m_21223_() - 97.0F) < 0.01,
                    "Shard impact damage or collision failed: " + cow.m_21223_());
            // At least one shard within 2 blocks of the cow's box must be the one the cow is armed
            // by.
            List<AmethystProjectile> shards = h.m_177100_()
                    .m_45976_(AmethystProjectile.class, cow.m_20191_().m_82400_(2.0));
            h.m_246336_(shards.stream().anyMatch(shard ->
                            AmethystResonance.isArmedBy(cow, shard.m_20148_())),
                    "Impact did not embed visible crystal");
            // The armed crystal then adds 4 to a raw 2, for 6 in all.
            hit(h, cow, h.m_177100_().m_269111_().m_269075_(player), 2.0F, 6.0F);
            h.m_177412_();
        });
    }
}
