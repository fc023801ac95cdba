// Stand-in for the host (Minecraft 1.20.1): NBT byte tag (type 1).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends NumericTag {
    private final byte data;

    public ByteTag(byte data) { this.data = data; }

    @Override public Number value() { return data; }
    @Override public byte m_7060_() { return 1; }
    @Override public void write(DataOutput out) throws IOException { out.writeByte(data); }
}
