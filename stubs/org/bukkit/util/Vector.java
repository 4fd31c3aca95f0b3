// Stand-in for the Bukkit server API: a mutable 3D vector; the arithmetic methods change this vector and return it.
package org.bukkit.util;

public class Vector implements Cloneable {
    private double x, y, z;

    public Vector() { }

    public Vector(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vector setX(double x) { this.x = x; return this; }
    public Vector setY(double y) { this.y = y; return this; }
    public Vector setZ(double z) { this.z = z; return this; }

    public Vector add(Vector v) { x += v.x; y += v.y; z += v.z; return this; }
    public Vector subtract(Vector v) { x -= v.x; y -= v.y; z -= v.z; return this; }
    public Vector multiply(double m) { x *= m; y *= m; z *= m; return this; }
    public double dot(Vector v) { return x * v.x + y * v.y + z * v.z; }
    public double length() { return Math.sqrt(dot(this)); }

    public Vector normalize() { return multiply(1 / length()); }

    public Vector crossProduct(Vector v) {
        double nx = y * v.z - v.y * z, ny = z * v.x - v.z * x, nz = x * v.y - v.x * y;
        x = nx; y = ny; z = nz;
        return this;
    }

    @Override
    public Vector clone() { return new Vector(x, y, z); }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vector v && Math.abs(x - v.x) < 1e-6 && Math.abs(y - v.y) < 1e-6 && Math.abs(z - v.z) < 1e-6;
    }

    /**
     * This stub gives every vector the same hash, 0, unlike Bukkit, which hashes the components;
     * equal vectors still hash alike, but each hash lookup must check every entry.
     */
    @Override
    public int hashCode() { return 0; }

    @Override
    public String toString() { return x + "," + y + "," + z; }
}
