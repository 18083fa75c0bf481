/*
 * Holds one geofence area as a name, an integer radius, a unique id and a centre given as two
 * double coordinates, with accessors, a readable toString and a field-by-field equals.
 */
package com.lanrilor.sdk.configuration;

public class SDKGeofenceArea {


    private String name;
    private int radius;
    private String uniqueId;
    private double x;
    private double y;

    public SDKGeofenceArea() {
        // The strings start empty rather than null, so equals can call name.equals and
        // uniqueId.equals on a default-built area.
        name = "";
        radius = 0;
        uniqueId = "";
        x = 0d;
        y = 0d;
    }

    public SDKGeofenceArea(String name, int radius, String uniqueId, double x, double y) {
        this.name = name;
        this.radius = radius;
        this.uniqueId = uniqueId;
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "(Name: " + name + ", Radius: " + radius + ", UniqueID: " + uniqueId + ", Location: (" + x + "," + y + ") )";
    }

    /**
     * The parameter type is SDKGeofenceArea, so this overloads Object.equals rather than
     * overriding it, and it runs only when the argument's static type is SDKGeofenceArea. Because
     * result starts false, the method is true only when all five fields match, with the
     * coordinates compared by ==.
     */
    public boolean equals(SDKGeofenceArea paramArea) {
        boolean result = false;
        result = (result
                || this.name.equals(paramArea.getName())
                && this.radius == paramArea.getRadius()
                && this.uniqueId.equals(paramArea.getUniqueId())
                && this.x == paramArea.getX()
                && this.y == paramArea.getY()
        );
        return result;
    }

    /**
     * Formats its own arguments, not the stored x and y: getLocation(3, 4) returns (3,4).
     */
    public String getLocation(int x, int y) {
        return "(" + x + "," + y + ")";
    }

    public String getName() {
        return name;
    }

    public int getRadius() {
        return radius;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

}
