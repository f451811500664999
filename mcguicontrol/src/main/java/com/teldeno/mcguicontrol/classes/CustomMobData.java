/*
 * Holds the settings for one custom mob and turns them into and back from a single
 * semicolon-separated line. toString writes thirteen parts, and the string constructor splits on
 * ';' and reads them back by index, so both must keep the same order. The field constructor and
 * the setters fill the same fields directly. Equality and hashing look only at entityName, so two
 * objects with the same entityName count as equal whatever their other settings.
 */
package com.teldeno.mcguicontrol.classes;

import org.bukkit.Material;

public class CustomMobData {

    @Override
    public String toString() {
        // Writes the 13 fields, armor counting as four, in the order the string constructor reads.
        String sb = "";
        sb += active + ";";
        sb += health + ";";
        // name and entityName are written as they are, so a ';' inside either one would shift
        // every later index when the line is read back.
        sb += name + ";";
        sb += primary_weapon + ";";

        String arm = "";
        arm += (armor[0]) + ";";
        arm += (armor[1]) + ";";
        arm += (armor[2]) + ";";
        arm += (armor[3]);

        sb += arm + ";";
        sb += speed + ";";
        sb += glowing + ";";
        sb += no_drops + ";";
        sb += entityName + ";";
        sb += damage;

        return sb;
    }

    private boolean active;
    private double health;
    private String name;
    private Material primary_weapon;
    private Material[] armor;
    private double speed;
    private boolean glowing;
    private boolean no_drops;
    private String entityName;

    private double damage;

    /**
     * Expects at least 13 parts. With fewer, the index reads throw ArrayIndexOutOfBoundsException,
     * and a bad number throws NumberFormatException, since neither is caught. Booleans never fail:
     * any text other than "true" in any case reads as false.
     */
    public CustomMobData(String string) {
        String[] data = string.split(";");

        boolean active = Boolean.parseBoolean(data[0]);
        double health = Double.parseDouble(data[1]);
        String name = data[2];
        Material primary_weapon;
        // A text that is no Material constant falls back to AIR. This includes the word "null",
        // which toString writes for a null weapon.
        try {
            primary_weapon = Material.valueOf(data[3]);
        } catch (Exception ex) {
            primary_weapon = Material.AIR;
        }

        Material[] armor;
        // The four pieces are parsed together, so one bad name turns all four into AIR. For
        // example, if part 4 is valid but part 5 is not, every slot reads back as AIR.
        try {
            armor = new Material[]{Material.valueOf(data[4]), Material.valueOf(data[5]), Material.valueOf(data[6]), Material.valueOf(data[7])};
        } catch (Exception ex) {
            armor = new Material[]{Material.AIR, Material.AIR, Material.AIR, Material.AIR};
        }

        double speed = Double.parseDouble(data[8]);
        boolean glowing = Boolean.parseBoolean(data[9]);
        boolean no_drops = Boolean.parseBoolean(data[10]);
        String entityName = data[11];
        double damage = Double.valueOf(data[12]);

        setActive(active);
        setHealth(health);
        setName(name);
        setPrimary_weapon(primary_weapon);
        setArmor(armor);
        setSpeed(speed);
        setGlowing(glowing);
        setNo_drops(no_drops);
        setEntityName(entityName);
        setDamage(damage);
    }

    public CustomMobData(boolean active, double health, String name, Material primary_weapon, Material[] armor, double speed, boolean glowing, boolean no_drops, String entityName, double damage) {
        this.active = active;
        this.health = health;
        this.name = name;
        this.primary_weapon = primary_weapon;
        // The array reference is stored without copying, so the caller's later writes to that
        // array show up here too.
        this.armor = armor;
        this.speed = speed;
        this.glowing = glowing;
        this.no_drops = no_drops;
        this.entityName = entityName;
        this.damage = damage;

    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        this.health = health;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Material getPrimary_weapon() {
        return primary_weapon;
    }

    public void setPrimary_weapon(Material primary_weapon) {
        this.primary_weapon = primary_weapon;
    }

    /**
     * Returns the stored array itself, so writing into it changes this mob's armor.
     */
    public Material[] getArmor() {
        return armor;
    }

    public void setArmor(Material[] armor) {
        this.armor = armor;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }


    public boolean isGlowing() {
        return glowing;
    }

    public void setGlowing(boolean glowing) {
        this.glowing = glowing;
    }

    public boolean isNo_drops() {
        return no_drops;
    }

    public void setNo_drops(boolean no_drops) {
        this.no_drops = no_drops;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CustomMobData that = (CustomMobData) o;

        // Only entityName decides equality, and two null names also match; hashCode mirrors this
        // by returning 0 for null.
        return entityName != null ? entityName.equals(that.entityName) : that.entityName == null;
    }

    @Override
    public int hashCode() {
        // Must stay in step with equals. Changing entityName while the object is in a HashSet or
        // is a HashMap key leaves it filed under its old hash.
        return entityName != null ? entityName.hashCode() : 0;
    }

    public void setDamage(double damage) {
        this.damage = damage;
    }

    public double getDamage() {
        return damage;
    }
}
