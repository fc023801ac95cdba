// Stand-in for the host (Minecraft 1.20.1): NBT float tag (type 5).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    private final float data;

    public FloatTag(float data) { this.data = data; }

    @Override public Number value() { return data; }
    @Override public byte m_7060_() { return 5; }
    @Override public void write(DataOutput out) throws IOException { out.writeFloat(data); }
}
