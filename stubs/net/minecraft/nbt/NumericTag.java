// Stand-in for the host (Minecraft 1.20.1): base of the numeric NBT tags.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number value();

    @Override public Tag m_6426_() { return this; }
    @Override public boolean equals(Object o) { return o instanceof NumericTag t && t.m_7060_() == m_7060_() && t.value().equals(value()); }
    @Override public int hashCode() { return value().hashCode(); }
    @Override public String toString() { return String.valueOf(value()); }
}
