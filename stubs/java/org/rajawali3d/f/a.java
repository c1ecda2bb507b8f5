/* Stand-in for the obfuscated 3D renderer's Scene (the type of org.rajawali3d.h.d.k() and b(int),
 * never named in the source, so this name is the stand-in's own): holds its child objects. */
package org.rajawali3d.f;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class a {

    /** Children in the order they were added; the GL and UI threads both change them. */
    public final List<org.rajawali3d.c> children = new CopyOnWriteArrayList<org.rajawali3d.c>();

    /** addChild */
    public void a(org.rajawali3d.c child) {
        children.add(child);
    }

    /** removeChild */
    public void b(org.rajawali3d.c child) {
        children.remove(child);
    }

    /** resetGLState: the stand-in holds no GL state. */
    public void c() {
    }
}
