/*
 * Holds computed body values as a plain mutable bean with no checks and no derived values. Each
 * field is written only by its setter and read back by its getter, so a value never set reads as
 * 0, and fatLevel reads as null.
 */
package cn.net.zalvotia;

/**
 * The values GetMoreFatData works out from a reading: weights and masses in kg, and the weight's level
 * against the standard weight.
 */
public class MoreFatData {

    /**
     * The constants keep this declaration order, and their ordinal values follow it, so reordering
     * them changes any comparison made by ordinal.
     */
    public enum FatLevel {
        UNDER, THIN, NORMAL, OVER, FAT
    }

    /**
     * Doubles start at 0, so an unset value cannot be told apart from a computed zero.
     */
    private double standardWeight;
    private double controlWeight;
    private double fat;
    private double removeFatWeight;
    private double muscleMass;
    private double protein;
    /**
     * This stays null until setFatLevel is called, and getFatLevel then returns null, so callers
     * must handle that case.
     */
    private FatLevel fatLevel;

    public void setStandardWeight(double standardWeight) {
        this.standardWeight = standardWeight;
    }

    public void setControlWeight(double controlWeight) {
        this.controlWeight = controlWeight;
    }

    public void setFat(double fat) {
        this.fat = fat;
    }

    public void setRemoveFatWeight(double removeFatWeight) {
        this.removeFatWeight = removeFatWeight;
    }

    public void setMuscleMass(double muscleMass) {
        this.muscleMass = muscleMass;
    }

    public void setProtein(double protein) {
        this.protein = protein;
    }

    public void setFatLevel(FatLevel fatLevel) {
        this.fatLevel = fatLevel;
    }

    public double getStandardWeight() {
        return standardWeight;
    }

    public double getControlWeight() {
        return controlWeight;
    }

    public double getFat() {
        return fat;
    }

    public double getRemoveFatWeight() {
        return removeFatWeight;
    }

    public double getMuscleMass() {
        return muscleMass;
    }

    public double getProtein() {
        return protein;
    }

    public FatLevel getFatLevel() {
        return fatLevel;
    }
}
