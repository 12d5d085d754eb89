/*
 * Stand-in of the Minecraft server, not the real one: it loads the plugin jars in plugins/, enables
 * them (those that others depend on first), and plays players from console lines, one action a
 * line, printing what a player would see. Started with `java -jar` in a server folder.
 */
package stubs.server;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.nio.charset.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.logging.*;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
    private final PrintStream out;
    private final File folder;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    final Map<UUID, SPlayer> online = new LinkedHashMap<>();
    /** Names of the players this server has seen, by UUID, kept in usercache.properties. */
    private final Properties names = new Properties();
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, List<String>> depends = new HashMap<>();
    private final Set<String> started = new HashSet<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Registered> handlers = new CopyOnWriteArrayList<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) { say("[Konsole] " + message); }
        public void sendMessage(Component message) { sendMessage(text(message)); }
        public boolean hasPermission(String name) { return true; }
    };

    private record Registered(Plugin plugin, Listener listener, Method method) {}

    private record Offline(String getName, UUID getUniqueId) implements OfflinePlayer {
        public Player getPlayer() { return ((StandInServer) Bukkit.getServer()).online.get(getUniqueId); }
    }

    /** Makes the default world "world" in folder, where plugins/ and the worlds' folders lie. */
    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
        Logger root = Logger.getLogger("");
        for (Handler h : root.getHandlers()) root.removeHandler(h);
        root.addHandler(new Handler() {
            public void publish(LogRecord r) { say("[" + r.getLoggerName() + "] " + r.getLevel() + ": " + r.getMessage()); }
            public void flush() {}
            public void close() {}
        });
        try (Reader r = new FileReader(new File(folder, "usercache.properties"), StandardCharsets.UTF_8)) {
            names.load(r);
        } catch (IOException ignored) {
            // a new server folder
        }
        createWorld(new WorldCreator("world"));
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = new StandInServer(new File("."), System.out);
        File[] jars = new File("plugins").listFiles((d, n) -> n.endsWith(".jar"));
        List<URL> urls = new ArrayList<>();
        for (File f : jars == null ? new File[0] : jars) urls.add(f.toURI().toURL());
        s.loadPlugins(urls);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                if (!s.console(line)) return;
            } catch (RuntimeException e) {
                s.say("Fehler: " + e);
            }
        }
        s.stop();
    }

    /** Reads each jar's (or class folder's) plugin.yml, creates its main class and enables them all. */
    public void loadPlugins(List<URL> jars) throws ReflectiveOperationException, IOException {
        // All plugins share this one class loader, unlike Paper, which gives each plugin its own.
        ClassLoader loader = new URLClassLoader(jars.toArray(URL[]::new), getClass().getClassLoader());
        for (URL jar : jars) {
            ClassLoader own = new URLClassLoader(new URL[] {jar}, null);
            YamlConfiguration yml = YamlConfiguration.loadConfiguration(new InputStreamReader(own.getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8));
            String name = yml.getString("name");
            JavaPlugin p = (JavaPlugin) loader.loadClass(yml.getString("main")).getDeclaredConstructor().newInstance();
            p.init(this, name, new File(folder, "plugins/" + name), own);
            plugins.put(name, p);
            depends.put(name, yml.getStringList("depend"));
            ConfigurationSection cmds = yml.getConfigurationSection("commands");
            if (cmds != null) for (String c : cmds.getKeys(false)) commands.put(c, new PluginCommand(c));
        }
        for (JavaPlugin p : plugins.values()) enable(p);
    }

    private void enable(JavaPlugin p) {
        if (!started.add(p.getName())) return;
        // A listed dependency only decides the enable order, and one that is not loaded is
        // skipped. Paper instead refuses to load a plugin whose dependency is missing.
        for (String d : depends.get(p.getName())) if (plugins.containsKey(d)) enable(plugins.get(d));
        say("Aktiviere " + p.getName());
        p.setEnabled(true);
    }

    /** Runs one console line; false once the server has stopped. A player action needs the player online. */
    public boolean console(String line) throws InterruptedException {
        String[] a = line.trim().split("\\s+");
        SPlayer p = a.length > 1 ? online.get(offlineId(a[1])) : null;
        switch (a[0]) {
            case "" -> { }
            case "stop" -> {
                stop();
                return false;
            }
            case "join" -> {
                SPlayer j = online.computeIfAbsent(offlineId(a[1]), id -> new SPlayer(this, a[1], id, getWorlds().get(0).getSpawnLocation()));
                names.setProperty(j.getUniqueId().toString(), a[1]);
                say(a[1] + " ist beigetreten.");
                callEvent(new PlayerJoinEvent(j));
            }
            case "cmd" -> dispatch(p, Arrays.copyOfRange(a, 2, a.length));
            case "tab" -> say(commands.get(a[2]).tabComplete(p, a[2], a.length > 3 ? Arrays.copyOfRange(a, 3, a.length) : new String[] {""}).toString());
            case "chat" -> {
                AsyncChatEvent e = new AsyncChatEvent(p, Component.text(line.trim().split("\\s+", 3)[2]));
                Thread t = new Thread(() -> callEvent(e));
                t.start();
                t.join();
                if (!e.isCancelled()) say("<" + p.getName() + "> " + text(e.message()));
            }
            case "use" -> callEvent(new PlayerInteractEvent(p, p.getInventory().getItem(Integer.parseInt(a[2]))));
            case "click" -> {
                if (p.view == null) say(p.getName() + " hat kein Menü offen.");
                else callEvent(new InventoryClickEvent(p.view, p, Integer.parseInt(a[2])));
            }
            case "tp" -> {
                World w = getWorld(a[2]);
                if (w == null && new File(folder, a[2]).isDirectory()) w = createWorld(new WorldCreator(a[2]));
                if (w == null) say("Unbekannte Welt: " + a[2]);
                else p.teleport(w.getSpawnLocation());
            }
            case "move" -> p.moveTo(new Location(p.getWorld(), Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4])));
            case "perm" -> p.perms.put(a[2], Boolean.parseBoolean(a[3]));
            default -> dispatch(console, a);
        }
        // Queued tasks run only after each console line, unlike Paper, which runs them on the next
        // server tick.
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
        return true;
    }

    private void dispatch(CommandSender sender, String[] a) {
        PluginCommand c = commands.get(a[0].toLowerCase());
        if (c == null) say("Unbekannter Befehl: " + a[0]);
        else if (!c.execute(sender, a[0], Arrays.copyOfRange(a, 1, a.length))) say("Nutzung: /" + a[0]);
    }

    /** Disables the plugins in reverse order and writes the names it has seen. */
    public void stop() {
        List<JavaPlugin> all = new ArrayList<>(plugins.values());
        for (int i = all.size() - 1; i >= 0; i--) if (all.get(i).isEnabled()) disablePlugin(all.get(i));
        try (Writer w = new FileWriter(new File(folder, "usercache.properties"), StandardCharsets.UTF_8)) {
            names.store(w, null);
        } catch (IOException e) {
            say("usercache.properties: " + e);
        }
        say("Server gestoppt.");
    }

    void say(String s) { out.println(s); }

    static String text(Component c) { return c == null ? "" : PlainTextComponentSerializer.plainText().serialize(c).replaceAll("§.", ""); }

    static String describe(ItemStack i) {
        var m = i.getItemMeta();
        return i.getType() + " " + text(m.displayName()) + m.lore().stream().map(StandInServer::text).map(l -> " | " + l).collect(Collectors.joining());
    }

    static String pos(Location l) { return l.getWorld().getName() + " " + l.getX() + " " + l.getY() + " " + l.getZ(); }

    static UUID offlineId(String name) { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }

    /** Calls each registered handler whose parameter type fits; a handler's exception is logged. */
    public <T extends Event> T callEvent(T e) {
        for (Registered h : handlers) {
            // Handlers run in registration order. EventPriority and ignoreCancelled are not used,
            // unlike Bukkit, which sorts handlers by priority and can skip cancelled events.
            if (!h.method().getParameterTypes()[0].isInstance(e)) continue;
            try {
                h.method().invoke(h.listener(), e);
            } catch (ReflectiveOperationException x) {
                say("Fehler in " + h.plugin().getName() + ": " + x.getCause());
            }
        }
        return e;
    }

    @Override public PluginManager getPluginManager() { return this; }
    @Override public BukkitScheduler getScheduler() { return this; }
    @Override public PluginCommand getPluginCommand(String name) { return commands.get(name); }
    @Override public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }
    @Override public World getWorld(String name) { return worlds.get(name); }
    @Override public File getWorldContainer() { return folder; }

    /** Loads the world, making its folder when new; null for a name that is no valid folder name. */
    @Override
    public World createWorld(WorldCreator creator) {
        String n = creator.name();
        if (!worlds.containsKey(n) && n.matches("[a-z0-9_.-]+")) worlds.put(n, new SWorld(this, n, new File(folder, n)));
        return worlds.get(n);
    }

    /** As an offline-mode server: a name it has seen keeps its UUID, another gets one from the name. */
    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        for (String id : names.stringPropertyNames()) if (names.getProperty(id).equalsIgnoreCase(name)) return getOfflinePlayer(UUID.fromString(id));
        names.setProperty(offlineId(name).toString(), name);
        return getOfflinePlayer(offlineId(name));
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        SPlayer p = online.get(id);
        return p != null ? p : new Offline(names.getProperty(id.toString()), id);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, Component title) { return new Inv(size, title, null); }

    @Override public Plugin getPlugin(String name) { return plugins.get(name); }

    @Override
    public void disablePlugin(Plugin plugin) {
        // Tasks the plugin queued stay in the queue, unlike Paper, which cancels a plugin's tasks
        // when it is disabled.
        handlers.removeIf(h -> h.plugin() == plugin);
        say("Deaktiviere " + plugin.getName());
        ((JavaPlugin) plugin).setEnabled(false);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method m : listener.getClass().getMethods()) {
            // Only public methods are found here, unlike Bukkit, which also registers the listener
            // class's own non-public handler methods.
            if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1) handlers.add(new Registered(plugin, listener, m));
        }
    }

    /** Queues the task; the console runs the queue on the main thread after each line. */
    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        tasks.add(task);
        // The returned task carries no id and no state, and nothing can cancel it.
        return new BukkitTask() { };
    }
}
