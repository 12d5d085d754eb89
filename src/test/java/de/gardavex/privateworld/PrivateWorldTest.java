package de.gardavex.privateworld;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.gardavex.multiworld.MultiWorldPlugin;
import de.gardavex.privateworld.gui.PwGui;
import de.gardavex.privateworld.model.PrivateWorld;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.server.StandInServer;

/** Each test starts the stand-in server in a new folder with both plugins and drives it by console lines. */
class PrivateWorldTest {
    @TempDir Path dir;
    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
    private StandInServer server;

    /** A plugin named MultiWorldSystem of another class. */
    public static class Impostor extends JavaPlugin {}

    private String start() throws Exception { return start(MultiWorldPlugin.class.getProtectionDomain().getCodeSource().getLocation()); }

    /** Loads the plugin after the given plugins, as the server loads plugins/; gives what it printed. */
    private String start(URL... plugins) throws Exception {
        buf.reset();
        server = new StandInServer(dir.toFile(), new PrintStream(buf, true, StandardCharsets.UTF_8));
        List<URL> jars = new ArrayList<>(List.of(plugins));
        jars.add(PrivateWorldPlugin.class.getProtectionDomain().getCodeSource().getLocation());
        server.loadPlugins(jars);
        return buf.toString(StandardCharsets.UTF_8);
    }

    private String run(String... lines) throws Exception {
        buf.reset();
        for (String l : lines) server.console(l);
        return buf.toString(StandardCharsets.UTF_8);
    }

    private String restart(String... lines) throws Exception {
        run("stop");
        start();
        return run(lines);
    }

    private void config(String yml) throws Exception {
        Path f = dir.resolve("plugins/PrivateWorldSystem/config.yml");
        Files.createDirectories(f.getParent());
        Files.writeString(f, yml);
    }

    private String data() throws Exception { return Files.readString(dir.resolve("plugins/PrivateWorldSystem/private_worlds.yml")); }

    private Player player(String name) { return Bukkit.getOfflinePlayer(name).getPlayer(); }

    private static void has(String out, String... parts) {
        for (String p : parts) assertTrue(out.contains(p), () -> "missing «" + p + "» in:\n" + out);
    }

    @Test
    void startWritesConfigAndStopSavesWorlds() throws Exception {
        has(start(), "[PrivateWorldSystem] INFO: PrivateWorldSystem aktiviert.");
        assertTrue(Files.readString(dir.resolve("plugins/PrivateWorldSystem/config.yml")).contains("world-prefix: private_"));
        run("join Steve", "cmd Steve pw create");
        Files.delete(dir.resolve("plugins/PrivateWorldSystem/private_worlds.yml"));
        run("stop");
        has(data(), "world: private_steve");
    }

    @Test
    void startWithoutMultiWorldSystemDisablesItself() throws Exception {
        Path impostor = Files.createDirectories(dir.resolve("impostor"));
        Files.writeString(impostor.resolve("plugin.yml"), "name: MultiWorldSystem\nmain: " + Impostor.class.getName());
        for (URL[] plugins : new URL[][] {{}, {impostor.toUri().toURL()}}) {
            String out = start(plugins);
            has(out, "SEVERE: MultiWorldSystem nicht gefunden! Plugin wird deaktiviert.", "Deaktiviere PrivateWorldSystem");
            assertFalse(out.contains("PrivateWorldSystem aktiviert."), out);
        }
    }

    @Test
    void mainMenuShowsCreateOrOwnerButtons() throws Exception {
        start();
        has(run("join Steve", "cmd Steve pw"), "Steve öffnet Menü \"» Deine Dimension\"", "  13: GRASS_BLOCK Erstellen");
        String out = run("cmd Steve pw create", "cmd Steve pw menu");
        has(out, "10: ENDER_PEARL Teleport | Welt: private_steve", "11: PLAYER_HEAD Freund einladen", "12: BARRIER Spieler kicken",
                "13: WRITABLE_BOOK Rechte verwalten | Mitglieder: 0", "14: OAK_DOOR Offen", "15: BOOK Besucher | Anzahl: 0",
                "16: NAME_TAG Weltname ändern | Aktuell: private_steve", "22: BEACON Spawnpunkt setzen");
    }

    @Test
    void createMakesOneWorldWithConfiguredPrefixAndLock() throws Exception {
        config("world-prefix: welt_\ndefault-locked: true\n");
        start();
        has(run("join Steve", "cmd Steve pw create", "cmd Steve pw create"), "[Steve] Welt erstellt: welt_steve", "[Steve] Du hast bereits eine Welt.");
        has(data(), "world: welt_steve", "locked: true");
        assertTrue(Files.isDirectory(dir.resolve("welt_steve")));
        run("stop");
        config("world-prefix: 'Welt '\n");
        start();
        has(run("join Alex", "cmd Alex pw create"), "[Alex] Fehler.");
    }

    @Test
    void tpTakesOwnerToWorldSpawn() throws Exception {
        start();
        has(run("join Steve", "cmd Steve pw tp"), "[Steve] Keine Welt.");
        has(run("cmd Steve pw create", "cmd Steve pw tp"), "Steve ist in private_steve 0.0 64.0 0.0");
        has(restart("join Steve", "cmd Steve pw tp"), "Steve ist in private_steve 0.0 64.0 0.0");
    }

    @Test
    void lockAndUnlockAreSaved() throws Exception {
        start();
        has(run("join Steve", "cmd Steve pw create", "cmd Steve pw lock"), "[Steve] Gesperrt.");
        has(data(), "locked: true");
        has(run("cmd Steve pw unlock"), "[Steve] Offen.");
        has(data(), "locked: false");
    }

    @Test
    void setspawnOnlyInsideOwnWorld() throws Exception {
        start();
        assertFalse(run("join Steve", "cmd Steve pw create", "cmd Steve pw setspawn").contains("Spawn"));
        has(run("cmd Steve pw tp", "move Steve 5 70 -3", "cmd Steve pw setspawn"), "Spawn von private_steve 5.0 70.0 -3.0", "[Steve] Spawn gesetzt.");
    }

    @Test
    void visitorsAndRenameCommands() throws Exception {
        start();
        has(run("join Steve", "cmd Steve pw visitors", "cmd Steve pw rename X"), "[Steve] Keine Welt.\n[Steve] Keine Welt.");
        run("cmd Steve pw create", "join Alex", "tp Alex private_steve");
        has(run("cmd Steve pw visitors"), "[Steve] Besucher:\n[Steve]  - Alex");
        has(run("cmd Steve pw rename"), "[Steve] Nutzung: /pw rename <Name>");
        has(run("cmd Steve pw rename Mein Reich", "cmd Steve pw"), "[Steve] Anzeigename gesetzt: Mein Reich", "Aktuell: Mein Reich");
    }

    @Test
    void refusals() throws Exception {
        start();
        has(run("pw"), "[Konsole] Nur Spieler.");
        has(run("join Steve", "cmd Steve pw fly"), "[Steve] Unbekannter Subbefehl.");
        has(run("perm Steve gardavex.privateworld.use false", "cmd Steve pw"), "[Steve] Keine Berechtigung.");
    }

    @Test
    void tabCompletionFiltersByLowerCasedPrefix() throws Exception {
        start();
        has(run("join Steve", "tab Steve pw LO", "tab Steve pw u", "tab Steve pw x", "tab Steve pw"),
                "[lock]", "[unlock]", "[]", "[tp, create, lock, unlock, visitors, rename, setspawn, menu]");
    }

    @Test
    void menuClicks() throws Exception {
        start();
        Player steve;
        run("join Steve", "join Alex", "cmd Steve pw");
        steve = player("Steve");
        InventoryClickEvent outside = new InventoryClickEvent(() -> Component.text("Truhe"), steve, 13);
        assertFalse(server.callEvent(outside).isCancelled());
        assertTrue(server.callEvent(new InventoryClickEvent(() -> Component.text(PwGui.TITLE_MAIN), steve, 50)).isCancelled());
        has(run("click Steve 13"), "[Steve] Welt erstellt: private_steve", "10: ENDER_PEARL Teleport");
        has(run("click Steve 22"), "[Steve] Du musst in deiner Welt sein.");
        has(run("click Steve 14"), "14: IRON_DOOR Gesperrt");
        has(run("click Steve 11"), "Steve schließt das Menü.", "[Steve] Spielername zum Einladen:");
        run("chat Steve Alex", "tp Alex private_steve", "cmd Steve pw");
        has(run("click Steve 13"), "[Steve] Mitglieder:\n[Steve]  - Alex");
        has(run("click Steve 12"), "[Steve] Spielername zum Kicken:");
        has(run("cmd Steve pw", "click Steve 16"), "[Steve] Neuer Weltname (intern bleibt gleich):");
        has(run("cmd Steve pw", "click Steve 15"), "[Steve] Besucher:");
        has(run("click Steve 10"), "Steve ist in private_steve", "Steve schließt das Menü.");
        has(run("cmd Steve pw", "click Steve 22"), "[Steve] Spawn gesetzt.");
    }

    @Test
    void chatAnswersInviteKickAndRenameOnce() throws Exception {
        start();
        run("join Steve", "join Alex", "cmd Steve pw create", "cmd Steve pw lock", "cmd Steve pw", "click Steve 11");
        String out = run("chat Steve Alex", "chat Steve Hallo");
        has(out, "[Steve] Alex eingeladen.", "<Steve> Hallo");
        assertFalse(out.contains("<Steve> Alex"), out);
        has(data(), "members:\n  - " + player("Alex").getUniqueId());
        has(run("tp Alex private_steve"), "Alex ist in private_steve");
        has(run("cmd Steve pw", "click Steve 12", "chat Steve Alex"), "Alex ist in world 0.0 64.0 0.0", "[Steve] Alex entfernt.");
        has(data(), "members: []");
        has(run("cmd Steve pw", "click Steve 16", "chat Steve Mein Reich", "cmd Steve pw"), "[Steve] Anzeigename gesetzt: Mein Reich", "Aktuell: Mein Reich");
    }

    @Test
    void renameKeepsTpSpawnAndLockAcrossRestart() throws Exception {
        start();
        run("join Steve", "cmd Steve pw create", "cmd Steve pw lock", "cmd Steve pw", "click Steve 16", "chat Steve Mein Reich");
        String out = restart("join Steve", "join Alex", "cmd Steve pw", "cmd Steve pw tp", "move Steve 1 2 3", "cmd Steve pw setspawn", "tp Alex private_steve");
        has(out, "Aktuell: Mein Reich", "Steve ist in private_steve", "[Steve] Spawn gesetzt.", "[Alex] Diese Welt ist privat.");
    }

    @Test
    void joinGivesTaggedItemUnlessDisabled() throws Exception {
        config("item-slot: 3\nitem-material: writable_book\nitem-name: '&dMenü'\n");
        start();
        has(run("join Steve"), "Steve erhält in Slot 3: WRITABLE_BOOK Menü");
        run("stop");
        config("give-item-on-join: false\nitem-material: NOPE\n");
        start();
        assertFalse(run("join Steve").contains("erhält"));
    }

    @Test
    void usingTaggedItemOpensMenu() throws Exception {
        start();
        run("join Steve");
        Player steve = player("Steve");
        assertFalse(server.callEvent(new PlayerInteractEvent(steve, new ItemStack(Material.COMPASS))).isCancelled());
        assertFalse(run("use Steve 0").contains("Menü"));
        assertTrue(server.callEvent(new PlayerInteractEvent(steve, steve.getInventory().getItem(8))).isCancelled());
        has(run("use Steve 8"), "Steve öffnet Menü \"» Deine Dimension\"");
    }

    @Test
    void worldAccessGuardsLockAndRecordsVisitors() throws Exception {
        start();
        run("join Steve", "join Alex", "join Bob", "cmd Steve pw create", "cmd Steve pw lock", "cmd Steve pw", "click Steve 11", "chat Steve Alex");
        has(run("tp Bob private_steve"), "[Bob] Diese Welt ist privat.", "Bob: Teleport nach private_steve abgebrochen.");
        has(run("tp Alex private_steve", "tp Steve private_steve", "cmd Steve pw unlock", "tp Bob private_steve"), "Bob ist in private_steve");
        has(data(), "visitors:\n  - " + player("Bob").getUniqueId());
        assertFalse(data().contains("visitors:\n  - " + player("Alex").getUniqueId()));
    }

    @Test
    void persistenceKeepsWorldsAndSkipsBadEntries() throws Exception {
        start();
        run("join Steve", "join Alex", "cmd Steve pw create", "cmd Steve pw lock", "cmd Steve pw", "click Steve 11", "chat Steve Alex", "cmd Steve pw unlock");
        run("join Bob", "tp Bob private_steve", "cmd Steve pw lock", "stop");
        Files.writeString(dir.resolve("plugins/PrivateWorldSystem/private_worlds.yml"), data() + "kein-uuid:\n  world: x\n");
        String out = restart("join Steve", "cmd Steve pw", "cmd Steve pw visitors", "click Steve 13");
        has(out, "Mitglieder: 1", "14: IRON_DOOR Gesperrt", "Anzahl: 1", "[Steve]  - Bob", "[Steve]  - Alex");
        run("stop");
        assertFalse(data().contains("kein-uuid"));
    }

    @Test
    void canEnterAllowsOwnerAndMembersAlwaysAndOthersWhileUnlocked() {
        UUID owner = UUID.randomUUID(), member = UUID.randomUUID(), other = UUID.randomUUID();
        PrivateWorld pw = new PrivateWorld(owner, "private_x");
        pw.getMembers().add(member);
        assertTrue(pw.canEnter(other));
        pw.setLocked(true);
        assertTrue(pw.canEnter(owner) && pw.canEnter(member));
        assertFalse(pw.canEnter(other));
    }
}
