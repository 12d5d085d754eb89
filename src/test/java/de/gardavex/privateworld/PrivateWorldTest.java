/*
 * Drives the PrivateWorldSystem plugin end to end through a StandInServer and checks the captured
 * console text and the saved private_worlds.yml. The server writes its output through a
 * PrintStream into buf, and start and run each reset buf first, so each returns only the text of
 * its own step. A run line "restart" stops the server and starts it again over the same temp
 * folder, so config.yml and saved worlds carry over while players must join again. start must come
 * before run, player or server.callEvent, as server stays null until then.
 */
package de.gardavex.privateworld;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.gardavex.multiworld.MultiWorldPlugin;
import de.gardavex.privateworld.gui.PwGui;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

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

/** Each test starts the stand-in server in a new folder with both plugins and plays it by console lines. */
class PrivateWorldTest {
    /**
     * JUnit gives each test a new empty folder; it is the server root, so config.yml and
     * private_worlds.yml live under plugins/PrivateWorldSystem in it.
     */
    @TempDir Path dir;
    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
    /**
     * Replaced on each start, including the one a restart inside run makes.
     */
    private StandInServer server;

    /**
     * Named as main class in the plugin.yml that startWithoutMultiWorldSystemDisablesItself
     * writes, so a plugin called MultiWorldSystem loads that is not a MultiWorldPlugin.
     */
    public static class Impostor extends JavaPlugin {}

    /**
     * Loads MultiWorldSystem from wherever MultiWorldPlugin's class came from, its jar or classes
     * folder, so the dependency is present.
     */
    private String start() throws Exception { return start(MultiWorldPlugin.class.getProtectionDomain().getCodeSource().getLocation()); }

    private String start(URL... plugins) throws Exception {
        buf.reset();
        // Autoflush makes each line reach buf at once; the charset must match the decoding at the
        // end, as expected messages contain umlauts.
        server = new StandInServer(dir.toFile(), new PrintStream(buf, true, "UTF-8"));
        List<URL> jars = new ArrayList<>(List.of(plugins));
        // PrivateWorldSystem is always loaded, after the given plugins; with no URLs it loads
        // alone.
        jars.add(PrivateWorldPlugin.class.getProtectionDomain().getCodeSource().getLocation());
        server.loadPlugins(jars);
        return buf.toString("UTF-8");
    }

    /** Runs console lines; "restart" stops the server and starts it again in the same folder. */
    private String run(String... lines) throws Exception {
        buf.reset();
        // A restart calls start only when the stop line returns false; start then clears buf, so
        // output of earlier lines in the same call is dropped, and it loads the default plugin
        // pair whatever the test began with.
        for (String l : lines) if (!l.equals("restart")) server.console(l); else if (!server.console("stop")) start();
        return buf.toString("UTF-8");
    }

    /**
     * Replaces the whole file, so keys from an earlier call are gone; the plugin reads it when
     * started, hence tests write it before start or before a restart.
     */
    private void config(String yml) throws Exception {
        Files.createDirectories(dir.resolve("plugins/PrivateWorldSystem"));
        Files.writeString(dir.resolve("plugins/PrivateWorldSystem/config.yml"), yml);
    }

    /**
     * Throws NoSuchFileException while nothing has been saved yet.
     */
    private String data() throws Exception { return Files.readString(dir.resolve("plugins/PrivateWorldSystem/private_worlds.yml")); }

    /**
     * Null when no one of that name is online, since getPlayer gives null then.
     */
    private Player player(String name) { return Bukkit.getOfflinePlayer(name).getPlayer(); }

    /**
     * Each part is searched on its own, so parts may appear in any order; a part holding a line
     * break pins consecutive lines.
     */
    private static void has(String out, String... parts) {
        for (String p : parts) assertTrue(out.contains(p), p + " missing in:\n" + out);
    }

    @Test
    void startWritesConfigAndStopSavesWorlds() throws Exception {
        has(start(), "[PrivateWorldSystem] INFO: PrivateWorldSystem aktiviert.");
        assertTrue(Files.exists(dir.resolve("plugins/PrivateWorldSystem/config.yml")));
        run("join Steve", "cmd Steve pw create");
        // Deleting the file after create shows that stop writes it again, rather than the file
        // surviving from create.
        Files.delete(dir.resolve("plugins/PrivateWorldSystem/private_worlds.yml"));
        run("stop");
        has(data(), "world: private_steve");
    }

    @Test
    void startWithoutMultiWorldSystemDisablesItself() throws Exception {
        Path impostor = Files.createDirectories(dir.resolve("impostor"));
        Files.writeString(impostor.resolve("plugin.yml"), "name: MultiWorldSystem\nmain: " + Impostor.class.getName());
        // Runs twice in the same folder: with no MultiWorldSystem at all, then with a plugin of
        // that name whose main class is Impostor; both must end disabled.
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
        // Once a world exists, slots 10 to 16 and 22 hold owner buttons instead of the create
        // button in slot 13; the world shows under its internal name until renamed.
        has(run("cmd Steve pw create", "cmd Steve pw menu"), "10: ENDER_PEARL Teleport | Welt: private_steve", "11: PLAYER_HEAD", "12: BARRIER",
                "13: WRITABLE_BOOK Rechte verwalten | Mitglieder: 0", "14: OAK_DOOR Offen", "15: BOOK Besucher | Anzahl: 0",
                "16: NAME_TAG Weltname ändern | Aktuell: private_steve", "22: BEACON");
    }

    @Test
    void createMakesOneWorldWithConfiguredPrefixAndLock() throws Exception {
        config("world-prefix: welt_\ndefault-locked: true\n");
        start();
        // A second create must refuse rather than make another world.
        has(run("join Steve", "cmd Steve pw create", "cmd Steve pw create"), "[Steve] Welt erstellt: welt_steve", "[Steve] Du hast bereits eine Welt.");
        has(data(), "world: welt_steve", "locked: true");
        // With a prefix holding a space, create must report an error; default-locked is no longer
        // in this file, and only the restart makes the plugin read it.
        config("world-prefix: 'Welt '\n");
        has(run("restart", "join Alex", "cmd Alex pw create"), "[Alex] Fehler.");
    }

    @Test
    void tpTakesOwnerToWorldSpawn() throws Exception {
        start();
        has(run("join Steve", "cmd Steve pw tp"), "[Steve] Keine Welt.");
        // With no setspawn run, 0.0 64.0 0.0 is the spawn a new world has here.
        has(run("cmd Steve pw create", "cmd Steve pw tp"), "Steve ist in private_steve 0.0 64.0 0.0");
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
        // Outside its own world setspawn must change nothing: no output containing Spawn at all,
        // neither the server's spawn line nor the success message.
        assertFalse(run("join Steve", "cmd Steve pw create", "cmd Steve pw setspawn").contains("Spawn"));
        has(run("cmd Steve pw tp", "move Steve 5 70 -3", "cmd Steve pw setspawn"), "Spawn von private_steve 5.0 70.0 -3.0", "[Steve] Spawn gesetzt.");
    }

    @Test
    void visitorsAndRenameCommands() throws Exception {
        start();
        has(run("join Steve", "cmd Steve pw visitors", "cmd Steve pw rename X"), "[Steve] Keine Welt.\n[Steve] Keine Welt.");
        run("cmd Steve pw create", "join Alex", "tp Alex private_steve");
        // Alex teleporting into the world is what records him as a visitor.
        has(run("cmd Steve pw visitors"), "[Steve] Besucher:\n[Steve]  - Alex");
        has(run("cmd Steve pw rename"), "[Steve] Nutzung: /pw rename <Name>");
        // The words after rename are joined with a space into the display name, which the menu
        // then shows.
        has(run("cmd Steve pw rename Mein Reich", "cmd Steve pw"), "[Steve] Anzeigename gesetzt: Mein Reich", "Aktuell: Mein Reich");
    }

    @Test
    void refusals() throws Exception {
        start();
        // A line without cmd is sent by the console, which is not a player.
        has(run("pw"), "[Konsole] Nur Spieler.");
        has(run("join Steve", "cmd Steve pw fly"), "[Steve] Unbekannter Subbefehl.");
        has(run("perm Steve gardavex.privateworld.use false", "cmd Steve pw"), "[Steve] Keine Berechtigung.");
    }

    @Test
    void tabCompletionFiltersByLowerCasedPrefix() throws Exception {
        start();
        // LO matches lock only after lower-casing; the three expected lines are the three results
        // in order, the last listing every subcommand in a fixed order.
        has(run("join Steve", "tab Steve pw LO", "tab Steve pw x", "tab Steve pw"), "[lock]\n[]\n[tp, create, lock, unlock, visitors, rename, setspawn, menu]");
    }

    @Test
    void menuClicks() throws Exception {
        start();
        run("join Steve", "cmd Steve pw");
        Player steve = player("Steve");
        // A click under another title is left alone; under the main menu title it is cancelled
        // even in slot 50, which holds none of the listed buttons.
        assertFalse(server.callEvent(new InventoryClickEvent(() -> Component.text("Truhe"), steve, 13)).isCancelled());
        assertTrue(server.callEvent(new InventoryClickEvent(() -> Component.text(PwGui.TITLE_MAIN), steve, 50)).isCancelled());
        // Clicking 13 creates the world, so the reopened menu has owner buttons; 22 refuses
        // outside the world, 14 flips the door to locked, and 11 closes the menu to ask for a name
        // in chat.
        has(run("click Steve 13", "click Steve 22", "click Steve 14", "click Steve 11"), "[Steve] Welt erstellt: private_steve", "10: ENDER_PEARL",
                "[Steve] Du musst in deiner Welt sein.", "14: IRON_DOOR Gesperrt", "Steve schließt das Menü.\n[Steve] Spielername zum Einladen:");
        // The chat line answers the invite prompt; then 13 lists members, 15 visitors, 12 asks
        // whom to kick and 16 asks for a new name.
        has(run("chat Steve Alex", "cmd Steve pw", "click Steve 13", "click Steve 15", "click Steve 12", "cmd Steve pw", "click Steve 16"),
                "[Steve] Mitglieder:\n[Steve]  - Alex", "[Steve] Besucher:", "[Steve] Spielername zum Kicken:", "[Steve] Neuer Weltname (intern bleibt gleich):");
        // 10 teleports into the world, after which 22 sets the spawn there.
        has(run("cmd Steve pw", "click Steve 10", "cmd Steve pw", "click Steve 22"), "Steve ist in private_steve", "[Steve] Spawn gesetzt.");
    }

    @Test
    void chatAnswersInviteKickAndRenameOnce() throws Exception {
        start();
        run("join Steve", "join Alex", "cmd Steve pw create", "cmd Steve pw", "click Steve 11");
        // Only the first chat line after the prompt is taken: Alex is consumed and not broadcast,
        // while Hallo goes out as normal chat.
        String out = run("chat Steve Alex", "chat Steve Hallo");
        has(out, "[Steve] Alex eingeladen.", "<Steve> Hallo");
        assertFalse(out.contains("<Steve> Alex"), out);
        // Members are saved by UUID, not by name.
        has(data(), "members:\n  - " + player("Alex").getUniqueId());
        run("tp Alex private_steve", "cmd Steve pw", "click Steve 12");
        // Kicking moves Alex out to world at 0 64 0 and leaves an empty member list.
        has(run("chat Steve Alex"), "Alex ist in world 0.0 64.0 0.0", "[Steve] Alex entfernt.");
        has(data(), "members: []");
        has(run("cmd Steve pw", "click Steve 16", "chat Steve Mein Reich"), "[Steve] Anzeigename gesetzt: Mein Reich");
        has(data(), "name: Mein Reich");
    }

    @Test
    void renameKeepsTpSpawnAndLockAcrossRestart() throws Exception {
        start();
        run("join Steve", "cmd Steve pw create", "cmd Steve pw lock", "cmd Steve pw", "click Steve 16", "chat Steve Mein Reich");
        // After the restart both players must join again; display name, lock and teleport target
        // survive, so Alex, not a member, is refused.
        has(run("restart", "join Steve", "join Alex", "cmd Steve pw", "cmd Steve pw tp", "move Steve 1 2 3", "cmd Steve pw setspawn", "tp Alex private_steve"),
                "Aktuell: Mein Reich", "Steve ist in private_steve", "[Steve] Spawn gesetzt.", "[Alex] Diese Welt ist privat.");
    }

    @Test
    void joinGivesTaggedItemUnlessDisabled() throws Exception {
        // The material is given in lower case; the expected line shows the name without its
        // leading &d code.
        config("item-slot: 3\nitem-material: writable_book\nitem-name: '&dMenü'\n");
        start();
        has(run("join Steve"), "Steve erhält in Slot 3: WRITABLE_BOOK Menü");
        // Rewriting config.yml drops the other keys; only the restart makes the plugin read it.
        config("give-item-on-join: false\n");
        assertFalse(run("restart", "join Steve").contains("erhält"));
    }

    @Test
    void usingTaggedItemOpensMenu() throws Exception {
        start();
        run("join Steve");
        Player steve = player("Steve");
        // An item without the plugin's tag is ignored: the event stays uncancelled and slot 0
        // opens no menu; the item in slot 8, given on join with default settings, is tagged.
        assertFalse(server.callEvent(new PlayerInteractEvent(steve, new ItemStack(Material.COMPASS))).isCancelled());
        assertFalse(run("use Steve 0").contains("Menü"));
        assertTrue(server.callEvent(new PlayerInteractEvent(steve, steve.getInventory().getItem(8))).isCancelled());
        has(run("use Steve 8"), "Steve öffnet Menü \"» Deine Dimension\"");
    }

    @Test
    void worldAccessGuardsLockAndRecordsVisitors() throws Exception {
        start();
        run("join Steve", "join Alex", "join Bob", "cmd Steve pw create", "cmd Steve pw lock", "cmd Steve pw", "click Steve 11", "chat Steve Alex");
        // Bob is neither owner nor member, so the locked world refuses him and cancels the
        // teleport.
        has(run("tp Bob private_steve"), "[Bob] Diese Welt ist privat.", "Bob: Teleport nach private_steve abgebrochen.");
        // Member and owner may enter the locked world; once unlocked, Bob may too.
        has(run("tp Alex private_steve", "tp Steve private_steve", "cmd Steve pw unlock", "tp Bob private_steve"), "Bob ist in private_steve");
        // Bob is saved by UUID as the first visitor entry.
        has(data(), "visitors:\n  - " + player("Bob").getUniqueId() + "\n");
    }

    @Test
    void persistenceKeepsWorldsAndSkipsBadEntries() throws Exception {
        start();
        // Alex never joined, yet the invite by name stores him; the file now holds a locked world
        // with one member and one visitor.
        run("join Steve", "join Bob", "cmd Steve pw create", "tp Bob private_steve", "cmd Steve pw lock", "cmd Steve pw", "click Steve 11", "chat Steve Alex", "stop");
        // The data is read before it is overwritten: the file gains a top entry whose key is no
        // UUID, and each key ending in s before a line break, here the member and visitor lists,
        // gets a first item that is no UUID.
        Files.writeString(dir.resolve("plugins/PrivateWorldSystem/private_worlds.yml"), "kein-uuid:\n  world: x\n" + data().replace("s:\n", "s:\n  - kaputt\n"));
        start();
        // The bad entries are skipped: still one member, one visitor, and the world still locked.
        has(run("join Steve", "cmd Steve pw", "click Steve 13", "click Steve 15"), "Mitglieder: 1", "IRON_DOOR", "Anzahl: 1", "[Steve]  - Alex", "[Steve]  - Bob");
        run("stop");
        // The entry with the non-UUID key is not written back on stop.
        assertFalse(data().contains("kein-uuid"));
    }
}
