/*
 * Builds printer byte packets by writing parameter bytes into fixed slots of static command arrays
 * from EscPosCommands and appending the GBK-encoded text. Each builder checks its ranges first and
 * returns null on bad input or when GBK encoding fails. It then overwrites the slots and has
 * concat copy everything into a new array. Because concat copies, a later call that overwrites the
 * same static arrays does not change a packet already returned.
 */
package com.renrimex.shangyitong.module.printer;

import java.io.UnsupportedEncodingException;

public class PacketBuilder {
    // Returns null when a parameter is out of range or the text cannot be encoded as GBK.
    public static byte[] buildGbkPacket(String text, int charMode, int charStyle, int charScale) {
        // The non-short-circuit | evaluates every check. Valid ranges are charMode 0 to 19,
        // charStyle 0 to 3 and charScale 1 to 8; for example, a charScale of 0 or 9 returns null.
        if ((charScale > 8) | (charMode < 0) | (charMode > 19) | (charStyle < 0) | (charStyle > 3) | (charScale < 1))
            return null;
        byte[] textBytes;
        try {
            // A null text throws here rather than returning null, since getBytes is called on it.
            textBytes = text.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        EscPosCommands.CHINESE_MODE_CMD[2] = ((byte) charMode);
        EscPosCommands.CHINESE_MODE_CMD[3] = ((byte) charStyle);
        EscPosCommands.CHINESE_MODE_CMD[4] = ((byte) charScale);
        // The text length is stored as two bytes, low byte first. For example, 300 bytes gives
        // 0x2C and then 0x01. A length above 65535 keeps only its low 16 bits.
        EscPosCommands.CHINESE_MODE_CMD[5] = ((byte) (textBytes.length & 0xFF));
        EscPosCommands.CHINESE_MODE_CMD[6] = ((byte) ((textBytes.length & 0xFF00) >> 8));
        return concat(new byte[][]{EscPosCommands.CHINESE_MODE_CMD, textBytes});
    }

    // Returns null when a parameter is out of range or the text cannot be encoded as GBK.
    public static byte[] buildFramedPacket(String text, int qrLevel, int qrSize, int align, int height, int lineSpacing, int hriPosition) {
        // Checks height 1 to 255, qrLevel 0 to 255, qrSize 65 to 73 and align 2 to 6. lineSpacing
        // and hriPosition are not checked but are masked below.
        if ((height > 255) | (qrLevel < 0) | (qrLevel > 255) | (qrSize < 65) | (qrSize > 73) | (align < 2) | (align > 6) | (height < 1))
            return null;
        byte[] textBytes;
        try {
            textBytes = text.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        EscPosCommands.QR_CODE_SIZE[2] = ((byte) qrLevel);
        EscPosCommands.BARCODE_WIDTH[2] = ((byte) align);
        EscPosCommands.BARCODE_HEIGHT_CMD[2] = ((byte) height);
        // Masking keeps only the low bit of lineSpacing and the low two bits of hriPosition; for
        // example, hriPosition 5 becomes 5 & 3 = 1.
        EscPosCommands.HRI_FONT[2] = ((byte) (lineSpacing & 0x1));
        EscPosCommands.HRI_POSITION[2] = ((byte) (hriPosition & 0x3));
        EscPosCommands.BARCODE_PRINT[2] = ((byte) qrSize);
        // The text length is written as a single byte, so lengths above 255 wrap; for example, 300
        // bytes is written as 44.
        EscPosCommands.BARCODE_PRINT[3] = ((byte) textBytes.length);
        // The arrays are joined in this order, with the text last.
        return concat(new byte[][]{EscPosCommands.QR_CODE_SIZE, EscPosCommands.BARCODE_WIDTH, EscPosCommands.BARCODE_HEIGHT_CMD, EscPosCommands.HRI_FONT, EscPosCommands.HRI_POSITION, EscPosCommands.BARCODE_PRINT, textBytes});
    }

    /**
     * Adds up all lengths, then copies each array in argument order into one new array. For
     * example, {1,2} and {3} give {1,2,3}. No arguments give an empty array, and a null element
     * throws NullPointerException.
     */
    public static byte[] concat(byte[]... arrays) {
        int total = 0;
        for (int j = 0; j < arrays.length; j++)
            total += arrays[j].length;
        byte[] result = new byte[total];
        int offset = 0;
        // offset runs across all arrays, so each array starts where the previous one ended.
        for (int l = 0; l < arrays.length; l++) {
            int k = 0;
            while (k < arrays[l].length) {
                result[offset] = arrays[l][k];
                k++;
                offset++;
            }
        }
        return result;
    }
}
