/* Stand-in for the obfuscated 3D renderer's Quaternion (org.rajawali3d.e.d), which can't be had under
 * these names: a rotation quaternion with the members the VR renderers call; Euler angles are yaw about
 * Y, then pitch about X, then roll about Z. */
package org.rajawali3d.e;

import org.rajawali3d.e.a.a;

public class d {

    public double w = 1;
    public double x;
    public double y;
    public double z;

    /** fromMatrix: the rotation part of a column-major matrix */
    public d a(b matrix) {
        double[] m = matrix.m;
        double trace = m[0] + m[5] + m[10];
        if (trace > 0) {
            double s = 0.5 / Math.sqrt(trace + 1);
            w = 0.25 / s;
            x = (m[6] - m[9]) * s;
            y = (m[8] - m[2]) * s;
            z = (m[1] - m[4]) * s;
        } else if (m[0] > m[5] && m[0] > m[10]) {
            double s = 2 * Math.sqrt(1 + m[0] - m[5] - m[10]);
            w = (m[6] - m[9]) / s;
            x = 0.25 * s;
            y = (m[4] + m[1]) / s;
            z = (m[8] + m[2]) / s;
        } else if (m[5] > m[10]) {
            double s = 2 * Math.sqrt(1 + m[5] - m[0] - m[10]);
            w = (m[8] - m[2]) / s;
            x = (m[4] + m[1]) / s;
            y = 0.25 * s;
            z = (m[9] + m[6]) / s;
        } else {
            double s = 2 * Math.sqrt(1 + m[10] - m[0] - m[5]);
            w = (m[1] - m[4]) / s;
            x = (m[8] + m[2]) / s;
            y = (m[9] + m[6]) / s;
            z = 0.25 * s;
        }
        return this;
    }

    /** fromEuler, in degrees */
    public d a(double yaw, double pitch, double roll) {
        fromAngleAxis(0, 1, 0, yaw);
        multiply(new d().fromAngleAxis(1, 0, 0, pitch));
        multiply(new d().fromAngleAxis(0, 0, 1, roll));
        return this;
    }

    /** roll in radians */
    public double a(boolean reProject) {
        return Math.atan2(2 * (x * y + w * z), 1 - 2 * (x * x + z * z));
    }

    /** pitch in radians */
    public double b(boolean reProject) {
        return Math.asin(Math.max(-1, Math.min(1, 2 * (w * x - y * z))));
    }

    /** yaw in radians */
    public double c(boolean reProject) {
        return Math.atan2(2 * (x * z + w * y), 1 - 2 * (x * x + y * y));
    }

    /** the rotated X axis */
    public a b() {
        return new a(1 - 2 * (y * y + z * z), 2 * (x * y + w * z), 2 * (x * z - w * y));
    }

    public d setAll(d q) {
        w = q.w;
        x = q.x;
        y = q.y;
        z = q.z;
        return this;
    }

    /** Rotation of angle degrees about the axis (ax, ay, az); a zero axis gives the identity. */
    public d fromAngleAxis(double ax, double ay, double az, double angle) {
        double len = Math.sqrt(ax * ax + ay * ay + az * az);
        double half = Math.toRadians(angle) / 2;
        double s = len == 0 ? 0 : Math.sin(half) / len;
        w = len == 0 ? 1 : Math.cos(half);
        x = ax * s;
        y = ay * s;
        z = az * s;
        return this;
    }

    /** this = this * q */
    public d multiply(d q) {
        double nw = w * q.w - x * q.x - y * q.y - z * q.z;
        double nx = w * q.x + x * q.w + y * q.z - z * q.y;
        double ny = w * q.y - x * q.z + y * q.w + z * q.x;
        double nz = w * q.z + x * q.y - y * q.x + z * q.w;
        w = nw;
        x = nx;
        y = ny;
        z = nz;
        return this;
    }
}
