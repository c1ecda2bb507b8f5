/* Stand-in for the obfuscated 3D renderer's Sphere primitive (org.rajawali3d.g.d): keeps its size,
 * builds no geometry. */
package org.rajawali3d.g;

public class d extends org.rajawali3d.c {

    public final float radius;
    public final int segmentsW;
    public final int segmentsH;

    public d(float radius, int segmentsW, int segmentsH) {
        this.radius = radius;
        this.segmentsW = segmentsW;
        this.segmentsH = segmentsH;
    }
}
