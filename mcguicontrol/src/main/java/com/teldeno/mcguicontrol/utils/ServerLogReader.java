package com.teldeno.mcguicontrol.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class ServerLogReader {

    /**
     * Assumed average line length, used to estimate how far back from the end to start reading.
     */
    private final int LINE_LENGTH = 160;

    public List<String> readLastLines(int n) throws IOException {
        List<String> lines = new ArrayList<>();
        // The path is relative to the server's working directory.
        try(RandomAccessFile file = new RandomAccessFile(new File("logs//latest.log"), "r")) {
            int ch;
            if(file.length() > LINE_LENGTH * n) {
                // Seeking to about n * 160 bytes from the end; if the file is shorter, reading
                // starts at byte 0.
                long pos = file.length() - (LINE_LENGTH * n);
                file.seek(pos);
                // skip to the start of the next full line
                while((ch = file.read()) != '\n' && ch != -1);
            }
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            while((ch = file.read()) != -1) {
                // The bytes of a line are decoded as UTF-8 together; a last line with no trailing
                // newline is dropped.
                if (ch == '\n') {
                    lines.add(sb.toString("UTF-8"));
                    sb.reset();
                } else {
                    sb.write(ch);
                }
            }
        }
        // Keeps only the last n lines, as the estimate can read more than n.
        int to_del = lines.size() - n;
        for(int i = 0; i < to_del; i++) {
            lines.remove(0);
        }
        return lines;
    }

}
