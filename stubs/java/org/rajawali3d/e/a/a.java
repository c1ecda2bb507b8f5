/* Stand-in for the obfuscated 3D renderer's Vector3 (org.rajawali3d.e.a.a), which can't be had
 * under these names: x, y, z as a, b, c, ZERO as g, and the Axis enum as a_2. */
package org.rajawali3d.e.a;

public class a {

    public static final a g = new a(0, 0, 0);

    public double a;
    public double b;
    public double c;

    public a(double x, double y, double z) {
        a = x;
        b = y;
        c = z;
    }

    public enum a_2 {
        X, Y, Z
    }
}
