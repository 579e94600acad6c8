/*
 * Pairs a row label with its bitmap; list code replaces items with new ones, since neither field
 * has a setter.
 */
package com.utils.firescript.wallpaperplanner;

import android.graphics.Bitmap;

public class ExampleItem {
    private String mLine1;
    private Bitmap Imagen;

    public ExampleItem(String mLine1, Bitmap bitmap) {
        this.mLine1 = mLine1;
        Imagen = bitmap;
    }

    public String getLine1() {
        return mLine1;
    }

    public Bitmap getImagen() {
        return Imagen;
    }
}
