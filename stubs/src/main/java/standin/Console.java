// Stand-in server: the console launcher. Boots, loads plugins/, ticks on the main thread and runs each stdin line there.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class Console {
    private Console() {
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer server = StandInServer.boot();
        server.loadPlugins(new File("plugins"));
        server.startMainThread();
        StandInLog.log("Done! For help, type \"help\"");
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while (!server.isStopped() && (line = in.readLine()) != null) {
                    String l = line.strip();
                    if (!l.isEmpty()) server.runOnMainThread(() -> run(server, l));
                }
            } catch (IOException e) {
                StandInLog.write("Console input failed: " + e.getMessage(), true);
            }
            server.runOnMainThread(server::shutdown);
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();
        server.awaitStop();
        System.exit(0);
    }

    /**
     * One console line: a client verb (join NAME, quit NAME, NAME: text, click NAME SLOT,
     * use NAME [TARGET], hit NAME TARGET, move NAME x y z, ping), an op's give NAME MATERIAL [AMOUNT]
     * [DISPLAY NAME...] or enchant NAME ENCHANTMENT LEVEL, or else a console command.
     */
    static void run(StandInServer server, String line) {
        String[] w = line.split("\\s+");
        try {
            int colon = line.indexOf(": ");
            if (colon > 0 && !line.substring(0, colon).contains(" ")) {
                server.chat(line.substring(0, colon), line.substring(colon + 2));
            } else if (w[0].equals("join") && w.length == 2) {
                server.join(w[1]);
            } else if (w[0].equals("quit") && w.length == 2) {
                server.quit(w[1]);
            } else if (w[0].equals("click") && w.length == 3) {
                server.click(w[1], Integer.parseInt(w[2]));
            } else if (w[0].equals("use") && (w.length == 2 || w.length == 3)) {
                server.use(w[1], w.length == 3 ? w[2] : null);
            } else if (w[0].equals("hit") && (w.length == 2 || w.length == 3)) {
                server.hit(w[1], w.length == 3 ? w[2] : null);
            } else if (w[0].equals("move") && w.length == 5) {
                server.move(w[1], Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
            } else if (w[0].equals("give") && w.length >= 3) {
                server.give(w[1], w[2], w.length > 3 ? Integer.parseInt(w[3]) : 1,
                        w.length > 4 ? line.split("\\s+", 5)[4] : null);
            } else if (w[0].equals("enchant") && w.length == 4) {
                server.enchant(w[1], w[2], Integer.parseInt(w[3]));
            } else if (line.equals("ping")) {
                StandInLog.log("MOTD: " + server.ping());
            } else {
                server.dispatchCommand(server.getConsoleSender(), line);
            }
        } catch (NumberFormatException e) {
            StandInLog.log("Not a number in: " + line);
        }
    }
}
