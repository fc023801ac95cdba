// Stand-in for the host (Minecraft 1.20.1 with Forge): a living entity with health, attributes, effects, equipment and item use.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;

// Hurting fires LivingAttackEvent, LivingHurtEvent and LivingDamageEvent; effects fire MobEffectEvent.Applicable, Added and
// Remove, and Expired when one runs out on the server, and give their attribute modifiers while they last; a tick begins
// with LivingTickEvent (cancelling skips the tick); using an item fires LivingEntityUseItemEvent.Tick each tick and Stop
// when it is let go (cancelling keeps the item's release from running), as in Forge.
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes = new AttributeMap();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float lastHurt;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = m_21233_();
    }

    // Sets an attribute's base value; a new max health also fills health up to it.
    protected void defaultAttribute(Attribute attribute, double value) {
        m_21051_(attribute).m_22100_(value);
        if (attribute == Attributes.f_22276_) m_21153_((float) value);
    }

    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        if (f_19802_ > 0) f_19802_--;
        for (Iterator<MobEffectInstance> it = activeEffects.values().iterator(); it.hasNext(); ) {
            MobEffectInstance effect = it.next();
            // Effects only count down here; Minecraft also runs each effect's tick, so poison does
            // no damage in this stub.
            if (effect.tickDown()) continue;
            if (!m_9236_().f_46443_) MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, effect));
            it.remove();
            effect.m_19544_().removeModifiers(attributes);
        }
        if (!useItem.m_41619_()) {
            // The remaining time a listener sets on this event is ignored, unlike Forge, which
            // uses it.
            MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Tick(this, useItem, useItemRemaining));
            useItem.m_41720_().m_5929_(m_9236_(), this, useItem, useItemRemaining);
            if (--useItemRemaining == 0 && !m_9236_().f_46443_) {
                // No LivingEntityUseItemEvent.Finish is fired, so unlike Forge no listener can
                // change the resulting stack.
                m_21008_(usedHand, useItem.m_41720_().m_5922_(useItem, m_9236_(), this));
                m_5810_();
            }
        }
    }

    // Health

    public float m_21223_() { return health; }
    public void m_21153_(float health) { this.health = Math.max(0.0F, Math.min(health, m_21233_())); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    public boolean m_21224_() { return health <= 0.0F; }
    @Override public boolean m_6084_() { return !m_213877_() && health > 0.0F; }
    @Override public boolean m_6087_() { return !m_213877_(); }

    public void m_5634_(float amount) {
        // Forge fires LivingHealEvent first, letting listeners change or cancel the amount; this
        // stub fires none.
        if (health > 0.0F) m_21153_(health + amount);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        // Unlike Minecraft, invulnerability here has no exceptions for creative players or
        // bypassing damage, fire-immune kinds still take fire damage, and there is no shield
        // blocking, knockback or dying at zero health.
        if (m_213877_() || m_20147_() || m_9236_().f_46443_ || m_21224_()) return false;
        if (source.type().fire() && m_21023_(MobEffects.f_19607_)) return false;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
            actuallyHurt(source, amount);
        }
        return true;
    }

    // The hurt event may change or cancel the amount, then armour and resistance reduce it, then the damage
    // event may change or cancel what is taken from health.
    private void actuallyHurt(DamageSource source, float amount) {
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        amount = MinecraftForge.EVENT_BUS.post(hurt) ? 0.0F : hurt.getAmount();
        if (amount <= 0.0F) return;
        // Armour toughness counts as zero here, and the protection enchantments, absorption and
        // armour wear of Minecraft's damage are left out.
        if (!source.type().bypassesArmor()) amount = CombatRules.m_19272_(amount, (float) Math.floor(m_21133_(Attributes.f_22284_)), 0.0F);
        MobEffectInstance resistance = m_21124_(MobEffects.f_19606_);
        if (resistance != null) amount = Math.max(amount * (25 - (resistance.m_19564_() + 1) * 5) / 25.0F, 0.0F);
        LivingDamageEvent damage = new LivingDamageEvent(this, source, amount);
        amount = MinecraftForge.EVENT_BUS.post(damage) ? 0.0F : damage.getAmount();
        if (amount != 0.0F) m_21153_(health - amount);
    }

    // Attributes

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.m_22146_(attribute); }
    public AttributeMap m_21204_() { return attributes; }
    public double m_21133_(Attribute attribute) { return attributes.m_22181_(attribute); }

    // Effects

    public Collection<MobEffectInstance> m_21220_() { return activeEffects.values(); }
    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); }
    public MobEffectInstance m_21124_(MobEffect effect) { return activeEffects.get(effect); }
    public boolean m_7292_(MobEffectInstance effect) { return m_147207_(effect, null); }

    public boolean m_147207_(MobEffectInstance effect, Entity source) {
        if (!m_7301_(effect)) return false;
        MobEffectInstance old = activeEffects.get(effect.m_19544_());
        MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Added(this, old, effect, source));
        if (old == null) {
            activeEffects.put(effect.m_19544_(), effect);
            effect.m_19544_().applyModifiers(attributes, effect.m_19564_());
            return true;
        }
        boolean changed = old.m_19558_(effect);
        if (changed) old.m_19544_().applyModifiers(attributes, old.m_19564_());
        return changed;
    }

    public void m_147215_(MobEffectInstance effect, Entity source) {
        if (!m_7301_(effect)) return;
        activeEffects.put(effect.m_19544_(), effect);
        effect.m_19544_().applyModifiers(attributes, effect.m_19564_());
    }

    // Forge asks MobEffectEvent.Applicable first; by default the undead take no poison.
    public boolean m_7301_(MobEffectInstance effect) {
        MobEffectEvent.Applicable event = new MobEffectEvent.Applicable(this, effect);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResult() != Event.Result.DEFAULT) return event.getResult() == Event.Result.ALLOW;
        // Minecraft keeps regeneration off the undead as well as poison.
        return !(undead() && effect.m_19544_() == MobEffects.f_19614_);
    }

    protected boolean undead() { return false; }

    public boolean m_21195_(MobEffect effect) {
        if (MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, effect))) return false;
        if (activeEffects.remove(effect) == null) return false;
        effect.removeModifiers(attributes);
        return true;
    }

    public boolean m_21219_() {
        if (m_9236_().f_46443_) return false;
        boolean removed = false;
        for (Iterator<MobEffectInstance> it = activeEffects.values().iterator(); it.hasNext(); ) {
            MobEffectInstance effect = it.next();
            if (MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, effect))) continue;
            it.remove();
            effect.m_19544_().removeModifiers(attributes);
            removed = true;
        }
        return removed;
    }

    // Equipment

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void m_21008_(InteractionHand hand, ItemStack stack) { m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }
    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }
    public ItemStack m_21206_() { return m_21120_(InteractionHand.OFF_HAND); }

    // Only shows the break particles.
    public void m_21190_(InteractionHand hand) {}

    // Item use

    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) return;
        useItem = stack;
        // No LivingEntityUseItemEvent.Start is fired here, and a zero duration still starts a use
        // that never completes; Forge starts nothing when the duration is zero or less.
        useItemRemaining = stack.m_41720_().m_8105_(stack);
        usedHand = hand;
    }

    public boolean m_6117_() { return !useItem.m_41619_(); }
    public InteractionHand m_7655_() { return usedHand; }

    public void m_21253_() {
        if (!useItem.m_41619_() && !MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Stop(this, useItem, useItemRemaining))) {
            useItem.m_41720_().m_5551_(useItem, m_9236_(), this, useItemRemaining);
        }
        m_5810_();
    }

    public void m_5810_() {
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }

    // Moves down from the spot to the first solid block and stands there; fails when there is no ground.
    public boolean m_20984_(double x, double y, double z, boolean broadcast) {
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        while (pos.m_123342_() > m_9236_().m_141937_() && m_9236_().m_8055_(pos.m_6625_(1)).m_60795_()) pos = pos.m_6625_(1);
        if (pos.m_123342_() <= m_9236_().m_141937_()) return false;
        m_6034_(x, pos.m_123342_(), z);
        return true;
    }
}
