// Stand-in for the Bukkit server API: a player's inventory. Slots 0-8 hotbar, 9-35 storage, 36 boots, 37 leggings,
// 38 chestplate, 39 helmet, 40 off hand; an empty slot holds null.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory {
    private final ItemStack[] items = new ItemStack[41];
    private int heldItemSlot;

    public int getSize() { return items.length; }

    public synchronized ItemStack getItem(int slot) { return items[slot]; }

    /**
     * This stub stores the given ItemStack itself, so later changes to that object show up in the
     * slot; Bukkit's server stores a copy of the stack.
     */
    public synchronized void setItem(int slot, ItemStack item) {
        items[slot] = item == null || item.getType() == Material.AIR ? null : item;
    }

    public int getHeldItemSlot() { return heldItemSlot; }

    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("slot " + slot + " is not in the hotbar");
        heldItemSlot = slot;
    }

    /** The held item, AIR when the slot is empty. */
    public ItemStack getItemInMainHand() { return orAir(getItem(heldItemSlot)); }
    public void setItemInMainHand(ItemStack item) { setItem(heldItemSlot, item); }
    public ItemStack getItemInOffHand() { return orAir(getItem(40)); }
    public void setItemInOffHand(ItemStack item) { setItem(40, item); }
    public ItemStack getHelmet() { return getItem(39); }
    public void setHelmet(ItemStack item) { setItem(39, item); }
    public ItemStack getChestplate() { return getItem(38); }
    public void setChestplate(ItemStack item) { setItem(38, item); }
    public ItemStack getLeggings() { return getItem(37); }
    public void setLeggings(ItemStack item) { setItem(37, item); }
    public ItemStack getBoots() { return getItem(36); }
    public void setBoots(ItemStack item) { setItem(36, item); }

    private static ItemStack orAir(ItemStack item) { return item == null ? new ItemStack(Material.AIR, 0) : item; }
}
