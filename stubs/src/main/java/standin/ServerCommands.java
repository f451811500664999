// Stand-in server: the server's own commands (stop, op, deop, whitelist, help), registered in the command map under "minecraft".
package standin;

import java.util.List;
import java.util.StringJoiner;
import java.util.function.BiConsumer;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.help.HelpTopic;

/**
 * Provides the server's own commands as Command objects, each wrapping a lambda body and
 * registered under the "minecraft" prefix; execute runs the body only for a sender that is op,
 * whereas a Bukkit server checks permission nodes such as minecraft.command.op.
 */
final class ServerCommands extends Command {
    static final String NO_PERMISSION = "§cI'm sorry, but you do not have permission to perform this command.";

    private final BiConsumer<CommandSender, String[]> body;

    private ServerCommands(String name, String description, String usage, BiConsumer<CommandSender, String[]> body) {
        super(name, description, usage, List.of());
        this.body = body;
    }

    /** Only ops (and the console) may run them. */
    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (!sender.isOp()) {
            sender.sendMessage(NO_PERMISSION);
            return true;
        }
        body.accept(sender, args);
        return true;
    }

    static void registerAll(StandInServer server) {
        register(server, new ServerCommands("stop", "Stops the server", "/stop", (s, a) -> {
            s.sendMessage("Stopping the server");
            server.shutdown();
        }));
        register(server, new ServerCommands("op", "Makes a player a server operator", "/op <player>", (s, a) -> {
            if (a.length != 1) {
                s.sendMessage("Usage: /op <player>");
                return;
            }
            OfflinePlayer p = server.getOfflinePlayer(a[0]);
            server.setOp(p, true);
            s.sendMessage("Opped " + p.getName());
        }));
        register(server, new ServerCommands("deop", "Takes operator status from a player", "/deop <player>", (s, a) -> {
            if (a.length != 1) {
                s.sendMessage("Usage: /deop <player>");
                return;
            }
            OfflinePlayer p = server.getOfflinePlayer(a[0]);
            server.setOp(p, false);
            s.sendMessage("De-opped " + p.getName());
        }));
        register(server, new ServerCommands("whitelist", "Manages the whitelist",
                "/whitelist <on|off|list|add|remove> [player]", (s, a) -> whitelist(server, s, a)));
        // Lists only the topic names on one line, while Bukkit's help pages its topics and shows
        // each one's short description.
        register(server, new ServerCommands("help", "Lists the commands", "/help", (s, a) -> {
            StringJoiner names = new StringJoiner(", ");
            for (HelpTopic t : server.getHelpMap().getHelpTopics()) names.add(t.getName());
            s.sendMessage("Commands: " + names);
        }));
    }

    private static void register(StandInServer server, Command c) {
        server.getCommandMap().register("minecraft", c);
    }

    private static void whitelist(StandInServer server, CommandSender s, String[] a) {
        String sub = a.length > 0 ? a[0].toLowerCase() : "";
        if (sub.equals("on") || sub.equals("off")) {
            server.setWhitelist(sub.equals("on"));
            s.sendMessage("Turned " + sub + " the whitelist");
        } else if (sub.equals("list")) {
            StringJoiner names = new StringJoiner(", ");
            for (OfflinePlayer p : server.getWhitelistedPlayers()) names.add(String.valueOf(p.getName()));
            s.sendMessage("There are " + server.getWhitelistedPlayers().size() + " whitelisted players: " + names);
        } else if ((sub.equals("add") || sub.equals("remove")) && a.length == 2) {
            OfflinePlayer p = server.getOfflinePlayer(a[1]);
            server.setWhitelisted(p, sub.equals("add"));
            s.sendMessage(sub.equals("add") ? "Added " + p.getName() + " to the whitelist"
                    : "Removed " + p.getName() + " from the whitelist");
        } else {
            s.sendMessage("Usage: /whitelist <on|off|list|add|remove> [player]");
        }
    }
}
