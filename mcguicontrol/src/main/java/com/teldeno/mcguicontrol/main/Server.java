/*
 * Runs a plain-text HTTP control API for a Bukkit plugin. Each request carries a "query" that
 * names an action and a "code" that grants access. handle() parses the query string, checks the
 * code against allowedCodes, and walks one long if/else chain on the query name. Most branches
 * also require the master code or a granted PermissionsControl module, then read or change state
 * through Bukkit, GroupManager, PermissionsEx, the config or the plugin's own managers. Every
 * answer goes through respond() on the exchange stored in a field, and the finally block closes
 * that exchange after each branch.
 */
package com.teldeno.mcguicontrol.main;

import com.teldeno.mcguicontrol.listeners.PlayerNameHashes;
import com.teldeno.mcguicontrol.listeners.worldSettings.WorldSetting;
import com.teldeno.mcguicontrol.utils.Utils;
import com.sun.management.OperatingSystemMXBean;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.management.ManagementFactory;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.anjocaido.groupmanager.data.Group;
import org.anjocaido.groupmanager.data.User;
import org.anjocaido.groupmanager.dataholder.OverloadedWorldHolder;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Statistic;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.help.HelpTopic;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

import ru.tehkode.permissions.PermissionGroup;
import ru.tehkode.permissions.PermissionUser;
import ru.tehkode.permissions.bukkit.PermissionsEx;

/**
 * Every answer is sent with status 200, so clients tell failures apart only by the body text.
 * Examples are the missing-field, invalid-code and module-denied messages and "Error: Couldn't get
 * data". Lists are flat strings: items are mostly joined by ';', some records by '&', and fields
 * inside a record by ',' or ';'.
 */
public final class Server
  implements HttpHandler
{
  /**
   * Sent by getAutoBackupWorlds when the backup manager returns null instead of a list.
   */
  private static final String EMPTY_VALUE = "nothing";
  /**
   * Holds the same text that the module-denied branches below write as a literal.
   */
  private static final String ACCESS_DENIED = "This code isn't allowed to use this module";
  /**
   * Reassigned on every respond() call to the stream of the current exchange; the finally block in
   * handle() closes the exchange that owns it.
   */
  private OutputStream responseBody;
  /**
   * Set at the top of handle() and read by respond(), so respond() always writes to whichever
   * exchange handle() stored most recently.
   */
  private HttpExchange exchange;
  Main plugin;
  /**
   * Raw list of codes accepted by the gate in handle(); membership uses equals(), and duplicates
   * do no harm. It is filled in the constructor, and removeCode is the only later change: it drops
   * codes that the permissions control no longer lists.
   */
  private List allowedCodes = new ArrayList();

  public Server(Main plugin) {
    this.plugin = plugin;
    // The master code from the config goes in first, so it passes the allowedCodes gate just like
    // the per-module codes added next.
    this.allowedCodes.add(plugin.configManager.getCode());

    // These codes are copied once here; the gate in handle() checks this list, not the permissions
    // control directly.
    this.allowedCodes.addAll(plugin.getPermissionsControl().getAllCodes());
  }

  @Override
  public final void handle(HttpExchange exchange)
  {
    // One try covers the whole dispatch, so any throwable from a branch reaches the catch, which
    // answers, and the finally, which closes the exchange.
    try {
    // Must be stored before any respond() call, since respond() reads the field rather than a
    // parameter.
    this.exchange = exchange;
    // Split before decoding, so an encoded '&' or '=' stays inside its value; a parameter
    // without a value reads as empty.
    String queryString = exchange.getRequestURI().getRawQuery();
    // A repeated key keeps its last value because put() overwrites: "query=a&query=b" leaves query
    // as "b".
    Map params = new HashMap();
    // The limit of 2 keeps any later raw '=' in the value: "perm=a=b" yields key "perm" and value
    // "a=b". A null or empty query string splits into one empty pair, which stores key "" with
    // value "".
    for (String pair : (queryString == null ? "" : queryString).split("&")) { String[] param = pair.split("=", 2);
      params.put(decode(param[0]), param.length > 1 ? decode(param[1]) : "");
    }
    // Both lookups return null when the key is absent; the presence check below catches that
    // before query.equals() is reached.
    String code = (String)params.get("code");
    String query = (String)params.get("query");
    // Judged against the config code read now, while the gate below uses the list built at
    // construction, so a master request needs both to match.
    boolean master = isMasterCode(code);
    // Both keys must be present. A key given with no value reads as "", which passes this check
    // and then fails the code gate or matches no query name.
    if ((!params.containsKey("query")) || (!params.containsKey("code")))
    {
      respond("Field query and code are missing");
    }
    else if (!this.allowedCodes.contains(code)) {
      respond("The Code is invalid");
    }
    else if (query.equals("getOnlinePlayers"))
    {
      // The same pattern repeats in most branches below: the master code passes every module
      // check, and any other code must have the named module granted.
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.PLAYERS)))
      {
        Collection<? extends Player> onlinePlayers = Bukkit.getOnlinePlayers();

        StringBuilder responseBuilder = new StringBuilder("");
        for (Player player : onlinePlayers)
        {
          long NameHash = PlayerNameHashes.getNameHash(player.getName());
          long RankHash = PlayerNameHashes.getRankHash(player.getName());
          // One record per player: name;uuid;RANK;gamemode;rankHash;nameHash;health, where "RANK"
          // is the literal text. Records are joined by '&', for example
          // "P1;<uuid>;RANK;SURVIVAL;12;34;20.0&P2;...".
          responseBuilder.append(player.getName()).append(";").append(player.getUniqueId()).append(";RANK").append(";").append(player.getGameMode().toString()).append(";").append(RankHash).append(";").append(NameHash).append(";").append(player.getHealth()).append("&");
        }
        // Only strips the trailing '&' when at least one player was appended, so an empty server
        // answers "".
        if (onlinePlayers.size() != 0) {
          responseBuilder.deleteCharAt(responseBuilder.length() - 1);
        }
        respond(responseBuilder.toString()); }
      else { respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("getLog"))
    {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.CONSOLE)))
      {
        try
        {
          // A missing or non-numeric count makes parseInt throw NumberFormatException, and the
          // local catch turns that into the error text.
          int count = Integer.parseInt((String)params.get("count"));
          List<String> lines = this.plugin.serverLogReader.readLastLines(count);
          StringBuilder linebuilder = new StringBuilder();
          for (String line : lines) {
            linebuilder.append(line).append(";");
          }
          // With zero lines the builder is empty and deleteCharAt(-1) throws; the local catch then
          // sends the error text instead of an empty list.
          linebuilder.deleteCharAt(linebuilder.length() - 1);
          respond(linebuilder.toString());
        }
        catch (Exception ex) {
          respond("Error: Couldn't get data");
        }
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("getOnlinePlayerNames"))
    {
      // This query needs only an allowed code, with no module check.
      try {
        StringBuilder stringBuilder = new StringBuilder();
        Collection<? extends Player> players = Bukkit.getOnlinePlayers();
        for (Player player : players) {
          stringBuilder.append(player.getName()).append(";");
        }
        if (players.size() != 0) {
          stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        respond(stringBuilder.toString());
      } catch (Exception ex) {
        respond("Error: Couldn't get data");
      }
    } else if (query.equals("getWhitelist")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.WHITELIST)))
      {
        StringBuilder whitelistbuilder = new StringBuilder();

        for (OfflinePlayer player : this.plugin.getServer().getWhitelistedPlayers()) {
          whitelistbuilder.append(player.getName()).append(";");
        }

        // An empty whitelist is told apart by the builder length and answered with "" before any
        // trimming is tried.
        if (whitelistbuilder.length() == 0) {
          respond("");
        } else {
          whitelistbuilder.deleteCharAt(whitelistbuilder.length() - 1);
          respond(whitelistbuilder.toString());
        }
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("isWhitelistOn")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.WHITELIST)))
      {
        // Concatenating with "" turns the boolean into "true" or "false".
        respond(this.plugin.getServer().hasWhitelist() + "");
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("getOperators")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.OPERATORLIST)))
      {
        StringBuilder operatorbuilder = new StringBuilder();

        for (OfflinePlayer player : this.plugin.getServer().getOperators()) {
          operatorbuilder.append(player.getName()).append(";");
        }
        if (operatorbuilder.length() != 0) {
          operatorbuilder.deleteCharAt(operatorbuilder.length() - 1);
          // Unlike most lists, the joined names are URL-encoded as a whole, so the ';' separators
          // arrive as %3B and a client must decode before splitting.
          respond(URLEncoder.encode(operatorbuilder.toString(), "UTF-8"));
        }
        else {
          respond("");
        }
      }
      else
      {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("getCommands")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.CONSOLE)))
      {
        StringBuilder commandsbuilder = new StringBuilder();

        // Each help topic name is listed, whatever plugin registered it.
        for (HelpTopic command : this.plugin.getServer().getHelpMap().getHelpTopics()) {
          commandsbuilder.append(command.getName()).append(";");
        }
        if (commandsbuilder.length() != 0) {
          commandsbuilder.deleteCharAt(commandsbuilder.length() - 1);
        }
        respond(commandsbuilder.toString());
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("getAvailableModules")) {
      // The master code gets every Module constant; any other code gets only the modules granted
      // to it.
      List<PermissionsControl.Module> modules = master ? Arrays.asList(PermissionsControl.Module.values()) : this.plugin.getPermissionsControl().getPermsFromCode(code);
      // Enum::name gives the constant names, joined with ';', for example "PLAYERS;CONSOLE".
      respond(join(modules.stream().map(Enum::name).toList()));
    } else if (query.equals("getMOTD")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.MOTD)))
      {
        // The MOTD is URL-encoded before sending; a null config value would make encode() throw,
        // and the outer catch answers with the error text.
        String motd = this.plugin.configManager.getString("MOTD");
        respond(URLEncoder.encode(motd, "UTF-8"));
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("getGMPerms")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.GROUPMANAGER)))
      {
        // The world and target parameters go straight to GroupManager; a lookup that returns null
        // makes the next call throw, which the outer catch answers with the error text.
        OverloadedWorldHolder world = this.plugin.groupManager.getWorldsHolder().getWorldData((String)params.get("world"));

        User user = world.getUser((String)params.get("target"));
        List<String> perms = user.getPermissionList();
        Group primaryGroup = user.getGroup();
        String primaryGroupName = primaryGroup.getName();
        StringBuilder permissionString = new StringBuilder();
        // The answer is "group&perm1,perm2": the primary group name, then '&', then the
        // comma-joined permissions. With no permissions the '&' stays, as in "default&".
        permissionString.append(primaryGroupName).append("&");
        for (String perm : perms) {
          permissionString.append(perm).append(",");
        }
        if (perms.size() != 0) permissionString.deleteCharAt(permissionString.length() - 1);
        respond(permissionString.toString());
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("getGMGroupPerms")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.GROUPMANAGER)))
      {
        OverloadedWorldHolder world = this.plugin.groupManager.getWorldsHolder().getWorldData((String)params.get("world"));

        Group group = world.getGroup((String)params.get("group"));
        List<String> perms = group.getPermissionList();
        StringBuilder permissionGroup = new StringBuilder();
        for (String perm : perms) {
          permissionGroup.append(perm).append(",");
        }
        // Unlike getGMPerms, only the comma-joined permissions are sent, with no group name in
        // front.
        if (perms.size() != 0) permissionGroup.deleteCharAt(permissionGroup.length() - 1);
        respond(permissionGroup.toString());
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("getGMWorlds")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.GROUPMANAGER)))
      {
        StringBuilder worlds = new StringBuilder();
        ArrayList<OverloadedWorldHolder> worldsHolder = this.plugin.groupManager.getWorldsHolder().allWorldsDataList();
        for (OverloadedWorldHolder world : worldsHolder) {
          worlds.append(world.getName()).append(";");
        }
        // With no worlds this deleteCharAt(-1) throws, and the outer catch answers with the error
        // text.
        worlds.deleteCharAt(worlds.length() - 1);
        respond(worlds.toString());
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("addGMPerm")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.GROUPMANAGER)))
      {
        String world = (String)params.get("world");
        String target = (String)params.get("target");
        String perm = (String)params.get("perm");
        // The world, target and perm values are used as parsed; a missing one is passed on as
        // null.
        this.plugin.groupManager.getWorldsHolder().getWorldData(world).getUser(target).addPermission(perm);
        // The GroupManager config is reloaded right after this user permission is added.
        this.plugin.groupManager.reloadConfig();
        respond("success");
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("addGMGroupPerm")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.GROUPMANAGER)))
      {
        String world = (String)params.get("world");
        String group = (String)params.get("group");
        String perm = (String)params.get("perm");
        // Changes the group's permission list in memory and answers at once.
        this.plugin.groupManager.getWorldsHolder().getWorldData(world).getGroup(group).addPermission(perm);
        respond("success");
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("removeGMPerm")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.GROUPMANAGER)))
      {
        String world = (String)params.get("world");
        String target = (String)params.get("target");
        String perm = (String)params.get("perm");
        // Mirrors addGMPerm, but removes the permission.
        this.plugin.groupManager.getWorldsHolder().getWorldData(world).getUser(target).removePermission(perm);
        respond("success");
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("removeGMGroupPerm")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.GROUPMANAGER)))
      {
        String world = (String)params.get("world");
        String group = (String)params.get("group");
        String perm = (String)params.get("perm");
        this.plugin.groupManager.getWorldsHolder().getWorldData(world).getGroup(group).removePermission(perm);
        respond("success");
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("getGMWorldUsers")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.GROUPMANAGER)))
      {
        StringBuilder users = new StringBuilder();
        OverloadedWorldHolder world = this.plugin.groupManager.getWorldsHolder().getWorldData((String)params.get("world"));

        Collection<User> allUsers = world.getUserList();

        for (User user : allUsers) {
          // Each entry is "uuid=lastName"; this '=' is a literal in the response, and entries are
          // joined by ';'.
          users.append(user.getUUID()).append("=").append(user.getLastName()).append(";");
        }
        if (allUsers.size() != 0) users.deleteCharAt(users.length() - 1);
        respond(users.toString());
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("getGMWorldGroups")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.GROUPMANAGER)))
      {
        StringBuilder groups = new StringBuilder();
        OverloadedWorldHolder world = this.plugin.groupManager.getWorldsHolder().getWorldData((String)params.get("world"));

        Collection<Group> allGroups = world.getGroupList();
        for (Group group : allGroups) {
          groups.append(group.getName()).append(";");
        }
        if (allGroups.size() != 0) groups.deleteCharAt(groups.length() - 1);
        respond(groups.toString());
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("getGroupSuffix")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.GROUPMANAGER)))
      {
        OverloadedWorldHolder world = this.plugin.groupManager.getWorldsHolder().getWorldData((String)params.get("world"));

        Group group = world.getGroup((String)params.get("group"));
        // The variable value is sent as-is, without URL encoding. A null value makes respond()
        // throw a NullPointerException, and the outer catch then sends the error text.
        String suffix = group.getVariables().getVarString("suffix");
        respond(suffix);
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("getGroupPrefix")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.GROUPMANAGER)))
      {
        OverloadedWorldHolder world = this.plugin.groupManager.getWorldsHolder().getWorldData((String)params.get("world"));

        Group group = world.getGroup((String)params.get("group"));
        String prefix = group.getVariables().getVarString("prefix");
        respond(prefix);
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("setGroupSuffix")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.GROUPMANAGER)))
      {
        String suffix = (String)params.get("suffix");
        OverloadedWorldHolder world = this.plugin.groupManager.getWorldsHolder().getWorldData((String)params.get("world"));

        Group group = world.getGroup((String)params.get("group"));
        // addVar stores the suffix under the "suffix" variable; the prefix branch below does the
        // same under "prefix".
        group.getVariables().addVar("suffix", suffix);
        respond("success");
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("setGroupPrefix")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.GROUPMANAGER)))
      {
        String prefix = (String)params.get("prefix");
        OverloadedWorldHolder world = this.plugin.groupManager.getWorldsHolder().getWorldData((String)params.get("world"));

        Group group = world.getGroup((String)params.get("group"));
        group.getVariables().addVar("prefix", prefix);
        respond("success");
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("hasGroupManager")) {
      // Needs only an allowed code: it answers "true" exactly when the plugin's groupManager field
      // is non-null.
      if (this.plugin.groupManager == null) respond("false"); else
        respond("true");
    } else if (query.equals("addBlockedCommand")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.BLOCKEDCOMMANDS)))
      {
        String command = (String)params.get("command");
        // The command text is passed on exactly as parsed from the query string.
        this.plugin.getBlockedCommandListener().addCommand(command);
        respond("success");
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("removeBlockedCommand")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.BLOCKEDCOMMANDS)))
      {
        String command = (String)params.get("command");
        this.plugin.getBlockedCommandListener().removeCommand(command);
        respond("success");
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("addPlugin")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.PLUGIN_MANAGEMENT)))
      {
        // The request body holds the file's raw bytes and is read fully into memory, one byte per
        // read() call, until end of stream.
        InputStream is = exchange.getRequestBody();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int b = -1;
        while ((b = is.read()) != -1) {
          baos.write(b);
        }
        // The "name" parameter names a file in the parent of this plugin's data folder. A missing
        // name passes null as the child path, which makes the File constructor throw.
        java.io.File newPlugin = new File(this.plugin.getDataFolder().getParent(), (String)params.get("name"));
        // The canonical-path check rejects names that resolve outside that folder. For example,
        // "../x.jar" lands one level above it, so the request gets "Error: invalid name" and
        // nothing is written.
        if (!isInside(this.plugin.getDataFolder().getAbsoluteFile().getParentFile(), newPlugin)) {
          respond("Error: invalid name");
        } else {
          RandomAccessFile file = new RandomAccessFile(newPlugin, "rw");
          // Truncating first means a shorter upload leaves no bytes of an older, longer file
          // behind.
          file.setLength(0);
          file.write(baos.toByteArray());
          file.close();
          respond("success");
        }
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("getPlugins")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.PLUGIN_MANAGEMENT)))
      {
        // "enabled" or "disabled" is matched ignoring case, and any other value lists nothing. A
        // missing type makes equalsIgnoreCase throw, which the outer catch answers.
        String type = (String)params.get("type");
        Plugin[] plugins = this.plugin.getServer().getPluginManager().getPlugins();
        StringBuilder pluginbuilder = new StringBuilder();

        for (Plugin loadedPlugin : plugins) {
          if (type.equalsIgnoreCase("enabled")) {
            if (loadedPlugin.isEnabled())
              pluginbuilder.append(loadedPlugin.getName()).append(";");
          }
          else if ((type.equalsIgnoreCase("disabled")) && 
            (!loadedPlugin.isEnabled())) {
            pluginbuilder.append(loadedPlugin.getName()).append(";");
          }
        }

        if (pluginbuilder.length() != 0) {
          pluginbuilder.deleteCharAt(pluginbuilder.length() - 1);
        }
        else {
          // This text is sent whenever nothing matched, for either type; for example, type=enabled
          // with no enabled plugins also answers "No_Disabled_Plugins".
          pluginbuilder.append("No_Disabled_Plugins");
        }
        respond(pluginbuilder.toString());
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("disablePlugin")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.PLUGIN_MANAGEMENT)))
      {
        String name = (String)params.get("plugin");
        PluginManager manager = this.plugin.getServer().getPluginManager();
        // getPlugin looks the plugin up by the exact name given in the "plugin" parameter.
        manager.disablePlugin(manager.getPlugin(name));
        respond("success");
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("enablePlugin")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.PLUGIN_MANAGEMENT)))
      {
        String name = (String)params.get("plugin");
        PluginManager manager = this.plugin.getServer().getPluginManager();
        manager.enablePlugin(manager.getPlugin(name));
        respond("success");
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("getBlockedCommands")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.BLOCKEDCOMMANDS)))
      {
        // The set is walked in its own iteration order, so the ';' list order follows the set's
        // order.
        Set<String> commands = this.plugin.getBlockedCommandListener().getCommands();
        StringBuilder response = new StringBuilder();
        for (String command : commands) {
          response.append(command).append(";");
        }
        if (!commands.isEmpty()) {
          response.deleteCharAt(response.length() - 1);
        }
        respond(response.toString());
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("getMaxPlayers")) {
      // The next few queries need only an allowed code.
      respond(this.plugin.getServer().getMaxPlayers() + "");
    } else if (query.equals("getIP")) {
      respond(this.plugin.getServer().getIp() + "");
    } else if (query.equals("getVersion")) {
      respond(this.plugin.getServer().getBukkitVersion() + "");
    } else if (query.equals("getUsedRam")) {
      // totalMemory() is the heap the JVM currently holds, free space included.
      respond(Runtime.getRuntime().totalMemory() + "");
    } else if (query.equals("getMaxRam")) {
      // maxMemory() is the heap limit; it is Long.MAX_VALUE when the JVM has no limit.
      respond(Runtime.getRuntime().maxMemory() + "");
    }
    else if (query.equals("getCPUUsage"))
    {
      try {
        // The cast to the com.sun bean is needed for getSystemCpuLoad(). On a JVM whose bean is
        // not that type, the ClassCastException is caught and answered with the error text.
        OperatingSystemMXBean osBean = 
          (OperatingSystemMXBean)ManagementFactory.getOperatingSystemMXBean();
        // getSystemCpuLoad() gives a fraction from 0.0 to 1.0, or a negative value when it is not
        // available.
        respond(osBean.getSystemCpuLoad() + "");
      }
      catch (Exception ex)
      {
        respond("Error: Couldn't get data");
      }
    } else if (query.equals("getCountOnlinePlayers")) {
      respond(this.plugin.getServer().getOnlinePlayers().size() + "");
    }
    else if (query.equals("shutdown")) {
      // The answer is written before the shutdown is queued, so the client gets "success" before
      // the server stops.
      respond("success");
      // With no delay argument, the task runs on the server's main thread at the next tick, not on
      // the HTTP thread.
      Bukkit.getScheduler().scheduleSyncDelayedTask(this.plugin, () -> this.plugin.getServer().shutdown());
    } else if (query.equals("blockAllCommands")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.BLOCKEDCOMMANDS)))
      {
        this.plugin.blockAllCommands();
        respond("success");
      }
      else
      {
        respond("This code isn't allowed to use this module");
      }
    }
    else if (query.equals("stopBlockingAllCommands"))
    {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.BLOCKEDCOMMANDS)))
      {
        this.plugin.stopBlockingAllCommands();
        respond("success");
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    }
    else if (query.equals("getWalkingParticleEffectStatus"))
    {
      // Sends the stored config value as text; this and the next two queries need only an allowed
      // code.
      respond(this.plugin.configManager.getString("listeners.walkingparticleeffects"));
    }
    else if (query.equals("activateWalkingParticleEffects"))
    {
      // Enabling only sets the flag, while disabling below also calls
      // stopWalkingParticleEffects().
      this.plugin.configManager.setBoolean("listeners.walkingparticleeffects", true);
      respond("success");
    }
    else if (query.equals("disableWalkingParticleEffects"))
    {
      this.plugin.configManager.setBoolean("listeners.walkingparticleeffects", false);
      this.plugin.stopWalkingParticleEffects();
      respond("success");
    }
    else if (query.equals("isBlockingAllCommands")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.BLOCKEDCOMMANDS)))
      {
        respond(this.plugin.isBlockingAllCommands() + "");
      }
      else
      {
        respond("This code isn't allowed to use this module");
      }
    }
    else if (query.equals("getAutoBackupWorlds")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.WORLDBACKUPS)))
      {
        List worlds = this.plugin.getBackupManager().getBackupWorlds();
        if (worlds != null) {
          respond(join(worlds));
        } else {
          // A null list from the backup manager is answered with "nothing", so an empty string
          // means a list that exists but is empty.
          respond(EMPTY_VALUE);
        }
      } else {
        respond("This code isn't allowed to use this module");
      }
    }
    else if (query.equals("getAutoBackupInterval")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.WORLDBACKUPS)))
      {
        respond(this.plugin.getBackupManager().getInterval() + "");
      } else {
        respond("This code isn't allowed to use this module");
      }
    }
    else if (query.equals("setAutoBackupInterval")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.WORLDBACKUPS)))
      {
        String interval = (String)params.get("interval");
        // A non-numeric interval makes parseInt throw, which the outer catch answers. On success
        // the body is empty rather than "success".
        this.plugin.getBackupManager().setAutoBackupTime(Integer.parseInt(interval));
        respond("");
      } else {
        respond("This code isn't allowed to use this module");
      }
    }
    else if (query.equals("addAutoBackupWorld")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.WORLDBACKUPS)))
      {
        String world = (String)params.get("world");
        this.plugin.getBackupManager().addAutoBackup(world);
        respond("success");
      } else {
        respond("This code isn't allowed to use this module");
      }
    }
    else if (query.equals("removeAutoBackupWorld")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.WORLDBACKUPS)))
      {
        String world = (String)params.get("world");
        this.plugin.getBackupManager().removeAutoBackup(world);
        respond("success");
      } else {
        respond("This code isn't allowed to use this module");
      }
    }
    else if (query.equals("getWorlds"))
    {
      // Needs only an allowed code and lists the names of the worlds Bukkit has loaded, joined by
      // ';'.
      List<World> worlds = Bukkit.getWorlds();
      StringBuilder worldBuilder = new StringBuilder();
      for (World world : worlds) {
        worldBuilder.append(world.getName()).append(";");
      }
      if (worldBuilder.length() != 0) {
        worldBuilder.deleteCharAt(worldBuilder.length() - 1);
      }
      respond(worldBuilder.toString());
    } else if (query.equals("getWorldSettings")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.WORLD_SETTINGS)))
      {
        StringBuilder builder = new StringBuilder();
        List<WorldSetting> worldSettings = this.plugin.getWorldSettingsListener().getWorldSettings();
        if (worldSettings != null) {
          for (WorldSetting settings : worldSettings)
          {
            // One record per world: the name, then eleven booleans in this fixed order, joined by
            // ','. Records are joined by ';', for example
            // "world,true,false,false,false,false,false,false,false,false,false,false".
            builder.append(
              settings.getName() + "," + 
              settings.isBlock_fall_damage() + "," + 
              settings.isBlock_all_explosion() + "," + 
              settings.isBlock_creepers() + "," + 
              settings.isBlock_pvp() + "," + 
              settings.isBlock_all_damage() + "," + 
              settings.isBlock_mob_spawning() + "," + 
              settings.isCombat_log_on() + "," + 
              settings.isDont_lose_inventory() + "," + 
              settings.isBlock_fire_spread() + "," + 
              settings.isBlock_lava_spread() + "," + 
              settings.isBlock_fire_block_dmg()).append(";");
          }
          if (worldSettings.size() != 0) {
            builder.deleteCharAt(builder.length() - 1);
          }
          respond(builder.toString());
        } else {
          // A null list is answered with "no_data", so an empty string means a list that exists
          // but is empty.
          respond("no_data");
        }
      } else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("WSBlockFallDamage")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.WORLD_SETTINGS)))
      {
        // Each WS branch reads the setting, changes one flag and saves it back. parseBoolean
        // returns true only for "true" in any case, so a missing or misspelled value sets false.
        // These branches answer "Success" with a capital S.
        boolean value = Boolean.parseBoolean((String)params.get("value"));
        String world = (String)params.get("world");
        WorldSetting settings = this.plugin.getWorldSettingsListener().getWorldSetting(world);
        settings.setBlock_fall_damage(value);
        this.plugin.getWorldSettingsListener().saveWorldSetting(settings);
        respond("Success");
      } else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("WSBlockAllExplosions")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.WORLD_SETTINGS)))
      {
        boolean value = Boolean.parseBoolean((String)params.get("value"));
        String world = (String)params.get("world");
        WorldSetting settings = this.plugin.getWorldSettingsListener().getWorldSetting(world);
        settings.setBlock_all_explosion(value);
        this.plugin.getWorldSettingsListener().saveWorldSetting(settings);
        respond("Success");
      } else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("WSBlockCreepers")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.WORLD_SETTINGS)))
      {
        boolean value = Boolean.parseBoolean((String)params.get("value"));
        String world = (String)params.get("world");
        WorldSetting settings = this.plugin.getWorldSettingsListener().getWorldSetting(world);
        settings.setBlock_creepers(value);
        this.plugin.getWorldSettingsListener().saveWorldSetting(settings);
        respond("Success");
      } else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("WSBlockPvP")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.WORLD_SETTINGS)))
      {
        boolean value = Boolean.parseBoolean((String)params.get("value"));
        String world = (String)params.get("world");
        WorldSetting settings = this.plugin.getWorldSettingsListener().getWorldSetting(world);
        settings.setBlock_pvp(value);
        this.plugin.getWorldSettingsListener().saveWorldSetting(settings);
        respond("Success");
      } else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("WSBlockAllDamage")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.WORLD_SETTINGS)))
      {
        boolean value = Boolean.parseBoolean((String)params.get("value"));
        String world = (String)params.get("world");
        WorldSetting settings = this.plugin.getWorldSettingsListener().getWorldSetting(world);
        settings.setBlock_all_damage(value);
        this.plugin.getWorldSettingsListener().saveWorldSetting(settings);
        respond("Success");
      } else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("WSBlockMobSpawning")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.WORLD_SETTINGS)))
      {
        boolean value = Boolean.parseBoolean((String)params.get("value"));
        String world = (String)params.get("world");
        WorldSetting settings = this.plugin.getWorldSettingsListener().getWorldSetting(world);
        settings.setBlock_mob_spawning(value);
        this.plugin.getWorldSettingsListener().saveWorldSetting(settings);
        respond("Success");
      } else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("WSCombatLog")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.WORLD_SETTINGS)))
      {
        boolean value = Boolean.parseBoolean((String)params.get("value"));
        String world = (String)params.get("world");
        WorldSetting settings = this.plugin.getWorldSettingsListener().getWorldSetting(world);
        settings.setCombat_log_on(value);
        this.plugin.getWorldSettingsListener().saveWorldSetting(settings);
        respond("Success");
      } else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("WSDontLoseInv")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.WORLD_SETTINGS)))
      {
        boolean value = Boolean.parseBoolean((String)params.get("value"));
        String world = (String)params.get("world");
        WorldSetting settings = this.plugin.getWorldSettingsListener().getWorldSetting(world);
        settings.setDont_lose_inventory(value);
        this.plugin.getWorldSettingsListener().saveWorldSetting(settings);
        respond("Success");
      } else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("WSBlockFireSpread")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.WORLD_SETTINGS)))
      {
        boolean value = Boolean.parseBoolean((String)params.get("value"));
        String world = (String)params.get("world");
        WorldSetting settings = this.plugin.getWorldSettingsListener().getWorldSetting(world);
        settings.setBlock_fire_spread(value);
        this.plugin.getWorldSettingsListener().saveWorldSetting(settings);
        respond("Success");
      } else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("WSBlockLavaSpread")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.WORLD_SETTINGS)))
      {
        boolean value = Boolean.parseBoolean((String)params.get("value"));
        String world = (String)params.get("world");
        WorldSetting settings = this.plugin.getWorldSettingsListener().getWorldSetting(world);
        settings.setBlock_lava_spread(value);
        this.plugin.getWorldSettingsListener().saveWorldSetting(settings);
        respond("Success");
      } else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("WSBlockFireBlockDamage")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.WORLD_SETTINGS)))
      {
        boolean value = Boolean.parseBoolean((String)params.get("value"));
        String world = (String)params.get("world");
        WorldSetting settings = this.plugin.getWorldSettingsListener().getWorldSetting(world);
        settings.setBlock_fire_block_dmg(value);
        this.plugin.getWorldSettingsListener().saveWorldSetting(settings);
        respond("Success");
      } else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("getBroadcastMessages")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.BROADCASTER)))
      {
        String messages = join(this.plugin.getBroadcaster().getMessages());
        // The messages are joined with ';' before going through Utils.translateToUrlCode.
        respond(Utils.translateToUrlCode(messages));
      } else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("setBroadcastMessages")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.BROADCASTER)))
      {
        String message = (String)params.get("messages");
        // The parser already decoded this value once, so a second decoding happens here. For
        // example, a raw "a%2Bb" becomes "a+b" after parsing, then "a b" here, because decode()
        // turns '+' into a space.
        message = URLDecoder.decode(message, "UTF-8");
        // split drops trailing empty strings: "m1;m2;" gives two messages, while "" gives one
        // empty message.
        String[] split = message.split(";");
        // The list returned by getMessages() is cleared and refilled before saveMessages() writes
        // it out.
        this.plugin.getBroadcaster().getMessages().clear();
        this.plugin.getBroadcaster().getMessages().addAll(Arrays.asList(split));
        this.plugin.getBroadcaster().saveMessages();
        respond("Success");
      } else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("setBroadcastInterval")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.BROADCASTER)))
      {
        try
        {
          // A missing interval also throws NumberFormatException, so it is answered with "interval
          // is no number" rather than the generic error.
          int interval = Integer.parseInt((String)params.get("interval"));
          this.plugin.getBroadcaster().setInterval(interval);
          respond("success");
        }
        catch (NumberFormatException ex)
        {
          respond("interval is no number");
        }
      }
      else
        respond("This code isn't allowed to use this module");
    }
    else if (query.equals("getBroadcastInterval")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.BROADCASTER)))
      {
        respond(this.plugin.getBroadcaster().getInterval() + "");
      } else {
        respond("This code isn't allowed to use this module");
      }
    }
    else if (query.equals("getDirectories")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.YML_EDITOR)))
      {
        String currentDir = "";
        if (params.containsKey("directory")) {
          // The single-argument decode uses the platform default charset and runs on a value the
          // parser already decoded once.
          currentDir = URLDecoder.decode((String)params.get("directory"));
        }
        File pluginsFolderDirectory;
        // With no directory parameter, "plugins//" normalizes to the plugins folder itself.
        if (currentDir != null) pluginsFolderDirectory = new File("plugins//" + currentDir); else {
          pluginsFolderDirectory = new File("plugins");
        }
        // "plugins" is resolved against the working directory, and canonical paths collapse "..",
        // so a value like "a/../.." is rejected.
        if (!isInside(new File("plugins"), pluginsFolderDirectory)) {
          respond("Error: invalid path");
        } else {
        StringBuilder directoryBuilder = new StringBuilder();

        // listFiles() returns null for a path that is not a directory; the loop then throws, and
        // the outer catch answers with the error text.
        for (File entry : pluginsFolderDirectory.listFiles()) {
          if (entry.isDirectory()) {
            directoryBuilder.append(entry.getName()).append(";");
          }
        }
        if (directoryBuilder.length() != 0) {
          directoryBuilder.deleteCharAt(directoryBuilder.length() - 1);
          // URL-encoded like getOperators, so the ';' separators arrive as %3B.
          respond(URLEncoder.encode(directoryBuilder.toString(), "UTF-8"));
        }
        else {
          respond("");
        }
        }
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("getFiles")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.YML_EDITOR)))
      {
        String directory = (String)params.get("directory");

        // Here the directory is used after only the single decoding done by the parser, unlike
        // getDirectories and getFile.
        File directoryObject = new File("plugins//" + directory);
        if (!isInside(new File("plugins"), directoryObject)) {
          respond("Error: invalid path");
        } else {
        StringBuilder directoryBuilder = new StringBuilder();
        for (File entry : directoryObject.listFiles()) {
          if (entry.isFile()) {
            directoryBuilder.append(entry.getName()).append(";");
          }
        }
        if (directoryBuilder.length() != 0) {
          directoryBuilder.deleteCharAt(directoryBuilder.length() - 1);
        }
        // The list is encoded even when empty, and an empty string encodes to "".
        respond(URLEncoder.encode(directoryBuilder.toString(), "UTF-8"));
        }
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("getFile")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.YML_EDITOR)))
      {
        String file = (String)params.get("file");
        String directory = (String)params.get("directory");
        // The directory gets a second decoding, but the file name does not.
        directory = URLDecoder.decode(directory);
        File fileobject = new File("plugins//" + directory + "//" + file);

        if (!isInside(new File("plugins"), fileobject)) {
          respond("Error: invalid path");
        } else {
        StringBuilder fileBuilder = new StringBuilder();
        try {
          // Works like try-with-resources: the reader is closed on every path, and a failure while
          // closing is added as suppressed when a read error is already on its way out.
          BufferedReader reader = new BufferedReader(new FileReader(fileobject));Throwable primaryError = null;
          try { String line;
            // readLine() strips line endings and each line gets '\n' back, so CRLF files come back
            // with LF and a final newline is always present.
            while ((line = reader.readLine()) != null)
              fileBuilder.append(line).append("\n");
          }
          catch (Throwable readError)
          {
            primaryError = readError; throw readError;
          }
          finally {
            if (reader != null) if (primaryError != null) try { reader.close(); } catch (Throwable closeError) { primaryError.addSuppressed(closeError); } else reader.close(); 
          } } catch (IOException ex) {
          // A missing or unreadable file is only logged, and the answer is whatever was read so
          // far, which is "" when the open failed.
          System.out.println(fileobject.getAbsolutePath() + " was not found");
        }
        respond(URLEncoder.encode(fileBuilder.toString(), "UTF-8"));
        }
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("saveFile")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.YML_EDITOR)))
      {
        String file = (String)params.get("file");
        // The directory is decoded a second time, like in getFile.
        String directory = URLDecoder.decode((String)params.get("directory"));
        File fileobject = new File("plugins//" + directory + "//" + file);
        if (!isInside(new File("plugins"), fileobject)) {
          respond("Error: invalid path");
        } else {
          String data = (String)params.get("data");
          // Together with the parser and the next decode, the data is decoded three times in all,
          // so a client must encode it three times for a literal '%' or '+' to reach the file
          // unchanged.
          data = URLDecoder.decode(data);
          // FileWriter creates the file or truncates it, and writes in the platform default
          // charset.
          BufferedWriter writer = new BufferedWriter(new FileWriter(fileobject));
          writer.write(URLDecoder.decode(data, "UTF-8"));
          writer.close();
          respond("success");
        }
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("getChatMessages")) {
      // Needs only an allowed code; getChatLog below sends the same joined messages but requires
      // the CHAT module.
      String messages = join(this.plugin.getChatListener().getLastMessages());
      respond(messages);
    }
    else if (query.equals("getPEXUsers")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.PERMISSIONSEX)))
      {
        StringBuilder userBuilder = new StringBuilder();
        Set<PermissionUser> users = PermissionsEx.getPermissionManager().getUsers();
        for (PermissionUser user : users) {
          // Each user is written as "identifier;name", and users are joined by '&'.
          userBuilder.append(user.getIdentifier()).append(";").append(user.getName()).append("&");
        }
        if (users.size() != 0) {
          userBuilder.deleteCharAt(userBuilder.length() - 1);
        }
        respond(userBuilder.toString());
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("getPEXUserGroup")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.PERMISSIONSEX)))
      {
        String uuid = (String)params.get("uuid");

        // The uuid parameter is passed to PermissionsEx as the user identifier string.
        PermissionUser user = PermissionsEx.getUser(uuid);
        List groups = user.getGroupNames();
        respond(join(groups));
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("getPEXUserPerms")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.PERMISSIONSEX)))
      {
        String uuid = (String)params.get("uuid");
        String world = (String)params.get("world");
        PermissionUser user = PermissionsEx.getUser(uuid);
        List perms = user.getPermissions(world);
        respond(join(perms));
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("addPEXPermToUser")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.PERMISSIONSEX)))
      {
        String uuid = (String)params.get("uuid");
        String world = (String)params.get("world");
        String perm = (String)params.get("perm");
        PermissionUser user = PermissionsEx.getUser(uuid);
        // The literal "ALL" picks the form without a world; a missing world makes equals() throw,
        // which the outer catch answers.
        if (world.equals("ALL")) user.addPermission(perm); else
          user.addPermission(perm, world);
        respond("success");
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("removePEXPermFromUser")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.PERMISSIONSEX)))
      {
        String uuid = (String)params.get("uuid");
        String world = (String)params.get("world");
        String perm = (String)params.get("perm");
        PermissionUser user = PermissionsEx.getUser(uuid);
        if (world.equals("ALL")) user.removePermission(perm); else
          user.removePermission(perm, world);
        // This branch answers "done", not "success".
        respond("done");
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("getPEXGroups")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.PERMISSIONSEX)))
      {
        List<PermissionGroup> groups = PermissionsEx.getPermissionManager().getGroupList();
        StringBuilder groupBuilder = new StringBuilder();
        for (PermissionGroup group : groups)
          groupBuilder.append(group.getName()).append(";");
        if (groupBuilder.length() != 0) {
          groupBuilder.deleteCharAt(groupBuilder.length() - 1);
        }
        respond(groupBuilder.toString());
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("getPEXGroupPrefix")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.PERMISSIONSEX)))
      {
        String name = (String)params.get("group");
        PermissionGroup group = PermissionsEx.getPermissionManager().getGroup(name);
        String prefix = group.getPrefix();
        // A null prefix makes respond() throw a NullPointerException, since it only catches
        // IOException; the outer catch then sends the error text.
        respond(prefix);
      } else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("getPEXGroupSuffix")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.PERMISSIONSEX)))
      {
        String name = (String)params.get("group");
        PermissionGroup group = PermissionsEx.getPermissionManager().getGroup(name);
        String suffix = group.getSuffix();
        respond(suffix);
      } else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("setPEXGroupPrefix")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.PERMISSIONSEX)))
      {
        String name = (String)params.get("group");
        String prefix = (String)params.get("prefix");
        String world = (String)params.get("world");
        PermissionGroup group = PermissionsEx.getPermissionManager().getGroup(name);
        // The prefix is set for the world given in the "world" parameter.
        group.setPrefix(prefix, world);
        respond("success");
      } else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("setPEXGroupSuffix")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.PERMISSIONSEX)))
      {
        String name = (String)params.get("group");
        String suffix = (String)params.get("suffix");
        String world = (String)params.get("world");
        PermissionGroup group = PermissionsEx.getPermissionManager().getGroup(name);
        group.setSuffix(suffix, world);
        respond("success");
      } else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("getPEXGroupPerms")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.PERMISSIONSEX)))
      {
        String group = (String)params.get("group");
        String world = (String)params.get("world");
        PermissionGroup groupobject = PermissionsEx.getPermissionManager().getGroup(group);
        List perms = groupobject.getPermissions(world);
        respond(join(perms));
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("addPermToPEXGroup")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.PERMISSIONSEX)))
      {
        String group = (String)params.get("group");
        String world = (String)params.get("world");
        String perm = (String)params.get("perm");
        PermissionGroup groupobject = PermissionsEx.getPermissionManager().getGroup(group);
        // "ALL" chooses the form without a world, as in the user branches above.
        if (world.equals("ALL")) groupobject.addPermission(perm); else
          groupobject.addPermission(perm, world);
        respond("success");
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("removePermToPEXGroup")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.PERMISSIONSEX)))
      {
        String group = (String)params.get("group");
        String world = (String)params.get("world");
        String perm = (String)params.get("perm");
        PermissionGroup groupobject = PermissionsEx.getPermissionManager().getGroup(group);
        if (world.equals("ALL")) groupobject.removePermission(perm); else
          groupobject.removePermission(perm, world);
        respond("success");
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("setPEXGroup")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.PERMISSIONSEX)))
      {
        String group = (String)params.get("group");
        String world = (String)params.get("world");
        String user = (String)params.get("user");
        PermissionUser userobject = PermissionsEx.getUser(user);
        List<PermissionGroup> allGroupsToRemove = PermissionsEx.getPermissionManager().getGroupList();
        // The user is removed from every group in the manager's list, and only then is the named
        // group added.
        for (PermissionGroup groupToRemove : allGroupsToRemove) {
          userobject.removeGroup(groupToRemove);
        }
        userobject.addGroup(group);
        respond("success");
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("getPEXEnabled")) {
      try {
        // Catching Error covers a NoClassDefFoundError when PermissionsEx classes are not on the
        // classpath, which a catch of Exception would miss.
        boolean enabled = PermissionsEx.isAvailable();
        respond(enabled + "");
      } catch (Error ex) {
        respond("false");
      }
    } else if (query.equals("getBannedPlayers")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.BAN_USERS)))
      {
        List<String> players = this.plugin.getBanDAO().getBannedPlayers();
        StringBuilder builder = new StringBuilder();
        for (String player : players) {
          // Banned entries are joined by '&' rather than ';'.
          builder.append(player).append("&");
        }
        if (players.size() != 0) {
          builder.deleteCharAt(builder.length() - 1);
        }
        respond(builder.toString());
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("unbanPlayer")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.BAN_USERS)))
      {
        String player = (String)params.get("player");
        // The name is resolved to a UUID via getOfflinePlayer. The ban is removed only when the
        // DAO reports it, yet the answer is "success" either way.
        UUID uuid = Bukkit.getOfflinePlayer(player).getUniqueId();
        if (this.plugin.getBanDAO().isPlayerBanned(uuid)) this.plugin.getBanDAO().removeBannedUser(uuid);
        respond("success");
      }
      else
      {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("getAllCodes")) {
      StringBuilder codesList = new StringBuilder();
      // Only the master code may list codes; a module grant does not allow it.
      if (master) {
        Collection<String> codes = this.plugin.getPermissionsControl().getAllCodes();
        for (String codeValue : codes) {
          codesList.append(this.plugin.getPermissionsControl().getNameFromCode(codeValue)).append(";");
          codesList.append(codeValue).append(";");
          List<PermissionsControl.Module> perms = this.plugin.getPermissionsControl().getPermsFromCode(codeValue);
          for (PermissionsControl.Module perm : perms) {
            // Modules are written with their toString() and joined by ','. One record reads
            // "name;code;PLAYERS,CONSOLE", and a code with no modules keeps the trailing ';', as
            // in "name;code;".
            codesList.append(perm).append(",");
          }
          if (perms.size() > 0) {
            codesList.deleteCharAt(codesList.length() - 1);
          }
          // Records are joined by '&'; the final '&' is removed once all codes are written.
          codesList.append("&");
        }
        if (codes.size() > 0) {
          codesList.deleteCharAt(codesList.length() - 1);
        }
        respond(codesList.toString());
      } else {
        respond("You need the master code in the config.yml to edit permissions");
      }
    }
    else if (query.equals("setCodePerms")) {
      if (master) {
        String targetCode = (String)params.get("target_code");
        String perms = (String)params.get("perms");
        // Decoded a second time, so ';' may arrive encoded twice.
        perms = URLDecoder.decode(perms, "UTF-8");
        String[] perm_split = perms.split(";");

        List newPermissions = new ArrayList();
        for (String perm : perm_split) {
          // valueOf throws IllegalArgumentException for an unknown name, so nothing is saved. An
          // empty perms value splits to one "", which valueOf also rejects.
          newPermissions.add(PermissionsControl.Module.valueOf(perm));
        }

        this.plugin.getPermissionsControl().setPermsOfCode(targetCode, newPermissions);
        respond("success");
      } else {
        respond("You need the master code in the config.yml to edit permissions");
      }
    }
    else if (query.equals("createNewCode")) {
      if (master) {
        String name = (String)params.get("name");
        // The new code is created with the PLAYERS module, as passed here.
        this.plugin.getPermissionsControl().createCodeWithRestrictedPerms(name, PermissionsControl.Module.PLAYERS);
        respond("success");
      } else {
        respond("You need the master code in the config.yml to edit permissions");
      }
    }
    else if (query.equals("removeCode")) {
      if (master) {
        String name = (String)params.get("name");
        // A copy is taken before removal so the codes that disappear can be found by difference.
        // For example, {k1,k2} before and {k2} after leaves {k1}, which is then dropped from
        // allowedCodes and stops passing the gate at once.
        Collection<String> removedCodes = new ArrayList<String>(this.plugin.getPermissionsControl().getAllCodes());
        this.plugin.getPermissionsControl().removeCodeWithRestrictedPermsByName(name);
        removedCodes.removeAll(this.plugin.getPermissionsControl().getAllCodes());
        this.allowedCodes.removeAll(removedCodes);
        // This branch answers "success_t".
        respond("success_t");
      } else {
        respond("You need the master code in the config.yml to edit permissions");
      } } else if (query.equals("getStatistics")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.STATISTICS)))
      {
        String playerName = (String)params.get("player");
        if (playerName != null) {
          // getPlayer only finds online players, so an offline name gets "Player is not online".
          Player player = Bukkit.getPlayer(playerName);
          if (player != null) {
            int kills = player.getStatistic(Statistic.PLAYER_KILLS);
            int deaths = player.getStatistic(Statistic.DEATHS);
            int dmg_dealt = player.getStatistic(Statistic.DAMAGE_DEALT);
            int dmg_taken = player.getStatistic(Statistic.DAMAGE_TAKEN);
            int mob_kills = player.getStatistic(Statistic.MOB_KILLS);
            int chest_opened = player.getStatistic(Statistic.CHEST_OPENED);
            int enderchest_opened = player.getStatistic(Statistic.ENDERCHEST_OPENED);
            int items_enchanted = player.getStatistic(Statistic.ITEM_ENCHANTED);
            int jumps = player.getStatistic(Statistic.JUMP);
            int timeSinceDeath = player.getStatistic(Statistic.TIME_SINCE_DEATH);
            int fishCaught = player.getStatistic(Statistic.FISH_CAUGHT);
            int leaveGame = player.getStatistic(Statistic.LEAVE_GAME);

            // Twelve counters joined by ';' in the fixed order of the variables above, for example
            // "3;1;120;80;40;5;0;2;300;6000;0;4".
            respond(
              kills + ";" + 
              deaths + ";" + 
              dmg_dealt + ";" + 
              dmg_taken + ";" + 
              mob_kills + ";" + 
              chest_opened + ";" + 
              enderchest_opened + ";" + 
              items_enchanted + ";" + 
              jumps + ";" + 
              timeSinceDeath + ";" + 
              fishCaught + ";" + 
              leaveGame);
          } else {
            respond("Player is not online");
          }
        } else {
          respond("Field player is missing");
        }
      }
      else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("setConfigString")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.MESSAGES)))
      {
        String value = (String)params.get("value");
        String path = (String)params.get("path");
        // A missing value makes decode() throw, which the outer catch answers.
        String decodedValue = URLDecoder.decode(value, "UTF-8");

        // The test uses the value before the second decoding: only the literal text "null" stores
        // an empty string, and any other value is stored decoded.
        if (value.equals("null"))
          this.plugin.configManager.setString(path, "");
        else {
          this.plugin.configManager.setString(path, decodedValue);
        }
        respond("success");
      } else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("getConfigString")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.MESSAGES)))
      {
        String path = (String)params.get("path");
        // A path with no config value gives null, which makes encode() throw; the outer catch
        // answers.
        respond(URLEncoder.encode(this.plugin.configManager.getString(path), "UTF-8"));
      } else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("getChatLog")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.CHAT)))
      {
        respond(join(this.plugin.getChatListener().getLastMessages()));
      } else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("enableCommand")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.COMMANDS)))
      {
        String command = (String)params.get("command");
        this.plugin.getCommandManager().enableCommand(command);
        respond("success");
      } else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("disableCommand")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.COMMANDS)))
      {
        String command = (String)params.get("command");
        this.plugin.getCommandManager().disableCommand(command);
        respond("success");
      } else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("getEnabledCommands")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.COMMANDS)))
      {
        respond(join(this.plugin.getCommandManager().getEnabledCommands()));
      } else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("getDisabledCommands")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.COMMANDS)))
      {
        respond(join(this.plugin.getCommandManager().getDisabledCommands()));
      } else {
        respond("This code isn't allowed to use this module");
      }
    } else if (query.equals("getCommandDescription")) {
      if ((master) || (this.plugin.getPermissionsControl().hasPerm(code, PermissionsControl.Module.COMMANDS)))
      {
        String command = (String)params.get("command");
        // The description is sent as-is; a null one makes respond() throw, and the outer catch
        // sends the error text.
        respond(this.plugin.getCommandManager().getDescription(command));
      } else {
        respond("This code isn't allowed to use this module");
      }
    }
    else {
      // Unknown queries are handed to the main thread one tick later
      Bukkit.getScheduler().scheduleSyncDelayedTask(this.plugin, new DelayedRequest(this, query, master, code, params), 1L);
      // "success" is sent before the deferred task has run, so the answer says nothing about its
      // outcome.
      respond("success");
    }
    }
    catch (Throwable thrown)
    {
      // A query that fails still gets an answer, unless one was already sent.
      respond("Error: Couldn't get data");
      // The same throwable is rethrown after the answer. The finally block closes the exchange
      // before it leaves handle().
      throw rethrow(thrown);
    }
    finally
    {
      // Closing also finishes a response whose length was given as zero, which the JDK server
      // sends with chunked encoding.
      exchange.close();
    }
  }

  /** Decodes a parameter as getQuery() does: a '+' stays a '+'. */
  private static String decode(String s) throws IOException {
    // For example, a raw "a+b%2Bc" becomes "a%2Bb%2Bc" and decodes to "a+b+c".
    return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
  }

  private String joinArray(String[] s)
  {
    // Copies the array into a list and joins it with ';' like join().
    return join(new ArrayList(Arrays.asList(s)));
  }

  /**
   * Joins the items with ';' and no trailing separator: ["a","b"] gives "a;b", and an empty
   * collection gives "". Each element is cast to String while iterating, so any other type throws
   * ClassCastException.
   */
  private static String join(Collection c) {
    StringBuilder builder = new StringBuilder();
    for (String s : (Collection<String>) c) {
      builder.append(s).append(";");
    }
    if (c.size() != 0) {
      builder.deleteCharAt(builder.length() - 1);
    }
    return builder.toString();
  }

  public final void respond(String response) {
    try {
      // The length comes from getBytes() in the platform default charset, and the same bytes are
      // written, so header and body agree. An empty response gives length 0, which the JDK server
      // sends chunked.
      this.exchange.sendResponseHeaders(200, response.getBytes().length);
      this.responseBody = this.exchange.getResponseBody();
      // The stream is not closed here; handle() closes the whole exchange. A second call on the
      // same exchange fails in sendResponseHeaders, and that IOException is swallowed.
      this.responseBody.write(response.getBytes());
    } catch (IOException ex) {
    }
  }

  /**
   * Runs the same steps as respond(): header with the byte length, then the body.
   */
  private void writeResponse(String response) {
    try {
      this.exchange.sendResponseHeaders(200, response.getBytes().length);
      this.responseBody = this.exchange.getResponseBody();
      this.responseBody.write(response.getBytes());
    } catch (IOException ex) {
    }
  }

  private boolean isMasterCode(String code) {
    // Reads the config code on each call, so a changed master code takes effect for this test
    // without rebuilding the server.
    return this.plugin.configManager.getCode().equals(code);
  }

  private static boolean isInside(File base, File target) throws IOException {
    String basePath = base.getCanonicalPath();
    String targetPath = target.getCanonicalPath();
    // Canonical paths resolve ".." and links before comparing. Adding the separator stops a
    // sibling from matching by prefix: with base /srv/plugins, the target /srv/plugins2/x fails
    // because it does not start with "/srv/plugins/".
    return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
  }

  public final List getAllowedCodes() {
    // Returns the field itself, so changes made by a caller change the codes the gate accepts.
    return this.allowedCodes;
  }

  // Rethrows checked exceptions without declaring them
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased, so the original throwable is thrown unchanged. The RuntimeException
    // return type lets callers write "throw rethrow(t)", so the compiler treats that line as
    // ending the block.
    throw (T) thrown;
  }
}
