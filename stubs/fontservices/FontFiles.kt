/*
 * Part of the font service stand-ins (WebFontsStandIn, FontProviderStandIn): reads the family,
 * weight and slant of the font files that they hold, from the files' own tables.
 */
package fontservices

import java.io.File
import java.io.RandomAccessFile

/** One font file: its family (name table), weight (OS/2 usWeightClass) and italic bit (OS/2 fsSelection). */
class FontFile(val file: File, val family: String, val weight: Int, val italic: Boolean) {
    /** The variant as the web fonts list names it: "regular", "italic", "700", "700italic". */
    val variant: String
        get() = if (weight == 400) (if (italic) "italic" else "regular") else "$weight" + (if (italic) "italic" else "")

    companion object {
        fun read(file: File): FontFile = RandomAccessFile(file, "r").use { font ->
            val tables = HashMap<String, Long>()
            font.seek(4)
            val count = font.readUnsignedShort()
            for (i in 0 until count) {
                font.seek(12L + 16 * i)
                val tag = ByteArray(4).also { font.readFully(it) }.toString(Charsets.US_ASCII)
                font.skipBytes(4)
                tables[tag] = font.readInt().toLong()
            }
            val os2 = tables.getValue("OS/2")
            font.seek(os2 + 4)
            val weight = font.readUnsignedShort()
            font.seek(os2 + 62)
            val italic = font.readUnsignedShort() and 1 != 0
            FontFile(file, familyName(font, tables.getValue("name")), weight, italic)
        }

        /** The typographic family (name 16), else the family (name 1), in the Windows Unicode records. */
        private fun familyName(font: RandomAccessFile, name: Long): String {
            font.seek(name + 2)
            val count = font.readUnsignedShort()
            val strings = name + font.readUnsignedShort()
            val found = HashMap<Int, String>()
            for (i in 0 until count) {
                font.seek(name + 6 + 12L * i)
                val platform = font.readUnsignedShort()
                font.skipBytes(4)
                val id = font.readUnsignedShort()
                val length = font.readUnsignedShort()
                val offset = font.readUnsignedShort()
                if (platform == 3 && (id == 1 || id == 16)) {
                    font.seek(strings + offset)
                    found[id] = ByteArray(length).also { font.readFully(it) }.toString(Charsets.UTF_16BE)
                }
            }
            return found[16] ?: found.getValue(1)
        }
    }
}
