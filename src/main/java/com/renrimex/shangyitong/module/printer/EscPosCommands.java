package com.renrimex.shangyitong.module.printer;

/**
 * ESC/POS command templates held as public, mutable static byte arrays, built from the private
 * control-byte constants declared first. Trailing zero bytes in many templates are parameter slots
 * that EscPosBuilder overwrites before concatenating. A slot therefore holds whatever the most
 * recent builder call wrote, not the zero it starts with. Templates without slots are used as they
 * stand.
 */
public class EscPosCommands {
	private static final byte ESC = 0x1B;
	private static final byte FS = 0x1C;
	private static final byte GS = 0x1D;
	private static final byte US = 0x1F;

	private static final byte DLE = 0x10;
	private static final byte DC1 = 0x11;
	private static final byte DC4 = 0x14;
	private static final byte SPACE = 0x20;

	private static final byte LF = 0x0A;
	private static final byte FF = 0x0C;
	/**
	 * Public byte values for all bits clear and all bits set.
	 */
	public static final byte FLAG_NONE = (byte) 0x00;
	public static final byte FLAG_ALL = (byte) 0xFF;

	public static byte[] INIT_PRINTER = new byte[]{ESC, (byte) '@'};
	public static byte[] LINE_FEED = new byte[]{LF};
	/**
	 * Byte 2 is the feed amount, written by feedDots.
	 */
	public static byte[] PRINT_FEED_DOTS = new byte[]{ESC, (byte) 'J', (byte) 0x00};
	public static byte[] FEED_LINES = new byte[]{ESC, (byte) 'd', (byte) 0x00};
	public static byte[] QUERY_STATUS = new byte[]{US, DC1, (byte) 0x04};
	/**
	 * Bytes 2 and 3 are the two parameters written by printBlankLines.
	 */
	public static byte[] BLANK_LINES = new byte[]{ESC, (byte) 'B', (byte) 0x00, (byte) 0x00};
	public static byte[] FULL_CUT = new byte[]{GS, (byte) 'V', (byte) 0x00};
	/**
	 * Byte 2 is the fixed letter 'B'; byte 3 is the feed amount written by cutWithFeed.
	 */
	public static byte[] CUT_WITH_FEED = new byte[]{GS, (byte) 'V', (byte) 'B', (byte) 0x00};
	public static byte[] PARTIAL_CUT = new byte[]{ESC, (byte) 'i'};
	public static byte[] PARTIAL_CUT_WITH_FEED = new byte[]{ESC, (byte) 'm'};
	public static byte[] SET_RIGHT_SPACING = new byte[]{ESC, SPACE, (byte) 0x00};
	public static byte[] SET_PRINT_MODE = new byte[]{ESC, (byte) '!', (byte) 0x00};
	/**
	 * Byte 2 packs width in the high nibble and height in the low nibble; both setFontSize and
	 * buildTextWithCharset write it.
	 */
	public static byte[] SET_CHAR_SIZE = new byte[]{GS, (byte) '!', (byte) 0x00};
	public static byte[] REVERSE_MODE = new byte[]{GS, (byte) 'B', (byte) 0x00};
	public static byte[] ROTATION = new byte[]{ESC, (byte) 'V', (byte) 0x00};
	/**
	 * Byte 2 is written by both setFont and buildTextWithCharset, so the last of them to run
	 * decides the font.
	 */
	public static byte[] FONT_SELECT = new byte[]{ESC, (byte) 'M', (byte) 0x00};
	public static byte[] DOUBLE_STRIKE = new byte[]{ESC, (byte) 'G', (byte) 0x00};
	public static byte[] BOLD = new byte[]{ESC, (byte) 'E', (byte) 0x00};
	public static byte[] UPSIDE_DOWN = new byte[]{ESC, (byte) '{', (byte) 0x00};
	public static byte[] UNDERLINE = new byte[]{ESC, (byte) '-', (byte) 0x00};
	/**
	 * FS . and FS & switch Chinese character mode off and on; buildTextWithCharset picks one
	 * according to the page.
	 */
	public static byte[] CHINESE_OFF = new byte[]{FS, (byte) '.'};
	public static byte[] CHINESE_ON = new byte[]{FS, (byte) '&'};
	public static byte[] CHINESE_MODE = new byte[]{FS, (byte) '!', (byte) 0x00};
	public static byte[] CHINESE_UNDERLINE = new byte[]{FS, (byte) '-', (byte) 0x00};
	public static byte[] CHINESE_SPACING = new byte[]{FS, (byte) 'S', (byte) 0x00, (byte) 0x00};
	/**
	 * Byte 2 is shared between setCodePage and buildTextWithCharset, so the most recent call's
	 * page stays here.
	 */
	public static byte[] CODE_PAGE = new byte[]{ESC, (byte) 't', (byte) 0x00};
	public static byte[] DEFAULT_LINE_SPACING = new byte[]{ESC, (byte) '2'};
	public static byte[] LINE_SPACING = new byte[]{ESC, (byte) '3', (byte) 0x00};
	/**
	 * Byte 2 is written by setAlignment, which hands back this same array.
	 */
	public static byte[] ALIGN = new byte[]{ESC, (byte) 'a', (byte) 0x00};
	/**
	 * Bytes 2 and 3 are the low and high halves written by setLeftMargin.
	 */
	public static byte[] PRINT_WIDTH_PLACEHOLDER_LEFT_MARGIN = new byte[]{GS, (byte) 'L', (byte) 0x00, (byte) 0x00};
	/**
	 * Bytes 2 and 3 hold the position low byte first; setAbsolutePosition writes them.
	 */
	public static byte[] ABS_POSITION = new byte[]{ESC, (byte) '$', (byte) 0x00, (byte) 0x00};
	/**
	 * Same low-then-high layout, written by setRelativePosition.
	 */
	public static byte[] REL_POSITION = new byte[]{ESC, (byte) '\\', (byte) 0x00, (byte) 0x00};
	/**
	 * Bytes 2 and 3 are the low and high halves written by setPrintWidth.
	 */
	public static byte[] PRINT_WIDTH = new byte[]{GS, (byte) 'W', (byte) 0x00, (byte) 0x00};
	public static byte[] STATUS_REQUEST = new byte[]{DLE, (byte) 0x04, (byte) 0x00};
	public static byte[] STATUS_REQUEST_EXT = new byte[]{DLE, (byte) 0x14, (byte) 0x00, (byte) 0x00, (byte) 0x00};
	/**
	 * Bytes 2 to 4 are filled by setPrintArea.
	 */
	public static byte[] PRINT_AREA = new byte[]{ESC, (byte) 'F', (byte) 0x00, (byte) 0x00, (byte) 0x00};
	public static byte[] HRI_POSITION = new byte[]{GS, (byte) 'H', (byte) 0x00};
	public static byte[] BARCODE_HEIGHT_CMD = new byte[]{GS, (byte) 'h', (byte) 0xA2};
	public static byte[] BARCODE_WIDTH = new byte[]{GS, (byte) 'w', (byte) 0x00};
	public static byte[] HRI_FONT = new byte[]{GS, (byte) 'f', (byte) 0x00};
	public static byte[] QR_CODE_SIZE = new byte[]{GS, (byte) 'x', (byte) 0x00};
	public static byte[] BARCODE_PRINT = new byte[]{GS, (byte) 'k', (byte) 'A', (byte) 0x0C};
	public static byte[] CHINESE_MODE_CMD = new byte[]{ESC, (byte) 'Z', (byte) 0x03, (byte) 0x03, (byte) 0x08, (byte) 0x00, (byte) 0x00};
	/**
	 * The same three bytes as BOLD in decimal: 27 is ESC and 69 is 'E'.
	 */
	public static byte[] BOLD_ALT = new byte[]{27, 69, 0};
}
