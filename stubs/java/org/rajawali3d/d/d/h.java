/* Stand-in for the obfuscated 3D renderer's bitmap Texture (org.rajawali3d.d.d.h): holds the bitmap,
 * uploads nothing. */
package org.rajawali3d.d.d;

import android.graphics.Bitmap;

public class h extends d {

    public final Bitmap bitmap;

    public h(String name, Bitmap bitmap) {
        super(name);
        this.bitmap = bitmap;
    }
}
