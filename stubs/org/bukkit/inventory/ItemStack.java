// Stand-in for the Bukkit server API: a stack of items of one material.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {
    private Material type;
    private int amount;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) { this.type = type; this.amount = amount; }

    public Material getType() { return type; }
    public void setType(Material type) { this.type = type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }

    @Override
    public String toString() { return "ItemStack{" + type + " x " + amount + "}"; }
}
