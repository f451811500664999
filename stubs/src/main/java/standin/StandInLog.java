// Stand-in server: the console log. Every line (System.out and System.err too) goes to stdout, logs/latest.log and the in-memory list.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public final class StandInLog {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static PrintStream out;
    private static Writer file;
    private static final List<String> lines = new ArrayList<>();

    private StandInLog() {
    }

    /**
     * Starts a new log: truncates the file, forgets the earlier lines and, the first time, routes
     * System.out and System.err through this log.
     */
    static synchronized void open(File logFile) {
        try {
            if (file != null) file.close();
            logFile.getAbsoluteFile().getParentFile().mkdirs();
            file = new OutputStreamWriter(new FileOutputStream(logFile, false), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot open " + logFile, e);
        }
        lines.clear();
        if (out == null) {
            out = System.out;
            System.setOut(new PrintStream(new LineStream(false), true, StandardCharsets.UTF_8));
            System.setErr(new PrintStream(new LineStream(true), true, StandardCharsets.UTF_8));
        }
    }

    /** Prints a line (or several, split at line breaks) as the server console does. */
    public static void log(String message) {
        write(String.valueOf(message), false);
    }

    static synchronized void write(String message, boolean error) {
        for (String line : message.split("\r?\n", -1)) {
            lines.add(line);
            out.println(line);
            if (file != null) {
                try {
                    // the file holds plain text: colour codes (§x) are left out
                    file.write("[" + LocalTime.now().format(TIME) + (error ? " WARN" : " INFO") + "]: "
                            + line.replaceAll("§.", "") + "\n");
                    file.flush();
                } catch (IOException ignored) {
                    // the console line is out already
                }
            }
        }
    }

    /** Every line printed since the log was opened. */
    public static synchronized List<String> getLines() {
        return new ArrayList<>(lines);
    }

    /** Collects what is printed to System.out / System.err and logs it line by line. */
    private static final class LineStream extends OutputStream {
        private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
        private final boolean error;

        LineStream(boolean error) {
            this.error = error;
        }

        @Override
        public synchronized void write(int b) {
            if (b == '\n') {
                String line = buf.toString(StandardCharsets.UTF_8);
                buf.reset();
                if (line.endsWith("\r")) line = line.substring(0, line.length() - 1);
                StandInLog.write(line, error);
            } else {
                buf.write(b);
            }
        }
    }
}
