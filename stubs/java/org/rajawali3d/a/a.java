/* Stand-in for the obfuscated 3D renderer's Camera (the type of org.rajawali3d.h.d.m(), never named in
 * the source, so this name is the stand-in's own): holds its orientation, position and field of view. */
package org.rajawali3d.a;

public class a {

    public final org.rajawali3d.e.d orientation = new org.rajawali3d.e.d();
    public final org.rajawali3d.e.a.a position = new org.rajawali3d.e.a.a(0, 0, 0);
    public double fieldOfView = 45;

    /** getOrientation: copies it into q and returns q */
    public org.rajawali3d.e.d a(org.rajawali3d.e.d q) {
        return q.setAll(orientation);
    }

    /** setOrientation */
    public void b(org.rajawali3d.e.d q) {
        orientation.setAll(q);
    }

    /** setPosition */
    public void a(org.rajawali3d.e.a.a v) {
        position.a = v.a;
        position.b = v.b;
        position.c = v.c;
    }

    /** setFieldOfView */
    public void i(double fov) {
        fieldOfView = fov;
    }
}
