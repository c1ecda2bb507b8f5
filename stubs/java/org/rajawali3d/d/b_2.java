/* Stand-in for the obfuscated 3D renderer's Material (org.rajawali3d.d.b_2): holds its textures and
 * colour influence; compiles no shader. */
package org.rajawali3d.d;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

    public final List<org.rajawali3d.d.d.d> textures = new ArrayList<org.rajawali3d.d.d.d>();
    public float colorInfluence = 1;

    /** setColorInfluence */
    public void a(float influence) {
        colorInfluence = influence;
    }

    /** addTexture; a texture can be added once */
    public void a(org.rajawali3d.d.d.d texture) throws org.rajawali3d.d.d.d.b {
        if (textures.contains(texture)) {
            throw new org.rajawali3d.d.d.d.b("Texture already added: " + texture.name);
        }
        textures.add(texture);
    }
}
