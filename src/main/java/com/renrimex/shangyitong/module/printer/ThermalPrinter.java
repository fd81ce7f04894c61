/*
 * Builds ESC/POS bytes and sends them to a printer over the stream given to setOutputStream.
 * Callers queue Runnables that call the print and mode methods, and execute drains that queue on
 * one background thread. The static layout helpers (pad, wrap, columns, appendRow) measure text by
 * its GBK byte count. formatTable and layoutTable use them to turn rows of strings or PrintCell
 * objects into lines that end in '\n', with trailing spaces trimmed; printText or printChunked
 * then sends that text. Set the stream before the queued jobs run, because writes made with no
 * stream are dropped without any error.
 */
package com.renrimex.shangyitong.module.printer;

import android.bluetooth.BluetoothDevice;

import com.renrimex.shangyitong.module.account.model.BankCard;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One ESC/POS print job. Subclasses queue their work with enqueue() and then call super.execute(),
 * which runs the queue on a worker thread against the output stream and then the done callback.
 * Text goes out GBK-encoded; widths are counted in GBK bytes (a Chinese character is two columns).
 */
public class ThermalPrinter {
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;
    /**
     * Columns of a page on the page printers (the formatted helper path).
     */
    public static final int PAGE_WIDTH = 100;
    /**
     * Columns of a 58 mm receipt (the raw "Bl"/"TP" path).
     */
    public static final int RECEIPT_WIDTH = 32;
    /**
     * Bytes per write in printChunked; a 50 ms pause follows each chunk.
     */
    private static final int CHUNK_SIZE = 256;
    private static final String CHARSET = "GBK";

    /**
     * A concurrent queue, so a job added from the caller's thread or from inside a running job is
     * seen by the worker loop.
     */
    private final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();
    /**
     * The worker reads this once, after the queue is empty; if it is null, nothing runs.
     */
    private Runnable doneCallback;
    private OutputStream outputStream;
    /**
     * connect only stores this, and nothing in this class reads it, so opening a stream from it
     * happens elsewhere.
     */
    protected BluetoothDevice device;

    public ThermalPrinter(Runnable doneCallback) {
        this.doneCallback = doneCallback;
    }

    public void connect(BluetoothDevice device) {
        this.device = device;
    }

    public Runnable getDoneCallback() {
        return doneCallback;
    }

    public void setDoneCallback(Runnable doneCallback) {
        this.doneCallback = doneCallback;
    }

    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    public void enqueue(Runnable job) {
        queue.add(job);
    }

    /**
     * Runs the queued jobs in order on a worker thread (jobs may queue more), then the done
     * callback.
     */
    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Runnable job;
                // poll returns null once the queue is empty. A job added while the loop runs is
                // picked up in the same pass; one added after the loop ends waits for the next
                // execute call.
                while ((job = queue.poll()) != null) {
                    // A job that throws is only logged; the later jobs still run and the callback
                    // still fires.
                    try {
                        job.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The callback runs on this worker thread, not on the Android main thread, so any
                // UI work inside it has to be posted to the main thread.
                Runnable callback = doneCallback;
                if (callback != null) {
                    callback.run();
                }
            }
        }, "ThermalPrinter").start();
    }

    // ---- output ----

    public void writeBytesQuietly(byte[] data) {
        // Null data, or no stream set yet, makes the call a silent no-op.
        if (data == null || outputStream == null) {
            return;
        }
        try {
            outputStream.write(data);
            // Flushing after every write sends each command out at once rather than leaving it in
            // the stream's buffer.
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static byte[] encode(String text) {
        try {
            // Null text prints as nothing. Under GBK an ASCII character becomes one byte and a
            // Chinese character two.
            return (text == null ? "" : text).getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            // If GBK is unavailable, every text encodes to an empty array: nothing prints and
            // displayWidth returns 0.
            return new byte[0];
        }
    }

    public void printText(String text) {
        writeBytesQuietly(encode(text));
    }

    /**
     * Sends the text in small pieces with a pause between them, so a small printer buffer keeps up.
     */
    public void printChunked(String text) {
        byte[] data = encode(text);
        // For example, 600 bytes go out as 256, 256 and 88, each followed by the 50 ms pause, the
        // last one too. The pause sleeps the calling thread, which is the worker when this runs
        // inside a queued job.
        for (int offset = 0; offset < data.length; offset += CHUNK_SIZE) {
            int length = Math.min(CHUNK_SIZE, data.length - offset);
            byte[] chunk = new byte[length];
            System.arraycopy(data, offset, chunk, 0, length);
            writeBytesQuietly(chunk);
            delay(50);
        }
    }

    public void feedNewlines(int lines) {
        for (int i = 0; i < lines; i++) {
            // Each line feed is its own write and flush.
            writeBytesQuietly(EscPosCommands.LINE_FEED);
        }
    }

    /**
     * A dashed rule across the receipt.
     */
    public void printBlankLine() {
        // The rule is 32 dashes with no newline; the caller adds one if needed.
        printText(repeat('-', RECEIPT_WIDTH));
    }

    public void printThreeLines(String first, String second, String third) {
        // columns gives each of the three values 32 / 3 = 10 columns, 30 in all. A wider value is
        // not cut, so it pushes the values after it to the right. No newline is added.
        printText(columns(RECEIPT_WIDTH, first, second, third));
    }

    public void printFourLines(String first, String second, String third, String fourth) {
        // Each of the four values gets 32 / 4 = 8 columns, under the same rules as
        // printThreeLines.
        printText(columns(RECEIPT_WIDTH, first, second, third, fourth));
    }

    // ---- printer modes ----

    public void clearBuffer() {
        writeBytesQuietly(EscPosCommands.INIT_PRINTER);
    }

    /**
     * Resets the printer and turns Chinese mode on; defaultSpacing keeps the default line spacing,
     * otherwise lines are set closer so a page holds its rows.
     */
    public void initialize(boolean defaultSpacing) {
        writeBytesQuietly(EscPosBuilder.initPrinter());
        writeBytesQuietly(EscPosCommands.CHINESE_ON);
        writeBytesQuietly(defaultSpacing ? EscPosCommands.DEFAULT_LINE_SPACING : EscPosBuilder.setLineSpacing(24));
    }

    public void delay(int ms) {
        try {
            // An interrupt ends the pause early. The interrupt flag is set again, so every later
            // delay on the same thread returns at once.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void setDoubleHeight() {
        // Two size commands are sent. cancelDoubleHeight sends the same pair with zero values, so
        // both settings are undone together.
        writeBytesQuietly(EscPosBuilder.setFontSize(0, 1));
        writeBytesQuietly(new byte[]{0x1C, '!', 0x08});
    }

    public void cancelDoubleHeight() {
        writeBytesQuietly(EscPosBuilder.setFontSize(0, 0));
        writeBytesQuietly(new byte[]{0x1C, '!', 0x00});
    }

    /**
     * Emphasis (bold and double strike) on, for the title block.
     */
    public void beginBlock() {
        writeBytesQuietly(EscPosBuilder.setBold(1));
    }

    public void endBlock() {
        writeBytesQuietly(EscPosBuilder.setBold(0));
    }

    public void sendStatusRequest() {
        writeBytesQuietly(EscPosCommands.STATUS_REQUEST);
    }

    public void sendHeartbeat() {
        writeBytesQuietly(EscPosBuilder.queryDeviceInfo());
    }

    /**
     * Back to the normal print mode and character size.
     */
    public void sendFontReset() {
        writeBytesQuietly(new byte[]{0x1B, '!', 0x00});
        writeBytesQuietly(EscPosBuilder.setFontSize(0, 0));
    }

    /**
     * The printer's QR command (ESC Z) for the text.
     */
    public byte[] buildQrCode(String text) {
        return EscPosBuilder.buildChineseText(text, 0, 1, 6);
    }

    // ---- text layout ----

    public static int displayWidth(String text) {
        // Returns the number of printer columns the text takes: 1 per ASCII character and 2 per
        // Chinese character, so "金额12" is 6.
        return encode(text).length;
    }

    /**
     * A count of zero or less gives an empty string.
     */
    private static String repeat(char c, int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(c);
        }
        return builder.toString();
    }

    private static String pad(String text, int width, int align) {
        // Text that is as wide as the field, or wider, gets no padding and is not cut.
        int space = Math.max(0, width - displayWidth(text));
        if (align == ALIGN_CENTER) {
            // An odd number of spare columns leaves the extra one on the right: 5-wide text in a
            // 10-wide field gets 2 spaces before it and 3 after.
            return repeat(' ', space / 2) + text + repeat(' ', space - space / 2);
        } else if (align == ALIGN_RIGHT) {
            return repeat(' ', space) + text;
        }
        // Any align value other than ALIGN_CENTER or ALIGN_RIGHT is padded on the right, as left
        // alignment.
        return text + repeat(' ', space);
    }

    /**
     * Splits text into pieces of at most width columns.
     */
    private static List<String> wrap(String text, int width) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        int used = 0;
        for (int i = 0; i < text.length(); i++) {
            String c = text.substring(i, i + 1);
            int w = displayWidth(c);
            // The used > 0 test puts at least one character on each line, so a character wider
            // than the width still goes out alone. With width 5, "ab中文" measures 1+1+2 = 4 for
            // "ab中"; adding 文 would make 6, so the lines are "ab中" and "文".
            if (used + w > width && used > 0) {
                lines.add(line.toString());
                line.setLength(0);
                used = 0;
            }
            line.append(c);
            used += w;
        }
        // The last line is always added, so empty text gives one empty line.
        lines.add(line.toString());
        return lines;
    }

    /**
     * One line with the values spread over equal columns of the given total width.
     */
    private static String columns(int total, String... values) {
        // Integer division drops the remainder, so three values over 32 columns leave 2 columns
        // unused.
        int width = total / values.length;
        StringBuilder builder = new StringBuilder();
        for (String value : values) {
            builder.append(pad(value == null ? "" : value, width, ALIGN_LEFT));
        }
        return builder.toString();
    }

    public String centerLine(String text) {
        // The trailing spaces added by centering are trimmed before the newline.
        return pad(text, PAGE_WIDTH, ALIGN_CENTER).replaceAll("\\s+$", "") + "\n";
    }

    public List<List<String>> pairRows(String... cells) {
        List<List<String>> rows = new ArrayList<>();
        // An odd number of cells leaves the last row with one cell: a, b, c, d, e gives [a, b],
        // [c, d], [e].
        for (int i = 0; i < cells.length; i += 2) {
            List<String> row = new ArrayList<>();
            row.add(cells[i]);
            if (i + 1 < cells.length) {
                row.add(cells[i + 1]);
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * Rows of plain cells in equal columns across the page; long cells wrap inside their column.
     */
    public String formatTable(List<List<String>> rows) {
        StringBuilder builder = new StringBuilder();
        for (List<String> row : rows) {
            // An empty row is skipped, which also avoids a division by zero in the width
            // calculation.
            if (row.isEmpty()) {
                continue;
            }
            // One column per gap is held back for the separator space. Three cells get (100 - 2) /
            // 3 = 32 each, which is 98 columns with the two separators.
            int width = (PAGE_WIDTH - (row.size() - 1)) / row.size();
            List<PrintCell> cells = new ArrayList<>();
            List<Integer> widths = new ArrayList<>();
            for (String text : row) {
                // Every cell here wraps and is left aligned, so a long cell grows the row downward
                // instead of pushing the other columns right.
                PrintCell cell = new PrintCell(text, true);
                cells.add(cell);
                widths.add(width);
            }
            appendRow(builder, cells, widths);
        }
        return builder.toString();
    }

    public List<List<String>> toCardRows(List<BankCard> cards) {
        List<List<String>> rows = new ArrayList<>();
        // A null list gives no rows, and formatCards then returns an empty string.
        if (cards != null) {
            for (BankCard card : cards) {
                List<String> row = new ArrayList<>();
                // Each card becomes one row of three cells, and null fields print as nothing after
                // their label.
                row.add(String.format("开户行: %s", card.bankName == null ? "" : card.bankName));
                row.add(String.format("户名: %s", card.bankAccountName == null ? "" : card.bankAccountName));
                row.add(String.format("账号: %s", card.bankAccount == null ? "" : card.bankAccount));
                rows.add(row);
            }
        }
        return rows;
    }

    public String formatCards(List<BankCard> cards) {
        return formatTable(toCardRows(cards));
    }

    public List<List<PrintCell>> chunkCells(int perRow, PrintCell... cells) {
        List<List<PrintCell>> rows = new ArrayList<>();
        // Five cells with perRow 2 give rows of 2, 2 and 1 cells.
        for (int i = 0; i < cells.length; i += perRow) {
            List<PrintCell> row = new ArrayList<>();
            for (int j = i; j < Math.min(i + perRow, cells.length); j++) {
                row.add(cells[j]);
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * Lays the rows out as a table. Column widths come from the first row's cells that set one (in
     * Chinese characters); the other columns take their widest content, within what is left of the
     * page. A cell spans span columns; wrapping cells break inside their column, the others are
     * written whole.
     */
    public String layoutTable(List<List<PrintCell>> rows) {
        // The column count is taken from the widest row, counting spans; a span below 1 counts as
        // 1.
        int columnCount = 0;
        for (List<PrintCell> row : rows) {
            int count = 0;
            for (PrintCell cell : row) {
                count += Math.max(1, cell.span);
            }
            columnCount = Math.max(columnCount, count);
        }
        int[] widths = new int[columnCount];
        if (!rows.isEmpty()) {
            int column = 0;
            // Only single-span cells in the first row fix a width. A spanning cell there only
            // moves the column index on.
            for (PrintCell cell : rows.get(0)) {
                if (cell.width > 0 && Math.max(1, cell.span) == 1) {
                    // A set width counts Chinese characters, two columns each.
                    widths[column] = cell.width * 2;
                }
                column += Math.max(1, cell.span);
            }
        }
        boolean[] fixed = new boolean[columnCount];
        for (int i = 0; i < columnCount; i++) {
            fixed[i] = widths[i] > 0;
        }
        for (List<PrintCell> row : rows) {
            int column = 0;
            for (PrintCell cell : row) {
                // A column without a fixed width grows to its longest single-span text in any row;
                // spanning cells never widen a column.
                if (Math.max(1, cell.span) == 1 && !fixed[column]) {
                    widths[column] = Math.max(widths[column], displayWidth(cell.text));
                }
                column += Math.max(1, cell.span);
            }
        }
        // Columns without a set width share what the set ones leave of the page.
        int free = PAGE_WIDTH - Math.max(0, columnCount - 1);
        // Example: with three columns and the first fixed at 5 characters (10 columns), free is
        // 100 - 2 - 10 = 88 and open is 2. Each other column is capped at 44 and stays at its
        // content width if that is smaller.
        int open = 0;
        for (int i = 0; i < columnCount; i++) {
            if (fixed[i]) {
                free -= widths[i];
            } else {
                open++;
            }
        }
        for (int i = 0; i < columnCount; i++) {
            if (!fixed[i]) {
                // open is at least 1 whenever this line runs. The cap never drops below 4, even
                // when the fixed columns use the whole page, so a line can then run past
                // PAGE_WIDTH. A column with no text at all stays 0 wide.
                widths[i] = Math.min(widths[i], Math.max(4, free / open));
            }
        }
        StringBuilder builder = new StringBuilder();
        for (List<PrintCell> row : rows) {
            List<Integer> cellWidths = new ArrayList<>();
            int column = 0;
            for (PrintCell cell : row) {
                int width = 0;
                // A spanning cell takes its columns' widths plus the separators between them, so
                // spanning two 10-wide columns gives 21. The column < columnCount check stops a
                // span at the last column.
                for (int k = 0; k < Math.max(1, cell.span) && column < columnCount; k++, column++) {
                    width += widths[column] + (k > 0 ? 1 : 0);
                }
                cellWidths.add(width);
            }
            // A row with fewer cells than columns just ends early; the missing columns are not
            // padded.
            appendRow(builder, row, cellWidths);
        }
        return builder.toString();
    }

    private static void appendRow(StringBuilder builder, List<PrintCell> cells, List<Integer> widths) {
        List<List<String>> pieces = new ArrayList<>();
        // height starts at 1, so a row with no cells still produces one empty line.
        int height = 1;
        for (int i = 0; i < cells.size(); i++) {
            PrintCell cell = cells.get(i);
            String text = cell.text == null ? "" : cell.text;
            List<String> lines = new ArrayList<>();
            // Wrapping needs a positive width; in a 0-wide column the text is kept whole.
            if (cell.wrap && widths.get(i) > 0) {
                lines.addAll(wrap(text, widths.get(i)));
            } else {
                lines.add(text);
            }
            pieces.add(lines);
            height = Math.max(height, lines.size());
        }
        // Each output line takes line number 'line' from every cell; a cell with fewer lines fills
        // that slot with blanks so the columns stay aligned.
        for (int line = 0; line < height; line++) {
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < cells.size(); i++) {
                List<String> lines = pieces.get(i);
                String text = line < lines.size() ? lines.get(line) : "";
                // Text in a non-wrapping cell that is wider than its field is not cut, and it
                // shifts the later cells to the right.
                out.append(pad(text, widths.get(i), cells.get(i).align));
                if (i < cells.size() - 1) {
                    out.append(' ');
                }
            }
            // Trailing padding is trimmed, so each line ends at its last printed character.
            builder.append(out.toString().replaceAll("\\s+$", "")).append('\n');
        }
    }

    /**
     * One table cell: its text, how many columns it spans, its column width in Chinese characters
     * (0 = as wide as the content) and alignment; wrap lets long text break inside the column.
     */
    public static class PrintCell {
        public String text;
        /**
         * layoutTable treats any value below 1 as 1.
         */
        public int span = 1;
        /**
         * layoutTable doubles this to get columns and uses it only for single-span cells in the
         * first row.
         */
        public int width;
        public int align = ALIGN_LEFT;
        /**
         * Read only by appendRow; the width calculation in layoutTable ignores it.
         */
        public boolean wrap;

        public PrintCell(String text) {
            this.text = text;
        }

        public PrintCell(String text, boolean wrap) {
            this.text = text;
            this.wrap = wrap;
        }

        /**
         * A cell with a fixed width that does not wrap.
         */
        public PrintCell(String text, int width) {
            this.text = text;
            this.width = width;
        }

        /**
         * This form leaves wrap false.
         */
        public PrintCell(String text, int span, int width, int align) {
            this.text = text;
            this.span = span;
            this.width = width;
            this.align = align;
        }
    }
}
