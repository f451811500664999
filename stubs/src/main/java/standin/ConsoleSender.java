// Stand-in server: the console as a command sender; what it is sent is printed to the console log.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.bukkit.command.ConsoleCommandSender;

public class ConsoleSender implements ConsoleCommandSender {
    private final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    @Override public String getName() { return "CONSOLE"; }
    @Override public boolean hasPermission(String permission) { return true; }
    @Override public boolean isOp() { return true; }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        StandInLog.log(message);
    }

    /** What was sent to the console, in order. */
    public List<String> getMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }
}
