/* Stand-in for the obfuscated 3D renderer's flat screen quad primitive (org.rajawali3d.g.c): builds no
 * geometry. */
package org.rajawali3d.g;

public class c extends org.rajawali3d.c {
}
