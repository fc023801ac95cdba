// Stand-in for the host (Minecraft 1.20.1): NBT string tag (type 8).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class StringTag implements Tag {
    final String data;

    public StringTag(String data) { this.data = data; }

    @Override public byte m_7060_() { return 8; }
    @Override public Tag m_6426_() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeUTF(data); }
    @Override public boolean equals(Object o) { return o instanceof StringTag t && t.data.equals(data); }
    @Override public int hashCode() { return data.hashCode(); }
    /**
     * Quotes without escaping, unlike the real tag's SNBT text.
     */
    @Override public String toString() { return '"' + data + '"'; }
}
