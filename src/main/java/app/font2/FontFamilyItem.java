/*
 * Holds one font family: its name and its style variants, as read from a font list entry.
 */
package app.font2;

import java.io.Serializable;

public final class FontFamilyItem implements Serializable {
    public String family;
    public String[] variants;

    /**
     * Category, subsets, version and last-modified are accepted as arguments but are not stored.
     */
    public FontFamilyItem(String family, String category, String[] variants, String[] subsets, String version, String lastModified) {
        this.family = family;
        this.variants = variants;
    }
}
