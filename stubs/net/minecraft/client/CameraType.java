// Stand-in for the host (Minecraft 1.20.1): the camera perspective.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON(true);

    private final boolean firstPerson;

    CameraType(boolean firstPerson) {
        this.firstPerson = firstPerson;
    }

    public boolean m_90612_() {
        return firstPerson;
    }
}
