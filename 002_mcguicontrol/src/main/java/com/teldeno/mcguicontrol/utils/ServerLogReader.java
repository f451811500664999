package com.teldeno.mcguicontrol.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class ServerLogReader {
    // assumed maximum length of a single log line
    private final int LINE_LENGTH = 160;

    public List<String> readLastLines(int n) throws IOException {
        List<String> lines = new ArrayList<>();
        // The file is only read, so it opens in "r" mode.
        try (RandomAccessFile file = new RandomAccessFile(new File("logs//latest.log"), "r")) {
            int ch;
            // the lines we need should be within the last n * LINE_LENGTH bytes
            if (file.length() > LINE_LENGTH * n) {
                // With n = 10 reading starts 1600 bytes from the end.
                final long pos = file.length() - (LINE_LENGTH * n);
                file.seek(pos);
                // skip to the next \n so we don't start in the middle of a line
                // read until \n
                while ((ch = file.read()) != '\n' && ch != -1) {

                }
            }
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            // The bytes of a line are decoded as UTF-8 together; a last line with no trailing \n
            // is dropped.
            while ((ch = file.read()) != -1) {
                if (ch == '\n') {
                    lines.add(sb.toString("UTF-8"));
                    sb.reset();
                    // prepare the buffer for the next iteration
                } else {
                    sb.write(ch);
                    // appending the byte to the buffer
                }
            }
        }
        // Negative when fewer than n lines were found, so nothing is removed.
        final int to_del = lines.size() - n;
        // possibly remove some lines if there are too many
        for (int i = 0; i < to_del; i++) {
            lines.remove(0);
        }
        return lines;
    }
}
