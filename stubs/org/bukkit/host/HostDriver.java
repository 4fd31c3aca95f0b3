// Stand-in for the Bukkit server API: the host driver, which does the server's part (plug-ins, one flat world, players,
// ticks of the scheduler, commands, events) for the start command, the tests and tries.
package org.bukkit.host;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;
import org.yaml.snakeyaml.Yaml;

public class HostDriver implements Server {
    /** Blocks below this height are STONE and the rest AIR until set; players join standing on it. */
    public static final int GROUND = 64;

    private static final Logger LOGGER = Logger.getLogger("Server");

    static {
        SimpleFormatter formatter = new SimpleFormatter();
        LOGGER.setUseParentHandlers(false);
        LOGGER.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                synchronized (System.out) {
                    System.out.println("[" + record.getLevel() + "] " + formatter.formatMessage(record));
                    if (record.getThrown() != null) record.getThrown().printStackTrace(System.out);
                }
            }

            @Override
            public void flush() { System.out.flush(); }

            @Override
            public void close() { }
        });
    }

    private final File folder;
    private final Thread mainThread = Thread.currentThread();
    private final HostWorld world = new HostWorld("world");
    private final List<HostPlayer> online = new CopyOnWriteArrayList<>();
    private final Map<String, Plugin> plugins = new ConcurrentHashMap<>();
    private final Events events = new Events();
    private final Scheduler scheduler = new Scheduler();
    private final Commands commands = new Commands();
    private final Console console = new Console();
    private final AtomicInteger entityIds = new AtomicInteger();

    /** Creates the server in the folder, with one world, and installs it as Bukkit's server; the calling thread is the main thread. */
    public HostDriver(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    // ---- the server's part ----

    /** Loads the plug-in of the jar, or of the class path when null, from its plugin.yml and calls onLoad. */
    public Plugin load(File jar) throws Exception {
        ClassLoader loader = getClass().getClassLoader();
        URL yml;
        if (jar == null) {
            yml = loader.getResource("plugin.yml");
        } else {
            URLClassLoader jarLoader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, loader);
            loader = jarLoader;
            yml = jarLoader.findResource("plugin.yml");
        }
        if (yml == null) throw new IllegalArgumentException("no plugin.yml in " + (jar == null ? "the class path" : jar));
        Map<?, ?> description;
        try (InputStream in = yml.openStream()) {
            description = new Yaml().load(in);
        }
        String name = String.valueOf(description.get("name"));
        LOGGER.info("Loading " + name + " v" + description.get("version"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(String.valueOf(description.get("main")), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(name, new File(folder, "plugins/" + name));
        plugins.put(name, plugin);
        plugin.onLoad();
        return plugin;
    }

    /** Calls onEnable; a plug-in whose onEnable throws is disabled again. */
    public void enable(Plugin plugin) {
        if (!(plugin instanceof JavaPlugin java) || java.isEnabled()) return;
        LOGGER.info("Enabling " + plugin.getName());
        java.setEnabled(true);
        try {
            java.onEnable();
        } catch (Throwable t) {
            LOGGER.log(Level.SEVERE, "Error enabling " + plugin.getName(), t);
            disable(plugin);
        }
    }

    /** Calls onDisable, then drops the plug-in's listeners and cancels its tasks. */
    public void disable(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        if (plugin instanceof JavaPlugin java) {
            LOGGER.info("Disabling " + plugin.getName());
            java.setEnabled(false);
            try {
                java.onDisable();
            } catch (Throwable t) {
                LOGGER.log(Level.SEVERE, "Error disabling " + plugin.getName(), t);
            }
        } else if (plugin instanceof Installed installed) {
            installed.enabled = false;
        }
        events.handlers.removeIf(h -> h.plugin() == plugin);
        scheduler.cancel(plugin);
    }

    /** Registers a plain enabled plug-in known by name (for soft dependencies). */
    public Plugin install(String name) {
        Installed plugin = new Installed(name, new File(folder, "plugins/" + name));
        plugins.put(name, plugin);
        return plugin;
    }

    /** A player joins, standing on the ground at 0.5, GROUND, 0.5, and PlayerJoinEvent fires. */
    public HostPlayer join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(UTF_8));
        HostPlayer player = new HostPlayer(entityIds.incrementAndGet(), name, id, new Location(world, 0.5, GROUND, 0.5));
        online.add(player);
        world.entities.add(player);
        call(new PlayerJoinEvent(player));
        return player;
    }

    /** PlayerQuitEvent fires, then the player leaves. */
    public void quit(Player player) {
        if (!online.contains(player)) return;
        call(new PlayerQuitEvent(player));
        online.remove(player);
        world.entities.remove(player);
        ((HostPlayer) player).online = false;
    }

    /** PlayerKickEvent fires; unless cancelled the player quits (PlayerQuitEvent too). False when cancelled. */
    public boolean kick(Player player, String reason) {
        if (call(new PlayerKickEvent(player, reason)).isCancelled()) return false;
        quit(player);
        return true;
    }

    /** PlayerMoveEvent fires; unless cancelled the player goes to the event's destination. False when cancelled. */
    public boolean move(Player player, Location to) {
        PlayerMoveEvent event = call(new PlayerMoveEvent(player, player.getLocation(), to.clone()));
        if (event.isCancelled() || event.getTo() == null) return false;
        ((HostEntity) player).setLocation(event.getTo());
        return true;
    }

    /** A plain non-player living entity of the given type name. */
    public HostEntity spawn(String type, Location location) {
        Location at = location.clone();
        if (at.getWorld() == null) at.setWorld(world);
        HostEntity entity = new HostEntity(entityIds.incrementAndGet(), type, UUID.randomUUID(), at);
        world.entities.add(entity);
        return entity;
    }

    /** Runs n scheduler ticks on the calling thread. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) scheduler.tick();
    }

    /** Dispatches a command line (leading '/' optional) as the console; false for an unknown command. */
    public boolean console(String line) { return dispatchCommand(console, line); }

    public boolean command(CommandSender sender, String line) { return dispatchCommand(sender, line); }

    /** The messages the console received, oldest first. */
    public List<String> consoleMessages() { return List.copyOf(console.messages); }

    public <T extends Event> T call(T event) {
        events.callEvent(event);
        return event;
    }

    // ---- Server ----

    @Override public PluginManager getPluginManager() { return events; }
    @Override public BukkitScheduler getScheduler() { return scheduler; }
    /**
     * A snapshot copy here, whereas Bukkit returns an unmodifiable live view of the online
     * players.
     */
    @Override public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(online); }
    @Override public ConsoleCommandSender getConsoleSender() { return console; }
    @Override public boolean isPrimaryThread() { return Thread.currentThread() == mainThread; }
    @Override public boolean dispatchCommand(CommandSender sender, String line) { return commands.dispatch(sender, line); }
    @Override public CommandMap getCommandMap() { return commands; }
    @Override public List<World> getWorlds() { return List.of(world); }
    @Override public Logger getLogger() { return LOGGER; }

    @Override
    public Player getPlayer(UUID id) {
        return online.stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) return exact;
        String prefix = name.toLowerCase(Locale.ROOT);
        // Takes the first prefix match in join order, whereas Bukkit picks the prefix match whose
        // name length is closest to the given name.
        return online.stream().filter(p -> p.getName().toLowerCase(Locale.ROOT).startsWith(prefix)).findFirst().orElse(null);
    }

    @Override
    public Player getPlayerExact(String name) {
        return online.stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    // ---- events ----

    private record Registered(Class<?> type, EventPriority priority, boolean ignoreCancelled, Listener listener,
                              EventExecutor executor, Plugin plugin) { }

    private final class Events implements PluginManager {
        final List<Registered> handlers = new CopyOnWriteArrayList<>();

        @Override
        public void registerEvents(Listener listener, Plugin plugin) {
            // Handlers of a plug-in that is not enabled are registered too, whereas Bukkit's
            // registerEvents throws IllegalPluginAccessException for such a plug-in.
            Set<Method> methods = new HashSet<>(Arrays.asList(listener.getClass().getMethods()));
            methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
            for (Method method : methods) {
                EventHandler handler = method.getAnnotation(EventHandler.class);
                if (handler == null || method.isBridge() || method.getParameterCount() != 1
                        || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
                method.setAccessible(true);
                registerEvent(method.getParameterTypes()[0].asSubclass(Event.class), listener, handler.priority(),
                        (l, e) -> invoke(method, l, e), plugin, handler.ignoreCancelled());
            }
        }

        private void invoke(Method method, Listener listener, Event event) {
            try {
                method.invoke(listener, event);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority,
                                  EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
            handlers.add(new Registered(event, priority, ignoreCancelled, listener, executor, plugin));
        }

        @Override
        public void callEvent(Event event) {
            List<Registered> matching = new ArrayList<>();
            // A handler receives any event that is an instance of its type, so one declared on
            // PlayerEvent or Event sees every such event; Bukkit instead needs a static
            // getHandlerList on the handled type and refuses to register such handlers.
            for (Registered h : handlers) if (h.type().isInstance(event)) matching.add(h);
            matching.sort(Comparator.comparing(Registered::priority));
            for (Registered h : matching) {
                if (h.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
                try {
                    h.executor().execute(h.listener(), event);
                } catch (Throwable t) {
                    LOGGER.log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + h.plugin().getName(), t);
                }
            }
        }

        @Override public Plugin getPlugin(String name) { return plugins.get(name); }
        @Override public boolean isPluginEnabled(String name) { Plugin p = plugins.get(name); return p != null && p.isEnabled(); }
        @Override public void disablePlugin(Plugin plugin) { disable(plugin); }
    }

    // ---- scheduler ----

    private final class Scheduler implements BukkitScheduler {
        private final List<Task> tasks = new ArrayList<>();
        private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "Server async worker");
            thread.setDaemon(true);
            return thread;
        });
        private int lastId;
        private long currentTick;
        private volatile boolean ticking;

        /**
         * Due delay ticks from now, but never in the tick already run: except that a task a worker schedules without
         * delay while the main thread waits for it in a tick runs in that tick (so a worker can wait for a sync task).
         */
        private Task schedule(Plugin plugin, Runnable runnable, boolean async, long delay, long period) {
            synchronized (tasks) {
                // Tasks are accepted for a plug-in that is not enabled, whereas Bukkit's scheduler
                // throws IllegalPluginAccessException for them; a negative delay becomes 0, as in
                // Bukkit.
                long due = currentTick + Math.max(delay, 0);
                if (due <= currentTick && !(ticking && !isPrimaryThread())) due = currentTick + 1;
                Task task = new Task(++lastId, plugin, runnable, async, period, due);
                tasks.add(task);
                return task;
            }
        }

        /** Runs the due tasks: sync ones here, async ones on workers, and waits for those before returning. */
        void tick() {
            synchronized (tasks) {
                currentTick++;
                ticking = true;
            }
            // The tick returns only after the async tasks it started have finished, whereas on
            // Bukkit async tasks run beside the ticks and a tick never waits for them.
            List<Future<?>> running = new ArrayList<>();
            try {
                while (true) {
                    List<Task> due = takeDue();
                    for (Task task : due) {
                        if (task.async) running.add(workers.submit(task::run));
                        else task.run();
                    }
                    running.removeIf(Future::isDone);
                    if (running.isEmpty() && due.isEmpty()) break;
                    if (due.isEmpty()) {
                        try {
                            running.get(0).get(1, TimeUnit.MILLISECONDS);
                        } catch (TimeoutException | ExecutionException ignored) {
                            // still running, or failed (already logged by the task)
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            return;
                        }
                    }
                }
            } finally {
                ticking = false;
            }
        }

        private List<Task> takeDue() {
            synchronized (tasks) {
                List<Task> due = new ArrayList<>();
                for (Iterator<Task> it = tasks.iterator(); it.hasNext(); ) {
                    Task task = it.next();
                    if (task.due > currentTick) continue;
                    due.add(task);
                    if (task.period > 0) task.due = currentTick + task.period;
                    else it.remove();
                }
                return due;
            }
        }

        void cancel(Plugin plugin) {
            synchronized (tasks) {
                tasks.removeIf(task -> {
                    if (task.plugin == plugin) task.cancelled = true;
                    return task.cancelled;
                });
            }
        }

        @Override public BukkitTask runTask(Plugin p, Runnable r) { return schedule(p, r, false, 0, 0); }
        @Override public BukkitTask runTaskLater(Plugin p, Runnable r, long delay) { return schedule(p, r, false, delay, 0); }
        /**
         * Math.max turns any negative period into 1, so the task repeats every tick; Bukkit's
         * scheduler turns a period of 0 into 1 but treats a negative period as a task that runs
         * once.
         */
        @Override public BukkitTask runTaskTimer(Plugin p, Runnable r, long delay, long period) { return schedule(p, r, false, delay, Math.max(period, 1)); }
        @Override public BukkitTask runTaskAsynchronously(Plugin p, Runnable r) { return schedule(p, r, true, 0, 0); }
        @Override public BukkitTask runTaskLaterAsynchronously(Plugin p, Runnable r, long delay) { return schedule(p, r, true, delay, 0); }
        @Override public BukkitTask runTaskTimerAsynchronously(Plugin p, Runnable r, long delay, long period) { return schedule(p, r, true, delay, Math.max(period, 1)); }

        private final class Task implements BukkitTask {
            final int id;
            final Plugin plugin;
            final Runnable runnable;
            final boolean async;
            final long period;
            long due;
            volatile boolean cancelled;

            Task(int id, Plugin plugin, Runnable runnable, boolean async, long period, long due) {
                this.id = id; this.plugin = plugin; this.runnable = runnable; this.async = async; this.period = period; this.due = due;
            }

            void run() {
                if (cancelled) return;
                try {
                    runnable.run();
                } catch (Throwable t) {
                    LOGGER.log(Level.WARNING, "Task #" + id + " for " + plugin.getName() + " generated an exception", t);
                }
            }

            @Override public int getTaskId() { return id; }
            @Override public boolean isCancelled() { return cancelled; }

            @Override
            public void cancel() {
                cancelled = true;
                synchronized (tasks) {
                    tasks.remove(this);
                }
            }
        }
    }

    // ---- commands ----

    private static final class Commands implements CommandMap {
        private final Map<String, Command> known = new ConcurrentHashMap<>();

        /** A later command of the same name or alias replaces the former. */
        @Override
        public boolean register(String fallbackPrefix, Command command) {
            // Always overwrites and returns true, whereas Bukkit's command map keeps a command
            // already registered under that name and returns false, leaving the newcomer reachable
            // only as prefix:name.
            String name = command.getName().toLowerCase(Locale.ROOT);
            known.put(name, command);
            known.put(fallbackPrefix.toLowerCase(Locale.ROOT) + ":" + name, command);
            for (String alias : command.getAliases()) known.put(alias.toLowerCase(Locale.ROOT), command);
            return true;
        }

        @Override
        public Command getCommand(String name) { return known.get(name.toLowerCase(Locale.ROOT)); }

        boolean dispatch(CommandSender sender, String line) {
            // The label goes to execute exactly as typed, whereas Bukkit's dispatch lower-cases it
            // first.
            String[] parts = line.trim().replaceFirst("^/", "").split(" ");
            Command command = getCommand(parts[0]);
            if (command == null) return false;
            // The permission is checked here, whereas Bukkit's command map leaves the permission
            // test to the command itself.
            String permission = command.getPermission();
            if (permission != null && !permission.isEmpty() && !sender.hasPermission(permission)) {
                sender.sendMessage("\u00a7cYou do not have permission to perform this command.");
                return true;
            }
            try {
                command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
            } catch (Throwable t) {
                LOGGER.log(Level.SEVERE, "Unhandled exception executing '" + line + "'", t);
                sender.sendMessage("\u00a7cAn internal error occurred while performing this command.");
            }
            return true;
        }
    }

    /** The console: every permission; its messages are kept and printed to standard output without colour codes. */
    private static final class Console implements ConsoleCommandSender {
        final List<String> messages = new CopyOnWriteArrayList<>();

        @Override
        public void sendMessage(String message) {
            messages.add(message);
            synchronized (System.out) {
                System.out.println(message.replaceAll("\u00a7[0-9a-fk-orA-FK-OR]", ""));
            }
        }

        @Override public String getName() { return "CONSOLE"; }
        @Override public boolean hasPermission(String permission) { return true; }
        @Override public boolean isOp() { return true; }
    }

    private static final class Installed implements Plugin {
        final String name;
        final File dataFolder;
        volatile boolean enabled = true;

        Installed(String name, File dataFolder) { this.name = name; this.dataFolder = dataFolder; }

        @Override public String getName() { return name; }
        @Override public File getDataFolder() { return dataFolder; }
        @Override public InputStream getResource(String path) { return null; }
        @Override public boolean isEnabled() { return enabled; }
    }

    // ---- world and entities ----

    /** A flat world: below GROUND STONE, above AIR, unless a block was set. */
    private static final class HostWorld implements World {
        final String name;
        final List<Entity> entities = new CopyOnWriteArrayList<>();
        final Map<List<Integer>, Material> blocks = new ConcurrentHashMap<>();

        HostWorld(String name) { this.name = name; }

        @Override public String getName() { return name; }
        @Override public List<Entity> getEntities() { return new ArrayList<>(entities); }

        @Override
        public List<Player> getPlayers() {
            List<Player> players = new ArrayList<>();
            for (Entity entity : entities) if (entity instanceof Player player) players.add(player);
            return players;
        }

        @Override
        public Block getBlockAt(int x, int y, int z) {
            List<Integer> key = List.of(x, y, z);
            return new Block() {
                @Override public Material getType() { return blocks.getOrDefault(key, y < GROUND ? Material.STONE : Material.AIR); }
                @Override public void setType(Material type) { blocks.put(key, type); }
            };
        }
    }

    /** A living entity of the host; the setters below are the host's side (tests use them). */
    public static class HostEntity implements LivingEntity {
        private final int entityId;
        private final String name;
        private final UUID uniqueId;
        private final Map<String, Object> metadata = new ConcurrentHashMap<>();
        private volatile Location location;
        private volatile Vector velocity = new Vector();
        private volatile boolean onGround, dead;

        HostEntity(int entityId, String name, UUID uniqueId, Location location) {
            this.entityId = entityId;
            this.name = name;
            this.uniqueId = uniqueId;
            setLocation(location);
        }

        @Override public int getEntityId() { return entityId; }
        @Override public UUID getUniqueId() { return uniqueId; }
        @Override public String getName() { return name; }
        @Override public Location getLocation() { return location.clone(); }
        @Override public World getWorld() { return location.getWorld(); }
        @Override public Vector getVelocity() { return velocity.clone(); }
        @Override public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }
        @Override public boolean isOnGround() { return onGround; }
        @Override public boolean isDead() { return dead; }
        @Override public boolean hasMetadata(String key) { return metadata.containsKey(key); }

        /**
         * Compares entity locations, whereas Bukkit expands the entity's bounding box by x, y and
         * z and returns the entities whose boxes intersect it.
         */
        @Override
        public List<Entity> getNearbyEntities(double x, double y, double z) {
            List<Entity> near = new ArrayList<>();
            Location here = location;
            for (Entity entity : here.getWorld().getEntities()) {
                Location at = entity.getLocation();
                if (entity != this && Math.abs(at.getX() - here.getX()) <= x && Math.abs(at.getY() - here.getY()) <= y
                        && Math.abs(at.getZ() - here.getZ()) <= z) near.add(entity);
            }
            return near;
        }

        /** Puts the entity there without an event; it is on the ground when standing exactly on a solid block. */
        public void setLocation(Location to) {
            location = to.clone();
            onGround = to.getY() == Math.floor(to.getY())
                    && to.getWorld().getBlockAt(to.getBlockX(), to.getBlockY() - 1, to.getBlockZ()).getType().isSolid();
        }

        public void setDead(boolean dead) { this.dead = dead; }

        /** Sets a metadata value; null removes it. */
        public void setMetadata(String key, Object value) {
            if (value == null) metadata.remove(key);
            else metadata.put(key, value);
        }
    }

    /** A player of the host: keeps the messages it received; ops have every permission, others those added. */
    public static final class HostPlayer extends HostEntity implements Player {
        private final PlayerInventory inventory = new PlayerInventory();
        private final List<String> messages = new CopyOnWriteArrayList<>();
        private final Set<String> permissions = ConcurrentHashMap.newKeySet();
        private volatile GameMode gameMode = GameMode.SURVIVAL;
        private volatile boolean online = true, flying, sprinting, op;

        HostPlayer(int entityId, String name, UUID uniqueId, Location location) { super(entityId, name, uniqueId, location); }

        @Override public void sendMessage(String message) { messages.add(message); }
        @Override public boolean hasPermission(String permission) { return op || permissions.contains(permission); }
        @Override public boolean isOp() { return op; }
        @Override public PlayerInventory getInventory() { return inventory; }
        @Override public GameMode getGameMode() { return gameMode; }
        @Override public void setGameMode(GameMode mode) { gameMode = mode; }
        @Override public boolean isOnline() { return online; }
        @Override public boolean isFlying() { return flying; }
        @Override public void setFlying(boolean flying) { this.flying = flying; }
        @Override public boolean isSprinting() { return sprinting; }
        @Override public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }

        /** The messages received, oldest first. */
        public List<String> getMessages() { return List.copyOf(messages); }

        public void setOp(boolean op) { this.op = op; }

        public void addPermission(String permission) { permissions.add(permission); }
    }

    // ---- start ----

    /**
     * Start: args[0] the plug-in jar (default target/animation.jar), args[1] the server folder (default server).
     * Loads and enables the plug-in, runs 20 ticks, then dispatches each line of standard input as the console,
     * one tick after each; "stop" or the end of input disables the plug-in and exits.
     */
    public static void main(String[] args) throws Exception {
        File jar = new File(args.length > 0 ? args[0] : "target/animation.jar");
        HostDriver driver = new HostDriver(new File(args.length > 1 ? args[1] : "server"));
        Plugin plugin = driver.load(jar);
        driver.enable(plugin);
        driver.tick(20);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            if (!line.isBlank() && !driver.console(line)) System.out.println("Unknown command: " + line.trim());
            driver.tick(1);
        }
        driver.disable(plugin);
        System.exit(0);
    }
}
