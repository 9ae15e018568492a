/*
 * Turns a JSON font list text into a FontFamilyList. It reads the "items" array and creates one
 * FontFamilyItem per entry, copying the "variants" and "subsets" arrays into string arrays. Parse
 * errors are printed and not rethrown.
 */
package app.font2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FontListParser {

    public static final FontFamilyList parseFontList(String string) {
        FontFamilyList list = new FontFamilyList();

        // Null input returns an empty list and is not an error.
        if(string != null) {
            try {
                JSONObject obj = new JSONObject(string);
                JSONArray array = obj.getJSONArray("items");
                int i = 0;

                int n;
                // If an entry is malformed, the JSONException ends the loop, and the entries added
                // before it stay in the returned list.
                for(n = array.length(); i < n; ++i) {
                    JSONObject fontFamily = array.getJSONObject(i);
                    String family = fontFamily.getString("family");
                    // This key, "subsets", "version" and "lastModified" must all be present even
                    // though the item keeps none of them, because getString and getJSONArray throw
                    // when a key is missing.
                    String category = fontFamily.getString("category");
                    JSONArray variantsText = fontFamily.getJSONArray("variants");
                    String[] variants = new String[variantsText.length()];
                    int j = 0;

                    int count;
                    for(count = variantsText.length(); j < count; ++j) {
                        variants[j] = variantsText.getString(j);
                    }

                    JSONArray subsetText = fontFamily.getJSONArray("subsets");
                    String[] subsets = new String[subsetText.length()];
                    j = 0;

                    for(count = subsetText.length(); j < count; ++j) {
                        subsets[j] = subsetText.getString(j);
                    }

                    String version = fontFamily.getString("version");
                    String lastModified = fontFamily.getString("lastModified");
                    // For example,
                    // {"family":"A","category":"c","variants":["regular","700"],"subsets":[],"version":"v1","lastModified":"x"}
                    // adds a family "A" with variants ["regular","700"].
                    list.fonts.add(new FontFamilyItem(family, category, variants, subsets, version, lastModified));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }
}
