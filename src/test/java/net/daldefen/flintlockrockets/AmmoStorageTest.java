package net.daldefen.flintlockrockets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ewewukek.musketmod.Items;
import example.ExampleStart;
import net.daldefen.flintlockrockets.item.RocketMusket;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ItemStackedOnOtherEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 5 (Ammo storage) from the inventory's right-click, then the storage weight, bar width and legacy tag rules. */
class AmmoStorageTest {
    @BeforeAll
    static void start() {
        ExampleStart.start();
    }

    /** The menu's carried stack, as the host's carried slot access hands it to the event. */
    static final class Cursor implements SlotAccess {
        ItemStack stack = ItemStack.f_41583_;

        public ItemStack m_142196_() { return stack; }

        public boolean m_142104_(ItemStack stack) {
            this.stack = stack;
            return true;
        }
    }

    static ItemStack rockets(int count) {
        return new ItemStack(net.minecraft.world.item.Items.f_42688_, count);
    }

    /** What the host's menu does on a right click: post the event; true when the mod took the click. */
    static boolean rightClick(TestHost host, Slot slot, Cursor cursor) {
        return MinecraftForge.EVENT_BUS.post(new ItemStackedOnOtherEvent(cursor.stack, slot.m_7993_(), slot,
                ClickAction.SECONDARY, host.player, cursor));
    }

    static void assertStored(ItemStack musket, String... expected) {
        var tags = RocketMusket.getStoredRocketTags(musket);
        assertEquals(expected.length, tags.size());
        for (int i = 0; i < expected.length; i++) assertEquals(expected[i], ItemStack.m_41712_(tags.m_128728_(i)).toString());
    }

    @Test
    void rightClickStackingLoadsMergesRefusesAndUnloads() {
        TestHost host = new TestHost();
        Slot musketSlot = host.player.f_36096_.m_38853_(9);
        Slot emptySlot = host.player.f_36096_.m_38853_(10);
        ItemStack musket = RocketMusket.upgrade(new ItemStack(Items.MUSKET));
        musketSlot.m_5852_(musket);
        Cursor cursor = new Cursor();

        // Without the pouch, cartridges are no ammo: the mod leaves the click to vanilla.
        cursor.stack = new ItemStack(Items.CARTRIDGE, 5);
        assertFalse(rightClick(host, musketSlot, cursor));
        assertEquals(5, cursor.stack.m_41613_());
        assertStored(musketSlot.m_7993_());

        RocketMusket.addStockMountedPouch(musketSlot.m_7993_()); // 1 launcher slot + 2 pouch slots
        cursor.stack = rockets(64);
        assertTrue(rightClick(host, musketSlot, cursor));
        assertTrue(cursor.stack.m_41619_());
        cursor.stack = new ItemStack(Items.CARTRIDGE, 40);
        assertTrue(rightClick(host, musketSlot, cursor));
        cursor.stack = new ItemStack(Items.CARTRIDGE, 30);
        assertTrue(rightClick(host, musketSlot, cursor)); // tops up 24, keeps 6 on the cursor
        assertEquals(6, cursor.stack.m_41613_());
        assertStored(musketSlot.m_7993_(), "64 minecraft:firework_rocket", "64 musketmod:cartridge");
        assertTrue(rightClick(host, musketSlot, cursor));
        assertStored(musketSlot.m_7993_(), "64 minecraft:firework_rocket", "64 musketmod:cartridge", "6 musketmod:cartridge");

        // All three slots are taken and the rockets are full: a rocket is refused, both stacks stay as they were.
        CompoundTag before = musketSlot.m_7993_().m_41739_(new CompoundTag());
        cursor.stack = rockets(1);
        assertTrue(rightClick(host, musketSlot, cursor));
        assertEquals(1, cursor.stack.m_41613_());
        assertEquals(before, musketSlot.m_7993_().m_41739_(new CompoundTag()));
        // Something that is no ammo at all is not the mod's business.
        cursor.stack = new ItemStack(net.minecraft.world.item.Items.f_41905_, 3);
        assertFalse(rightClick(host, musketSlot, cursor));
        assertEquals(before, musketSlot.m_7993_().m_41739_(new CompoundTag()));

        // An empty cursor takes the first stored stack out.
        cursor.stack = ItemStack.f_41583_;
        assertTrue(rightClick(host, musketSlot, cursor));
        assertEquals("64 minecraft:firework_rocket", cursor.stack.toString());

        // Holding the musket over an empty slot unloads the next stored stack into the slot.
        cursor.stack = musketSlot.m_7993_();
        musketSlot.m_5852_(ItemStack.f_41583_);
        assertTrue(rightClick(host, emptySlot, cursor));
        assertEquals("64 musketmod:cartridge", emptySlot.m_7993_().toString());
        assertStored(cursor.stack, "6 musketmod:cartridge");
        assertTrue(RocketMusket.isUpgraded(cursor.stack));
    }

    @Test
    void storageWeightScalesBySlotsAndMaxStackSizeIntoThirteenPixels() {
        ItemStack musket = RocketMusket.upgrade(new ItemStack(Items.MUSKET));
        RocketMusket.addStockMountedPouch(musket);
        RocketMusket.addMobileDispenser(musket); // 4 slots, 16 units each
        assertEquals(0, RocketMusket.getStorageBarWidth(musket));
        RocketMusket.tryInsertRockets(musket, rockets(1));
        assertEquals(1, RocketMusket.getBundleTooltipWeight(musket)); // 1 * 16 / 64 = 0, floored to 1
        assertEquals(1, RocketMusket.getStorageBarWidth(musket));
        Item snowball = BuiltInRegistries.ITEM.get(new ResourceLocation("minecraft:snowball"));
        RocketMusket.tryInsertRockets(musket, new ItemStack(snowball, 8)); // half of a 16-stack: 8 units
        assertEquals(9, RocketMusket.getBundleTooltipWeight(musket));
        assertEquals(1, RocketMusket.getStorageBarWidth(musket)); // 9 * 13 / 64
        RocketMusket.tryInsertRockets(musket, rockets(63));
        RocketMusket.tryInsertRockets(musket, new ItemStack(Items.CARTRIDGE, 64));
        RocketMusket.tryInsertRockets(musket, new ItemStack(Items.CARTRIDGE, 64));
        assertEquals(56, RocketMusket.getBundleTooltipWeight(musket)); // 16 + 8 + 16 + 16
        assertEquals(11, RocketMusket.getStorageBarWidth(musket));
        RocketMusket.tryInsertRockets(musket, new ItemStack(snowball, 8)); // the snowballs fill up: 4 full slots
        assertEquals(64, RocketMusket.getBundleTooltipWeight(musket));
        assertEquals(13, RocketMusket.getStorageBarWidth(musket));
    }

    @Test
    void legacySingleRocketTagMovesIntoTheListOnReadAndNextInsertMergesIntoIt() {
        ItemStack musket = RocketMusket.upgrade(new ItemStack(Items.MUSKET));
        musket.m_41784_().m_128365_("FlintlockRocketsStoredRocket", rockets(10).m_41739_(new CompoundTag()));
        assertEquals(10, RocketMusket.getStoredRocketCount(musket));
        assertFalse(musket.m_41783_().m_128441_("FlintlockRocketsStoredRocket"));
        assertEquals(1, musket.m_41783_().m_128437_("FlintlockRocketsStoredRockets", 10).size());
        assertTrue(RocketMusket.tryInsertRockets(musket, rockets(5)));
        assertStored(musket, "15 minecraft:firework_rocket");
    }
}
