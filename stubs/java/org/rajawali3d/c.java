/* Stand-in for the obfuscated 3D renderer's Object3D (the common base of org.rajawali3d.g.c and g.d,
 * never named in the source, so this name is the stand-in's own): holds material, orientation, scale
 * and sidedness; draws nothing. */
package org.rajawali3d;

import org.rajawali3d.d.b_2;

public class c {

    public b_2 material;
    public final org.rajawali3d.e.d orientation = new org.rajawali3d.e.d();
    public double scaleX = 1;
    public double scaleY = 1;
    public boolean doubleSided;

    /** setMaterial */
    public void a(b_2 material) {
        this.material = material;
    }

    /** getMaterial */
    public b_2 k() {
        return material;
    }

    /** setOrientation */
    public void b(org.rajawali3d.e.d q) {
        orientation.setAll(q);
    }

    /** rotateAround: angle in degrees, appended to the orientation or replacing it */
    public void a(org.rajawali3d.e.a.a axis, double angle, boolean append) {
        org.rajawali3d.e.d q = new org.rajawali3d.e.d().fromAngleAxis(axis.a, axis.b, axis.c, angle);
        if (append) {
            orientation.multiply(q);
        } else {
            orientation.setAll(q);
        }
    }

    /** setScaleX */
    public void e(double scale) {
        scaleX = scale;
    }

    /** setScaleY */
    public void f(double scale) {
        scaleY = scale;
    }

    /** setDoubleSided */
    public void c(boolean doubleSided) {
        this.doubleSided = doubleSided;
    }
}
