package com.renrimex.shangyitong.module.printer;

import java.io.UnsupportedEncodingException;

/**
 * Builds ESC/POS printer command bytes. Most methods check their arguments and return null when
 * any is out of range. They then write the arguments into the parameter slots of a shared static
 * template in EscPosCommands and return PacketBuilder.concat of it. buildChineseText, buildBarcode
 * and buildStyledText instead assemble a fresh array byte by byte. Because the templates are
 * shared, each call overwrites the parameter bytes left there by the previous call to the same
 * template.
 */
public class EscPosBuilder {

	public static byte[] initPrinter() {
		return PacketBuilder.concat(EscPosCommands.INIT_PRINTER);
	}

	public static byte[] lineFeed() {
		return PacketBuilder.concat(EscPosCommands.LINE_FEED);
	}

	public static byte[] feedDots(int dots) {
		// The dot count must fit one unsigned parameter byte (0..255); anything outside gives null
		// rather than a truncated command.
		if (dots < 0 | dots > 255) {
			return null;
		}

		EscPosCommands.PRINT_FEED_DOTS[2] = (byte) dots;
		return PacketBuilder.concat(EscPosCommands.PRINT_FEED_DOTS);
	}

	public static byte[] queryDeviceInfo() {
		return PacketBuilder.concat(EscPosCommands.QUERY_STATUS);
	}

	public static byte[] printBlankLines(int height, int lines) {
		// Height and line count are both limited to 1..9 and go into bytes 2 and 3.
		if (lines < 1 | lines > 9 | height < 1 | height > 9) {
			return null;
		}

		EscPosCommands.BLANK_LINES[2] = (byte) height;
		EscPosCommands.BLANK_LINES[3] = (byte) lines;
		return PacketBuilder.concat(EscPosCommands.BLANK_LINES);
	}

	public static byte[] cutWithFeed(int dots) {
		if (dots < 0 | dots > 255) {
			return null;
		}
		EscPosCommands.CUT_WITH_FEED[3] = (byte) dots;
		return PacketBuilder.concat(EscPosCommands.CUT_WITH_FEED);
	}

	public static byte[] setPrintArea(int value, int nl, int nh) {
		if (!(value >= 0 && value <= 1) | nl < 0 | nl > 255 | nh < 0 | nh > 255) {
			return null;
		}

		EscPosCommands.PRINT_AREA[2] = (byte) value;
		EscPosCommands.PRINT_AREA[3] = (byte) nl;
		EscPosCommands.PRINT_AREA[4] = (byte) nh;
		return PacketBuilder.concat(EscPosCommands.PRINT_AREA);
	}

	public static byte[] setAbsolutePosition(int value) {
		if (value < 0 | value > 65535) {
			return null;
		}
		// The value is split into a low byte then a high byte: for 300, 300 % 256 = 44 goes first
		// and 300 / 256 = 1 second.
		EscPosCommands.ABS_POSITION[2] = (byte) (value % 256);
		EscPosCommands.ABS_POSITION[3] = (byte) (value / 256);
		return PacketBuilder.concat(EscPosCommands.ABS_POSITION);
	}

	public static byte[] setRelativePosition(int value) {
		if (value > 65535 | value < 0) {
			return null;
		}
		EscPosCommands.REL_POSITION[2] = (byte) (value % 256);
		EscPosCommands.REL_POSITION[3] = (byte) (value / 256);
		return PacketBuilder.concat(EscPosCommands.REL_POSITION);
	}

	public static byte[] setLeftMargin(int value) {
		if (value < 0 | value > 255) {
			return null;
		}
		// With value capped at 255, the high byte written here is always 0.
		EscPosCommands.PRINT_WIDTH_PLACEHOLDER_LEFT_MARGIN[2] = (byte) (value % 256);
		EscPosCommands.PRINT_WIDTH_PLACEHOLDER_LEFT_MARGIN[3] = (byte) (value / 256);
		return PacketBuilder.concat(EscPosCommands.PRINT_WIDTH_PLACEHOLDER_LEFT_MARGIN);
	}

	public static byte[] setAlignment(int value) {
		// accepts either 0..2 or 48..50
		if ((value < 48 | value > 50) & (value < 0 | value > 2)) {
			return null;
		}
		// Unlike the other setters, this returns the shared template array itself rather than the
		// result of concat.
		EscPosCommands.ALIGN[2] = (byte) value;
		return EscPosCommands.ALIGN;
	}

	public static byte[] setPrintWidth(int value) {
		if (value > 255 | value < 0) {
			return null;
		}
		// As with setLeftMargin, the 255 cap means the high byte is always 0.
		EscPosCommands.PRINT_WIDTH[2] = (byte) (value % 256);
		EscPosCommands.PRINT_WIDTH[3] = (byte) (value / 256);
		return PacketBuilder.concat(EscPosCommands.PRINT_WIDTH);
	}

	public static byte[] queryStatusSpacing() {
		// Returns the shared template directly; ESC 2 has no parameter byte to fill.
		return EscPosCommands.DEFAULT_LINE_SPACING;
	}

	public static byte[] setLineSpacing(int value) {
		if (value > 255 | value < 0) {
			return null;
		}
		EscPosCommands.LINE_SPACING[2] = (byte) value;
		return PacketBuilder.concat(EscPosCommands.LINE_SPACING);
	}

	public static byte[] setCodePage(int value) {
		if (value > 255) {
			return null;
		}
		EscPosCommands.CODE_PAGE[2] = (byte) value;
		return PacketBuilder.concat(EscPosCommands.CODE_PAGE);
	}

	public static byte[] buildTextWithCharset(String text, String charset, int page, int widthLevel, int heightLevel, int fontSize) {
		// Null or empty text, or a page outside 0..255, returns null, and an unsupported charset
		// name returns null as well.
		if (page < 0 | page > 255 | text == null || "".equals(text) || text.length() < 1) {
			return null;
		}
		byte[] data;
		try {
			data = text.getBytes(charset);
		} catch (UnsupportedEncodingException e1) {
			return null;
		}
		// widthLevel picks the high nibble and heightLevel the low nibble of the size byte: width
		// 2 and height 1 give 0x20 + 0x01 = 0x21. Both levels index four-entry tables, so each
		// must be 0..3.
		byte[] charSizes = new byte[]{0x00, 0x10, 0x20, 0x30};
		byte[] fontSizes = new byte[]{0x00, 0x01, 0x02, 0x03};
		EscPosCommands.SET_CHAR_SIZE[2] = (byte) (charSizes[widthLevel] + fontSizes[heightLevel]);
		EscPosCommands.CODE_PAGE[2] = (byte) page;
		EscPosCommands.FONT_SELECT[2] = (byte) fontSize;

		byte[] temp = null;

		// Page 0 turns Chinese character mode on with FS &, and any other page turns it off with
		// FS .; the size, code page and font commands come before that switch, and the encoded
		// text comes after it.
		if (page == 0) {
			temp = PacketBuilder.concat(EscPosCommands.SET_CHAR_SIZE, EscPosCommands.CODE_PAGE, EscPosCommands.CHINESE_ON, EscPosCommands.FONT_SELECT, data);
		} else {
			temp = PacketBuilder.concat(EscPosCommands.SET_CHAR_SIZE, EscPosCommands.CODE_PAGE, EscPosCommands.CHINESE_OFF, EscPosCommands.FONT_SELECT, data);
		}

		return temp;
	}

	public static byte[] setBold(int value) {
		// Emphasis (ESC E) and double-strike (ESC G) always receive the same value and are sent
		// together.
		EscPosCommands.BOLD[2] = (byte) value;
		EscPosCommands.DOUBLE_STRIKE[2] = (byte) value;
		return PacketBuilder.concat(EscPosCommands.BOLD, EscPosCommands.DOUBLE_STRIKE);
	}

	public static byte[] setUpsideDown(int value) {
		EscPosCommands.UPSIDE_DOWN[2] = (byte) value;
		return PacketBuilder.concat(EscPosCommands.UPSIDE_DOWN);
	}

	public static byte[] setUnderline(int value) {
		// Plain and Chinese underline are set to the same 0..2 value together.
		if (value >= 0 && value <= 2) {
			EscPosCommands.UNDERLINE[2] = (byte) value;
			EscPosCommands.CHINESE_UNDERLINE[2] = (byte) value;
			return PacketBuilder.concat(EscPosCommands.UNDERLINE, EscPosCommands.CHINESE_UNDERLINE);
		}
		return null;
	}

	public static byte[] setFontSize(int widthLevel, int heightLevel) {
		// Uses the same nibble packing as buildTextWithCharset but allows eight levels each, so
		// width 7 and height 7 give 0x70 + 0x07 = 0x77.
		if (heightLevel > 0x07 |
				(widthLevel < 0 | widthLevel > 7 |
						heightLevel < 0)) {
			return null;
		} else {
			byte[] w = new byte[]{0x00, 0x10, 0x20, 0x30, 0x40, 0x50, 0x60, 0x70};
			byte[] h = new byte[]{0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07};
			EscPosCommands.SET_CHAR_SIZE[2] = (byte) (w[widthLevel] + h[heightLevel]);
			return PacketBuilder.concat(EscPosCommands.SET_CHAR_SIZE);
		}
	}

	public static byte[] setReverseMode(int value) {
		EscPosCommands.REVERSE_MODE[2] = (byte) value;
		return PacketBuilder.concat(EscPosCommands.REVERSE_MODE);
	}

	public static byte[] setRotation(int value) {
		if (value >= 0 && value <= 1) {
			EscPosCommands.ROTATION[2] = (byte) value;
			return PacketBuilder.concat(EscPosCommands.ROTATION);
		} else {
			return null;
		}
	}

	public static byte[] setFont(int value) {
		if ((value < 0 | value > 1)) {
			return null;
		}
		EscPosCommands.FONT_SELECT[2] = (byte) value;
		return PacketBuilder.concat(EscPosCommands.FONT_SELECT);
	}

	public static byte[] buildChineseText(String text, int mode, int widthLevel, int heightLevel) {
		// Mode must be 0..19, width 0..3 and height 1..8; the text is always encoded as GBK.
		if (mode < 0 | mode > 19 | (
				widthLevel < 0 | widthLevel > 3) | (
				heightLevel < 1 | heightLevel > 8)) {
			return null;
		}

		byte[] textBytes;

		try {
			textBytes = text.getBytes("GBK");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return null;
		}

		// ESC Z header followed by the payload length, low byte first
		byte[] data = new byte[textBytes.length + 7];
		data[0] = 0x1B;
		data[1] = 0x5A;
		data[2] = (byte) mode;
		data[3] = (byte) widthLevel;
		data[4] = (byte) heightLevel;
		// For 300 encoded bytes, 300 & 0xff = 44 goes in byte 5 and (300 & 0xff00) >> 8 = 1 goes
		// in byte 6.
		data[5] = (byte) (textBytes.length & 0x00ff);
		data[6] = (byte) ((textBytes.length & 0xff00) >> 8);
		System.arraycopy(textBytes, 0, data, 7, textBytes.length);

		return data;
	}

	public static byte[] buildBarcode(String text, int type, int w, int h, int px, int py) {
		// Barcode type must be 0x41..0x49, module width 2..6, height 1..255, and the text must be
		// non-empty.
		if ((type < 0x41 | type > 0x49) | (w < 2 | w > 6) | (h < 1 | h > 255) | text.length() == 0) {
			return null;
		}
		byte[] textBytes;
		try {
			textBytes = text.getBytes("GBK");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return null;
		}
		// The 16 header bytes are five GS commands in sequence: w sets module width, h sets
		// height, f sets the HRI font, H sets the HRI position, and k takes type and length, with
		// the data after them.
		byte[] data = new byte[textBytes.length + 16];
		data[0] = 0x1D;
		data[1] = 0x77;
		data[2] = (byte) w;
		data[3] = 0x1D;
		data[4] = 0x68;
		data[5] = (byte) h;
		data[6] = 0x1D;
		data[7] = 0x66;
		// px keeps only its lowest bit and py only its lowest two bits, so larger values are
		// reduced rather than rejected; for example, py 5 becomes 1.
		data[8] = (byte) (px & 1);
		data[9] = 0x1D;
		data[10] = 0x48;
		data[11] = (byte) (py & 3);
		data[12] = 0x1D;
		data[13] = 0x6B;
		data[14] = (byte) type;
		// The data length is written as a single byte.
		data[15] = (byte) textBytes.length;
		System.arraycopy(textBytes, 0, data, 16, textBytes.length);
		return data;
	}

	public static byte[] buildStyledText(String text, int bold, int underline, int widthLevel, int heightLevel) {
		if (text.length() == 0 | (
				widthLevel < 0 | widthLevel > 3) | (
				heightLevel < 0 | heightLevel > 3) | (
				underline < 0 | underline > 1)) {
			return null;
		}
		byte[] textBytes;
		try {
			textBytes = text.getBytes("GBK");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return null;
		}

		// The 9 header bytes are ESC E for bold, ESC - for underline and GS ! for size, followed
		// directly by the GBK text.
		byte[] data = new byte[textBytes.length + 9];
		data[0] = 0x1B;
		data[1] = 0x45;
		data[2] = (byte) bold;
		data[3] = 0x1B;
		data[4] = 0x2D;
		data[5] = (byte) underline;
		data[6] = 0x1D;
		data[7] = 0x21;
		byte[] w = new byte[]{0x00, 0x10, 0x20, 0x30},
				h = new byte[]{0x00, 0x01, 0x02, 0x03};
		// Same 0..3 nibble packing as buildTextWithCharset: width 1 and height 3 give 0x10 + 0x03
		// = 0x13.
		data[8] = (byte) (w[widthLevel] + h[heightLevel]);
		System.arraycopy(textBytes, 0, data, 9, textBytes.length);

		return data;
	}
}
