// Stand-in for the host (Minecraft 1.20.1): a reference to a registry value.
package net.minecraft.core;

public interface Holder<T> {
    T m_203334_();

    final class Direct<T> implements Holder<T> {
        private final T value;

        public Direct(T value) { this.value = value; }

        @Override public T m_203334_() { return value; }
    }
}
