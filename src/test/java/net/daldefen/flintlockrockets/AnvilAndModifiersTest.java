/*
 * Tests two rules through vanilla menus and queries. An arcane-conduit musket comes out of the
 * anvil and out of AnvilRepairEvent with repair cost 0, and its own cost is left out of the price.
 * Socket-bayonet and void-reach upgrades add attribute modifiers for the main hand only. The anvil
 * helper fills the menu's two input slots, recomputes the result and reads the output slot.
 */
package net.daldefen.flintlockrockets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import net.daldefen.flintlockrockets.item.RocketMusket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AnvilRepairEvent;
import org.junit.jupiter.api.Test;

/** Jobs 11 (anvil) and 12 (attribute modifiers), from the anvil's result and the stack's attribute-modifier query. */
class AnvilAndModifiersTest {
    /**
     * A field initializer, so every test gets its own host.
     */
    final TestHost host = new TestHost();

    /**
     * Slots 0 and 1 are the inputs and slot 2 the output. m_6640_ runs after both inputs are set
     * so the output reflects the pair.
     */
    ItemStack anvil(ItemStack left, ItemStack right, AnvilMenu menu) {
        menu.m_38853_(0).m_5852_(left);
        menu.m_38853_(1).m_5852_(right);
        menu.m_6640_();
        return menu.m_38853_(2).m_7993_();
    }

    @Test
    void arcaneConduitMusketComesOutOfTheAnvilWithoutRepairCost() {
        ItemStack conduit = ImpactTest.musket(RocketMusket::addArcaneConduit);
        // A repair cost of 7 on the input shows whether it gets charged.
        conduit.m_41742_(7);
        ItemStack book = EnchantedBookItem.m_41161_(new EnchantmentInstance(Enchantments.f_44988_, 2));
        AnvilMenu menu = new AnvilMenu(1, host.player.m_150109_());
        ItemStack out = anvil(conduit, book, menu);
        assertEquals(2, EnchantmentHelper.m_44843_(Enchantments.f_44988_, out));
        assertEquals(0, out.m_41610_());
        // The vanilla price of the book alone: the conduit's own cost of 7 is not charged.
        assertEquals(2, menu.m_39028_());
        // The input stack keeps its 7; only the result is reset.
        assertEquals(7, conduit.m_41610_());

        // A plain musket pays its 7 and doubles it.
        ItemStack plain = ImpactTest.musket(m -> {});
        plain.m_41742_(7);
        AnvilMenu plainMenu = new AnvilMenu(2, host.player.m_150109_());
        // Vanilla rule: the result cost is 7 * 2 + 1 = 15, and the price is the book's 2 plus the
        // 7, which is 9.
        assertEquals(15, anvil(plain, book, plainMenu).m_41610_());
        assertEquals(9, plainMenu.m_39028_());

        // Taking a result out resets it too.
        out.m_41742_(5);
        // Posting the event as the player taking the result resets its cost from 5 to 0.
        MinecraftForge.EVENT_BUS.post(new AnvilRepairEvent(host.player, conduit, book, out));
        assertEquals(0, out.m_41610_());
    }

    @Test
    void socketBayonetAndVoidReachAddDamageAndReachInTheMainHandOnly() {
        ItemStack musket = new ItemStack(ewewukek.musketmod.Items.MUSKET_WITH_BAYONET);
        RocketMusket.addSocketBayonet(musket);
        RocketMusket.addVoidReach(musket);
        Map<Attribute, List<AttributeModifier>> mainHand = musket.m_41638_(EquipmentSlot.MAINHAND);
        // The bayonet's own 4, then the socket's 1.
        assertEquals(List.of(4.0D, 1.0D), mainHand.get(Attributes.f_22281_).stream().map(AttributeModifier::m_22218_).toList());
        // Reach gets two modifiers, and the off hand gets none at all.
        assertEquals(2, mainHand.get(ForgeMod.ENTITY_REACH.get()).size());
        assertTrue(musket.m_41638_(EquipmentSlot.OFFHAND).isEmpty());

        host.player.m_21008_(InteractionHand.MAIN_HAND, musket);
        // Applying the main-hand map to the player gives 3.5 reach and 6.0 attack damage, which is
        // the player's base 1 plus 4 plus 1.
        host.player.m_21204_().m_22178_(mainHand);
        assertEquals(3.5D, host.player.m_21133_(ForgeMod.ENTITY_REACH.get()), 1e-9);
        assertEquals(6.0D, host.player.m_21133_(Attributes.f_22281_), 1e-9);
    }
}
