/* Stand-in for the obfuscated 3D renderer's MaterialManager (org.rajawali3d.d.c_2): the stand-in's
 * materials own no GL programs, so removing one frees nothing. */
package org.rajawali3d.d;

public class c_2 {

    private static final c_2 INSTANCE = new c_2();

    /** getInstance */
    public static c_2 a() {
        return INSTANCE;
    }

    /** removeMaterial */
    public void d(b_2 material) {
    }
}
