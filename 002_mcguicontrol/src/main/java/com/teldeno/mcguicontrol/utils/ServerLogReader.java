package com.teldeno.mcguicontrol.utils;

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
        // The file opens in "rw" mode, which can create it if it is absent.
        try (RandomAccessFile file = new RandomAccessFile(new File("logs//latest.log"), "rw")) {
            // the lines we need should be within the last n * LINE_LENGTH bytes
            if (file.length() > LINE_LENGTH * n) {
                // With n = 10 reading starts 1600 bytes from the end.
                final long pos = file.length() - (LINE_LENGTH * n);
                file.seek(pos);
            }
            // skip to the next \n so we don't start in the middle of a line
            int ch;
            // read until \n
            while ((ch = file.read()) != Integer.valueOf('\n') && ch != -1) {

            }
            StringBuilder sb = new StringBuilder();
            // Bytes become chars one by one, so multi-byte UTF-8 text is split up; a last line
            // with no trailing \n is dropped.
            while ((ch = file.read()) != -1) {
                if (ch == '\n') {
                    lines.add(sb.toString());
                    sb = new StringBuilder();
                    // prepare the stringbuilder for the next iteration
                } else {
                    sb.append((char) ch);
                    // appending the char to the stringbuilder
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
