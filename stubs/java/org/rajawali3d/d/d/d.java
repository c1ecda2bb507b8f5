/* Stand-in for the obfuscated 3D renderer's texture base ATexture (org.rajawali3d.d.d.d) and its
 * TextureException (d.b): a named texture that uploads nothing. */
package org.rajawali3d.d.d;

public class d {

    public final String name;

    protected d(String name) {
        this.name = name;
    }

    public static class b extends Exception {
        public b(String message) {
            super(message);
        }
    }
}
