/*
 * Checks the orbital strike plug-in end to end. Each test gets a fresh Server, loads the plug-in
 * from plugin.yml in load(), then types commands as the console or Steve and right-clicks through
 * Server.click. It then reads back the replies, the items in Steve's hands and the primed TNT the
 * world kept. Strike tests always call giveAndAim before click, because the rod must first be
 * given to an op and the view set on block (10, 63, 10). Nothing falls or explodes, so charge
 * positions and fuses are read exactly as spawned.
 */
package com.telrotec.orbitalstrike;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.PluginManager;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Loads the plug-in through plugin.yml into the stand-in server and drives it as Steve or the console. */
class OrbitalStrikeTest {
    /**
     * JUnit Jupiter builds a new instance for each test method by default, so every test gets its
     * own Server, world and Steve. The Server constructor also points Bukkit.getCurrentTick at
     * this server.
     */
    private final Server server = new Server();
    private final Player steve = server.getPlayer();
    /**
     * getInventory returns the player's own inventory object, so items set here are the ones click
     * and the command see.
     */
    private final PlayerInventory inventory = steve.getInventory();
    private final World world = server.getWorld();
    private String version;

    @BeforeEach
    void load() throws ReflectiveOperationException {
        // The version comes from plugin.yml through PluginMeta and is spliced into the expected
        // reply strings below.
        version = server.load().getPluginMeta().getVersion();
    }

    private List<String> run(CommandSender sender, String line) {
        // A sender's message list grows across every command, so it is cleared first and the
        // returned list holds only this line's replies.
        sender.getMessages().clear();
        server.dispatch(sender, line);
        return sender.getMessages();
    }

    /** Steve, made op, gets a rod and aims at the top of block (10, 63, 10). */
    private void giveAndAim(String type) {
        // Without op, the command's canUse fails and dispatch answers only "Unknown or incomplete
        // command", so no rod would be given.
        steve.setOp(true);
        server.dispatch(steve, "orbital give " + type);
        // From the eye at (0.5, 65.62, 0.5) the direction is (10, -1.62, 10), about 14.2 blocks to
        // the top face of block (10, 63, 10). Server.click traces only 5 blocks, and over that
        // reach the ray falls just 0.57 to y 65.05. The event is therefore RIGHT_CLICK_AIR.
        server.lookAt(10.5, 64, 10.5);
    }

    /** Steve right-clicks; the server tick then moves on. Returns the TNT spawned. */
    private List<TNTPrimed> click() {
        List<TNTPrimed> spawned = server.click();
        // The tick runs after the click, so a following click reads a later Bukkit.getCurrentTick
        // value.
        server.tick();
        return spawned;
    }

    private static Set<Integer> fuses(List<TNTPrimed> tnt) {
        // Collects the distinct fuse lengths; a set of size 1 means every charge shares one fuse.
        return tnt.stream().map(TNTPrimed::getFuseTicks).collect(Collectors.toSet());
    }

    private static int damage(ItemStack rod) {
        // This throws ClassCastException if the rod's meta is not Damageable.
        return ((Damageable) rod.getItemMeta()).getDamage();
    }

    @Test
    void enableRegistersPermissionsAndAllThreeLabels() {
        PluginManager pm = server.getPluginManager();
        assertEquals(PermissionDefault.OP, pm.getPermission("orbitalstrike.admin").getDefault());
        assertEquals(PermissionDefault.TRUE, pm.getPermission("orbitalstrike.use").getDefault());
        // orbitalstrike.* is off by default; once granted, it turns on both admin and use through
        // its children map.
        Permission all = pm.getPermission("orbitalstrike.*");
        assertEquals(PermissionDefault.FALSE, all.getDefault());
        assertEquals(Map.of("orbitalstrike.admin", true, "orbitalstrike.use", true), all.getChildren());
        // The console passes every canUse, so each bare label must reach the same command and
        // answer first with the coloured version line.
        for (String label : List.of("orbital", "ocannon", "oc5")) {
            assertEquals(ChatColor.LIGHT_PURPLE + "Orbital cannon " + ChatColor.WHITE + version,
                    run(server.getConsole(), label).get(0));
        }
    }

    @Test
    void orbitalAnswersUsageVersionReloadAndUnknownWords() {
        CommandSender console = server.getConsole();
        assertEquals(4, run(console, "orbital").size());
        // "VERSION" in capitals still matches, so subcommand words are compared without regard to
        // case.
        assertEquals(List.of(ChatColor.GRAY + "Orbital cannon v" + version + " — built for Paper 1.21.x"),
                run(console, "orbital VERSION"));
        assertEquals(List.of(ChatColor.YELLOW + "No config file — nothing to reload."), run(console, "orbital reload"));
        assertEquals(List.of(ChatColor.GRAY + "Usage: /orbital give <nuke|stab>"), run(console, "orbital fire"));
    }

    @Test
    void giveNukeAndStabPutTaggedRodsWithTwoUsesInTheHand() {
        steve.setOp(true);
        Map<String, String> names = Map.of(
                "nuke", "§c§lOrbital§r §8· §7Skyforge §8· §fNuke",
                "stab", "§5§lOrbital§r §8· §7Skyforge §8· §fStab");
        // With post-increment, nuke is compared with tag byte 1 and stab with 2.
        byte type = 1;
        for (String kind : List.of("nuke", "stab")) {
            // The hand is emptied before each give so that the assertions read the rod just given.
            inventory.setItemInMainHand(ItemStack.empty());
            run(steve, "orbital give " + kind);
            ItemStack rod = inventory.getItemInMainHand();
            assertEquals(Material.FISHING_ROD, rod.getType());
            assertEquals(names.get(kind), rod.getItemMeta().getDisplayName());
            assertEquals(type++, rod.getItemMeta().getPersistentDataContainer()
                    .get(new NamespacedKey("orbitalstrike", "rod_type"), PersistentDataType.BYTE));
            // FISHING_ROD has a max durability of 64 here, so two uses left means damage 62.
            assertEquals(2, rod.getType().getMaxDurability() - damage(rod));
        }
    }

    @Test
    void tabCompletesSubcommandsThenRodTypes() {
        steve.setOp(true);
        // List.copyOf keeps the command's order, so the order of suggestions is asserted too; the
        // trailing space makes an empty last word.
        assertEquals(List.of("give", "reload", "version"), List.copyOf(server.suggest(steve, "orbital ")));
        assertEquals(List.of("nuke", "stab"), List.copyOf(server.suggest(steve, "orbital give ")));
    }

    @Test
    void nukeRodDropsRingsHighAboveTheAimedBlockWithOneFuse() {
        giveAndAim("nuke");
        List<TNTPrimed> tnt = click();
        // With 577 charges, the first sits on the aimed column (10.5, 10.5) and all sit at y 135,
        // which is the aimed block's y 63 plus 72. The farthest charge is 22 blocks from that
        // centre horizontally.
        assertEquals(577, tnt.size());
        Location centre = tnt.get(0).getLocation();
        assertEquals(10.5, centre.getX());
        assertEquals(10.5, centre.getZ());
        assertTrue(tnt.stream().allMatch(t -> t.getLocation().getY() == 63 + 72));
        double farthest = tnt.stream().mapToDouble(t -> Math.hypot(
                t.getLocation().getX() - 10.5, t.getLocation().getZ() - 10.5)).max().orElseThrow();
        assertEquals(22, farthest, 1e-9);
        assertEquals(1, fuses(tnt).size());
    }

    @Test
    void stabRodDropsAColumnFromBuildHeightToTheFloorWithOneFuse() {
        giveAndAim("stab");
        List<TNTPrimed> tnt = click();
        // With 800 charges, only the ends are checked. The first must be exactly 319, one below
        // the world's max height of 320. The last is compared within 1e-9 of the min height -64,
        // which allows for rounding in a computed height.
        assertEquals(800, tnt.size());
        assertTrue(tnt.stream().allMatch(t -> t.getLocation().getX() == 10.5 && t.getLocation().getZ() == 10.5));
        assertEquals(319, tnt.get(0).getLocation().getY());
        assertEquals(-64, tnt.get(799).getLocation().getY(), 1e-9);
        assertEquals(1, fuses(tnt).size());
    }

    @Test
    void aRodWearsOnTheFirstStrikeAndBreaksOnTheSecond() {
        giveAndAim("stab");
        click();
        // The new rod starts at damage 62 of 64, so one strike brings it to 63. The second strike
        // empties the hand, and Player.playSound logs the break sound as a message.
        assertEquals(63, damage(inventory.getItemInMainHand()));
        click();
        assertEquals(Material.AIR, inventory.getItemInMainHand().getType());
        assertTrue(steve.getMessages().contains("[sound] ENTITY_ITEM_BREAK"));
    }

    @Test
    void playersWithoutAdminAreRefusedAndGetNoSuggestions() {
        // Steve is not op, so canUse fails. Server.suggest never calls canUse, so the empty list
        // comes from the command's own suggest.
        assertEquals(List.of("Unknown or incomplete command"), run(steve, "orbital version"));
        assertEquals(List.of(), List.copyOf(server.suggest(steve, "orbital ")));
    }

    @Test
    void giveNeedsAPlayerAndAKnownTypeInAnyCase() {
        // The console passes every permission check, yet give still refuses it.
        assertEquals(List.of(ChatColor.RED + "From console use other tools; in-game operators run /orbital give."),
                run(server.getConsole(), "orbital give nuke"));
        steve.setOp(true);
        assertEquals(ChatColor.GRAY + "Usage: /orbital give nuke|stab", run(steve, "orbital give").get(0));
        assertEquals(List.of(ChatColor.RED + "Use nuke or stab."), run(steve, "orbital give bomb"));
        // Neither the usage reply nor the unknown type put anything in the hand.
        assertEquals(Material.AIR, inventory.getItemInMainHand().getType());
        run(steve, "orbital give NUKE");
        assertEquals(Material.FISHING_ROD, inventory.getItemInMainHand().getType());
    }

    @Test
    void aimingAtTheSkyStrikesNothingAndKeepsTheRod() {
        giveAndAim("nuke");
        // Looking straight up from the eye, no solid block lies above the floor top at y 63. The
        // test expects no TNT, a red reply and damage still at 62, so no use was spent.
        server.lookAt(10.5, 200, 10.5);
        assertEquals(List.of(), click());
        assertTrue(steve.getMessages().contains(ChatColor.RED + "Aim at a block."));
        assertEquals(62, damage(inventory.getItemInMainHand()));
    }

    @Test
    void leftClicksPlayersWithoutUseAndPlainRodsDoNothing() {
        giveAndAim("nuke");
        // This left click is sent straight to the plug-in and its result is not captured; the
        // final getSpawned check confirms it spawned nothing.
        server.getPluginManager().callEvent(new PlayerInteractEvent(
                steve, Action.LEFT_CLICK_BLOCK, inventory.getItemInMainHand(), EquipmentSlot.HAND));
        steve.setPermission("orbitalstrike.use", false);
        assertEquals(List.of(), click());
        steve.setPermission("orbitalstrike.use", true);
        // This is a plain rod without the rod_type tag.
        inventory.setItemInMainHand(new ItemStack(Material.FISHING_ROD));
        assertEquals(List.of(), click());
        assertEquals(List.of(), world.getSpawned());
    }

    @Test
    void rodsInBothHandsStrikeOnceATick() {
        giveAndAim("stab");
        // The stab rod moves to the off hand and a nuke rod is given into the main hand. One click
        // fires both hands in the same tick, and only the nuke's 577 charges appear, leaving the
        // off-hand rod at damage 62.
        inventory.setItemInOffHand(inventory.getItemInMainHand());
        inventory.setItemInMainHand(ItemStack.empty());
        server.dispatch(steve, "orbital give nuke");
        assertEquals(577, click().size());
        assertEquals(63, damage(inventory.getItemInMainHand()));
        assertEquals(62, damage(inventory.getItemInOffHand()));
    }

    @Test
    void nukeChargesOverUnevenGroundShareOneFuse() {
        // A stone roof at y 90 over x 11 to 33 and z -12 to 33 covers the half of the radius-22
        // ring with x of 11 or more. getHighestBlockYAt gives 90 there but 63 elsewhere, and all
        // charges must still share one fuse.
        for (int x = 11; x <= 33; x++) {
            for (int z = -12; z <= 33; z++) {
                world.getBlockAt(x, 90, z).setType(Material.STONE);
            }
        }
        giveAndAim("nuke");
        List<TNTPrimed> tnt = click();
        assertEquals(577, tnt.size());
        assertEquals(1, fuses(tnt).size());
    }

    @Test
    void aClickAnotherHandlerCancelledStillStrikes() {
        server.getPluginManager().registerEvents(new Listener() {
            // LOW runs before NORMAL and later priorities, so the event is already cancelled when
            // handlers at those priorities see it.
            @EventHandler(priority = EventPriority.LOW)
            public void cancel(PlayerInteractEvent event) {
                event.setCancelled(true);
            }
        }, null);
        giveAndAim("nuke");
        assertEquals(577, click().size());
    }
}
