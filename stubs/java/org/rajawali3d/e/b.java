/* Stand-in for the obfuscated 3D renderer's Matrix4 (org.rajawali3d.e.b), which can't be had under
 * these names: a column-major 4x4 matrix with the members the VR renderers call. */
package org.rajawali3d.e;

import org.rajawali3d.e.a.a;

public class b {

    /** Column-major values: element (row, col) is m[col * 4 + row]. */
    public final double[] m = new double[16];

    public b() {
        for (int i = 0; i < 16; i += 5) {
            m[i] = 1;
        }
    }

    /** setAll */
    public b a(float[] values) {
        for (int i = 0; i < 16; i++) {
            m[i] = values[i];
        }
        return this;
    }

    /** inverse, for a rotation plus translation: transposes the rotation and moves the translation back. */
    public b b() {
        double[] t = m.clone();
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                m[col * 4 + row] = t[row * 4 + col];
            }
        }
        for (int row = 0; row < 3; row++) {
            m[12 + row] = -(t[row * 4] * t[12] + t[row * 4 + 1] * t[13] + t[row * 4 + 2] * t[14]);
        }
        return this;
    }

    /** getFloatValues */
    public float[] e() {
        float[] values = new float[16];
        for (int i = 0; i < 16; i++) {
            values[i] = (float) m[i];
        }
        return values;
    }

    /** setToRotation about an axis, angle in degrees */
    public b b(a.a_2 axis, double angle) {
        java.util.Arrays.fill(m, 0);
        m[15] = 1;
        int i = (axis.ordinal() + 1) % 3;
        int j = (axis.ordinal() + 2) % 3;
        double rad = Math.toRadians(angle);
        m[axis.ordinal() * 5] = 1;
        m[i * 5] = Math.cos(rad);
        m[j * 5] = Math.cos(rad);
        m[j * 4 + i] = -Math.sin(rad);
        m[i * 4 + j] = Math.sin(rad);
        return this;
    }

    /** rotate: this = this * rotation(axis, angle) */
    public b a(a.a_2 axis, double angle) {
        double[] r = new b().b(axis, angle).m;
        double[] t = m.clone();
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                double sum = 0;
                for (int k = 0; k < 4; k++) {
                    sum += t[k * 4 + row] * r[col * 4 + k];
                }
                m[col * 4 + row] = sum;
            }
        }
        return this;
    }
}
