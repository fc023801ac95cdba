// Stand-in for the host (the Musket Mod): its configuration values (the mod's defaults).
package ewewukek.musketmod;

public class Config {
    public static float bulletMaxDistance = 256.0F;
    public static float musketBulletSpeed = 180.0F;
    public static float musketBulletStdDev = 1.0F;
    public static float musketDamage = 16.0F;
    public static float blunderbussBulletSpeed = 150.0F;
    public static float blunderbussBulletStdDev = 5.0F;
    public static float blunderbussDamage = 12.0F;
    public static int blunderbussPelletCount = 9;
    public static float damagePerPowerLevel = 1.0F;
    public static float mobDamageMultiplier = 0.5F;
    public static float headshotDamageMultiplier = 1.5F;
}
