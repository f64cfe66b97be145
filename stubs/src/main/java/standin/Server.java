// Stand-in server: the host's part of Minecraft with Forge, reduced to a loop that reads lines
// (see the README). Loaded by Launcher's class loader, with the stand-ins and the mod.
package standin;

import com.atsuishio.superbwarfare.entity.vehicle.DroneEntity;
import com.atsuishio.superbwarfare.event.ClientEventHandler;
import com.atsuishio.superbwarfare.init.ModItems;
import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Acts as the Minecraft server for the mod, driven by lines on standard input: bare commands
 * change the shared worlds, players and drones, and other lines name an online player and an
 * action, each posting Forge events. Time passes only on tick lines, and the first player to join
 * is also this process's one client.
 */
public final class Server {
    private static final ServerLevel OVERWORLD = new ServerLevel("overworld");
    private static final ServerLevel NETHER = new ServerLevel("the_nether");
    private static final Map<String, ServerPlayer> PLAYERS = new LinkedHashMap<>();
    private static final List<DroneEntity> DRONES = new ArrayList<>();
    private static final CommandDispatcher<CommandSourceStack> DISPATCHER = new CommandDispatcher<>();
    /** Players' saved data; also in the world folder, if one is given. */
    private static final Map<String, byte[]> SAVED = new HashMap<>();
    private static Path world;
    /** The player of the one client that runs in this process: the first to join. */
    private static Player client;

    public static void main(String[] args) throws Exception {
        world = args.length > 1 ? Path.of(args[1]) : null;
        loadMod(Path.of(args[0]));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(DISPATCHER));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String clientState = ClientEventHandler.describe();
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            String[] words = line.trim().split("\\s+");
            try {
                if (!run(words, line)) return;
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            if (!clientState.equals(ClientEventHandler.describe())) {
                System.out.println("[client] " + (clientState = ClientEventHandler.describe()));
            }
        }
        // End of input without stop: as a crash, nothing more is posted or saved.
    }

    /** Constructs the @Mod classes, then registers the @Mod.EventBusSubscriber classes, as Forge does. */
    private static void loadMod(Path mod) throws Exception {
        Path root = Files.isDirectory(mod) ? mod : FileSystems.newFileSystem(mod).getPath("/");
        List<Class<?>> types = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replaceAll("\\.class$", "").replace('/', '.');
                if (Launcher.MIXIN_PACKAGES.stream().noneMatch(p -> name.startsWith(p + "."))) {
                    types.add(Class.forName(name, false, Server.class.getClassLoader()));
                }
            }
        }
        for (Class<?> type : types) if (type.isAnnotationPresent(Mod.class)) type.getConstructor().newInstance();
        // Every subscriber class goes on the Forge bus with no check of its bus or Dist settings,
        // unlike Forge, which registers each by the annotation's bus and side.
        for (Class<?> type : types) if (type.isAnnotationPresent(Mod.EventBusSubscriber.class)) MinecraftForge.EVENT_BUS.register(type);
    }

    private static boolean run(String[] words, String line) throws Exception {
        switch (words[0]) {
            case "join" -> join(words[1], vec(words, 2));
            case "leave" -> {
                ServerPlayer player = player(words[1]);
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
                save(player);
                player.removed = true;
                player.level.entities.remove(player);
                PLAYERS.remove(words[1]);
            }
            case "drone" -> {
                Vec3 centre = vec(words, 1);
                DroneEntity drone = new DroneEntity(OVERWORLD, centre.f_82479_, centre.f_82480_, centre.f_82481_);
                OVERWORLD.entities.add(drone);
                DRONES.add(drone);
                System.out.println("#" + DRONES.size() + " " + drone.m_20149_());
            }
            case "drones" -> {
                for (int i = 0; i < DRONES.size(); i++) {
                    DroneEntity drone = DRONES.get(i);
                    System.out.println("#" + (i + 1) + " " + drone.m_20149_()
                            + " LINKED=" + drone.m_20088_().m_135370_(DroneEntity.LINKED)
                            + " CONTROLLER=" + drone.m_20088_().m_135370_(DroneEntity.CONTROLLER) + " " + drone.input());
                }
            }
            case "block" -> {
                Vec3 at = vec(words, 1);
                OVERWORLD.blocks.add(new int[] {(int) Math.floor(at.f_82479_), (int) Math.floor(at.f_82480_), (int) Math.floor(at.f_82481_)});
            }
            case "tick" -> {
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    OVERWORLD.time++;
                    NETHER.time++;
                    for (ServerPlayer player : List.copyOf(PLAYERS.values())) {
                        for (TickEvent.Phase phase : TickEvent.Phase.values()) {
                            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(phase, player));
                        }
                    }
                }
                for (ServerPlayer player : PLAYERS.values()) save(player);
            }
            case "stop" -> {
                MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent());
                for (ServerPlayer player : PLAYERS.values()) save(player);
                return false;
            }
            default -> playerLine(player(words[0]), words, line);
        }
        return true;
    }

    private static void playerLine(ServerPlayer player, String[] words, String line) {
        if (words[1].startsWith("/")) {
            String command = line.substring(line.indexOf('/') + 1);
            try {
                System.out.println(player.name + " /" + command + ": result " + DISPATCHER.execute(command, new CommandSourceStack(player)));
            } catch (IllegalArgumentException e) {
                System.out.println(player.name + " /" + command + ": error: " + e.getMessage());
            }
            return;
        }
        switch (words[1]) {
            case "look" -> {
                Vec3 eye = player.m_146892_();
                Vec3 target = vec(words, 2);
                double x = target.f_82479_ - eye.f_82479_;
                double y = target.f_82480_ - eye.f_82480_;
                double z = target.f_82481_ - eye.f_82481_;
                double length = Math.sqrt(x * x + y * y + z * z);
                player.look = new Vec3(x / length, y / length, z / length);
            }
            case "hand" -> {
                System.out.println(player.name + " hand: " + player.m_21205_());
                if (client != null && client.m_20149_().equals(player.m_20149_())) {
                    client.mainHand = player.mainHand;
                    System.out.println(player.name + " hand (client): " + client.m_21205_());
                }
            }
            case "monitor" -> {
                DroneEntity drone = DRONES.get(Integer.parseInt(words[2]) - 1);
                ItemStack monitor = new ItemStack(ModItems.MONITOR.get());
                CompoundTag tag = monitor.m_41784_();
                tag.m_128379_("Linked", true);
                tag.m_128359_("LinkedDrone", drone.m_20149_());
                tag.m_128379_("Using", true);
                player.mainHand = monitor;
                drone.m_20088_().m_135381_(DroneEntity.LINKED, true);
                drone.m_20088_().m_135381_(DroneEntity.CONTROLLER, player.m_20149_());
            }
            // Only the event is posted, so the player neither dies nor respawns, unlike Minecraft,
            // which does both when the event is not canceled.
            case "die" -> MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(player));
            case "travel" -> {
                // No EntityTravelToDimensionEvent is posted and the position is kept, unlike
                // Forge, which posts that event first.
                Level to = player.level == OVERWORLD ? NETHER : OVERWORLD;
                player.level.entities.remove(player);
                to.entities.add(player);
                player.level = to;
                System.out.println(player.name + " is now in " + to.name);
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
            }
            default -> throw new IllegalArgumentException("unknown line: " + line);
        }
    }

    /** Logs a player in, with the UUID and persistent data saved in the world, if any. */
    private static void join(String name, Vec3 pos) throws Exception {
        Path file = world == null ? null : world.resolve(name + ".dat");
        byte[] saved = file != null && Files.exists(file) ? Files.readAllBytes(file) : SAVED.get(name);
        // A player with no saved data gets a random UUID, unlike Minecraft, which takes it from
        // the player's profile.
        UUID uuid = UUID.randomUUID();
        CompoundTag data = new CompoundTag();
        if (saved != null) {
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(saved))) {
                uuid = (UUID) in.readObject();
                data = (CompoundTag) in.readObject();
            }
        }
        ServerPlayer player = new ServerPlayer(OVERWORLD, uuid, name);
        player.persistentData = data;
        player.pos = pos;
        OVERWORLD.entities.add(player);
        PLAYERS.put(name, player);
        if (client == null) {
            client = new Player(null, uuid, name);
            Minecraft.m_91087_().playerId = uuid.toString();
        }
        System.out.println(name + " joined: " + uuid);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /**
     * Saves only the UUID and persistent data with Java serialization, in a file named by player
     * name, unlike Minecraft, which writes the whole player NBT to a file named by UUID.
     */
    private static void save(ServerPlayer player) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(UUID.fromString(player.m_20149_()));
            out.writeObject(player.getPersistentData());
        }
        SAVED.put(player.name, bytes.toByteArray());
        if (world != null) Files.write(Files.createDirectories(world).resolve(player.name + ".dat"), bytes.toByteArray());
    }

    private static ServerPlayer player(String name) {
        ServerPlayer player = PLAYERS.get(name);
        if (player == null) throw new IllegalArgumentException("no player " + name + " online");
        return player;
    }

    private static Vec3 vec(String[] words, int from) {
        return new Vec3(Double.parseDouble(words[from]), Double.parseDouble(words[from + 1]), Double.parseDouble(words[from + 2]));
    }
}
