/*
 * Serializable holder for the font families parsed from one font list.
 */
package app.font2;

import java.io.Serializable;
import java.util.ArrayList;

public final class FontFamilyList implements Serializable {
    public ArrayList<FontFamilyItem> fonts = new ArrayList<FontFamilyItem>();

}
