/*
 * Runs the player-facing voucher commands. They check, give and adjust voucher balances, list
 * types and help, toggle the Superpick, Thunderpunch and protection modes, and spend Teleport,
 * Heal, Timeshift and Sunshine vouchers. Every handler takes the calling Player and its arguments.
 * It reads and writes state held on the shared plugin object, such as balances, type descriptions,
 * mode sets and cooldown tables, and goes through voucherManager for amounts, permission checks
 * and starting cooldowns. A consumable command ends in one of three outcomes: it spends one
 * voucher, it runs free for holders of the Vouchers.free permission, or it reports the caller is
 * out, and a positive cooldown time then starts a cooldown.
 */
package solrelin.Vouchers;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class CommandHandler {
    /**
     * Shared plugin instance, set once in the constructor, through which every handler reaches the
     * voucher database, type table, mode sets, cooldown tables, colour prefixes and
     * voucherManager.
     */
    Vouchers plugin;
    
    public CommandHandler(Vouchers plugin) {
        this.plugin = plugin;
    }
    
    /**
     * With no arguments, lists the caller's own balances, one line per stored type. With one
     * argument, lists another player's balances, looked up by the exact typed name as a
     * voucherDatabase key. More arguments only print usage.
     */
    void execVCheck(Player player, String[] args) {
        if (args.length == 0) {
            HashMap<String, Integer> vouchers;
            // The caller's entry is read straight from the map, and the loop below walks every
            // type stored for this player in the map's iteration order.
            vouchers = plugin.voucherDatabase.get(player.getName());
            player.sendMessage(plugin.gold+"Your Vouchers");
            for (Map.Entry<String, Integer> typeEnt : vouchers.entrySet()) {
                String type = typeEnt.getKey();
                int amount = typeEnt.getValue();
                player.sendMessage(plugin.aqua+type+": "+plugin.blue+amount);
            }
        } else if (args.length == 1) {
            // This is resolved only to pick the header name. The balance lookup below uses args[0]
            // itself, so a player who is offline but has a database key is still shown.
            Player checking = plugin.getServer().getPlayer(args[0]);
            if (plugin.voucherDatabase.containsKey(args[0])) {
                HashMap<String, Integer> vouchersCh;
                vouchersCh = plugin.voucherDatabase.get(args[0]);
                // The checked player may be offline, so fall back to the typed name
                String checkingName = (checking != null) ? checking.getName() : args[0];
                player.sendMessage(plugin.gold+checkingName+"'s Vouchers");
                for (Map.Entry<String, Integer> typeEnt : vouchersCh.entrySet()) {
                    String type = typeEnt.getKey();
                    int amount = typeEnt.getValue();
                    player.sendMessage(plugin.aqua+type+": "+plugin.blue+amount);
                }
            } else {
                player.sendMessage(plugin.red+"Player "+args[0]+" not found.");
            }
        } else {
            player.sendMessage(plugin.red+"Correct Usage: /vcheck OR /vcheck [player]");
        }
    }
    
    /**
     * Moves vouchers from the caller to another online player. Checks run in order: receiver
     * online, not the caller, a known type (case-sensitive key in voucherTypes), an integer
     * amount, an amount above zero, then enough balance. The first failure sends a message and
     * returns with no balance changed.
     */
    void execVGive(Player player, String[] args) {
        if (args.length == 3) {
            String senderName = player.getName();
            Player sender = player;
            String receiverName = args[0];
            OfflinePlayer receiverCheck = plugin.getServer().getOfflinePlayer(receiverName);
            String type = args[1];

            if (!receiverCheck.isOnline()) {
                player.sendMessage(plugin.red+receiverName+" is not currently online.");
                return;
            }
            // The cast depends on the isOnline check above having passed.
            Player receiver = (Player)receiverCheck;
            // Refuses sending to oneself, which would otherwise credit and then debit the same
            // balance by the same amount.
            if (receiver.equals(sender)) {
                player.sendMessage(plugin.red+"You cannot send yourself Vouchers.");
                return;
            }
            if (!plugin.voucherTypes.containsKey(type)) {
                player.sendMessage(plugin.red+type+" is not a valid Voucher type. (This is case-sensitive)");
                return;
            }
            // isInt guards the parseInt below, so text it rejects is reported as a message instead
            // of reaching the parse.
            if (!plugin.errorHandler.isInt(args[2])) {
                player.sendMessage(plugin.red+args[2]+" is not a valid number.");
                return;
            }
            int amount = Integer.parseInt(args[2]);
            if (amount <= 0) {
                player.sendMessage(plugin.red+"Amount must be above 0.");
                return;
            }
            // Example: the sender holds 5 of a type and sends 3. Since 5 >= 3, the receiver gains
            // 3 and the sender is updated by -3, leaving 2. Asking to send 6 fails here and
            // changes nothing.
            if (plugin.voucherManager.getVoucherAmount(senderName, type) >= amount) {
                // The receiver is credited before the sender is debited. Both calls use the same
                // type, with the amount negated for the sender.
                plugin.voucherManager.updateVoucherAmount(receiverName, type, amount);
                plugin.voucherManager.updateVoucherAmount(senderName, type, -amount);
                
                // Each side gets its own message naming the other party, the amount and the type.
                receiver.sendMessage(plugin.gold+senderName+plugin.blue+" sent you "+plugin.aqua+amount+" "+type+plugin.blue+" voucher(s).");
                sender.sendMessage(plugin.blue+"You sent "+plugin.gold+receiverName+" "+plugin.aqua+amount+" "+type+plugin.blue+" voucher(s).");
            } else {
                player.sendMessage(plugin.red+"You don't have that many vouchers to give.");
            }
        } else {
            player.sendMessage(plugin.red+"Correct Usage: /vgive [player] [type] [amount]");
        }
    }
    
    /**
     * Adjusts an online player's balance by a signed integer from the command: positive adds,
     * negative subtracts, zero is refused. Nothing is taken from the caller and no balance check
     * is made.
     */
    void execVModify(Player player, String[] args) {
        if (args.length == 3) {
            String senderName = player.getName();
            String receiverName = args[0];
            OfflinePlayer receiverCheck = plugin.getServer().getOfflinePlayer(receiverName);
            String type = args[1];
            if (!receiverCheck.isOnline()) {
                player.sendMessage(plugin.red+receiverName+" is not online.");
                return;
            }
            if (!plugin.voucherTypes.containsKey(type)) {
                player.sendMessage(plugin.red+type+" is not a valid Voucher type. (This is case-sensitive)");
                return;
            }
            if (!plugin.errorHandler.isInt(args[2])) {
                player.sendMessage(plugin.red+args[2]+" is not a valid integer.");
                return;
            }
            int amount = Integer.parseInt(args[2]);
            // Example: the arguments player, Heal, -2 pass -2 straight to updateVoucherAmount for
            // that player's Heal balance.
            if (amount != 0) {
                plugin.voucherManager.updateVoucherAmount(receiverName, type, amount);
                player.sendMessage(plugin.blue+"Modified "+plugin.gold+receiverName+plugin.blue+"'s "+plugin.aqua+type+plugin.blue+" vouchers by "+plugin.aqua+amount);
            } else {
                player.sendMessage(plugin.red+"Cannot modify a player's vouchers by 0.");
            }
        } else {
            player.sendMessage(plugin.red+"Correct Usage: /vmodify [player] [type] [amount]");
        }
    }
    
    /**
     * Shows a general help page with no arguments, or a single topic with one argument.
     */
    void execVHelp(Player player, String[] args) {
        if (args.length == 0) {
            player.sendMessage(plugin.gold+"Vouchers Help:");
            player.sendMessage(plugin.aqua+"/vhelp sign"+plugin.blue+" - How to configure a Vouchers sign shop");
            player.sendMessage(plugin.aqua+"/vhelp tag"+plugin.blue+" - To display the Vouchers Shop Tag");
            player.sendMessage(plugin.aqua+"/vhelp [type]"+plugin.blue+" - Information about a specific Voucher type");
            player.sendMessage(plugin.aqua+"/vlist"+plugin.blue+" - List Voucher types you have Permissions to use");
            player.sendMessage(plugin.aqua+"/vlist all"+plugin.blue+" - List all loaded Voucher types");
        } else if (args.length == 1) {
            // The fixed topics sign and tag are tested first and ignore case, so they win over a
            // voucher type of the same name. Type names after them are matched case-sensitively.
            if (args[0].equalsIgnoreCase("sign")) {
                player.sendMessage(plugin.gold+"Setting up a Vouchers shop:");
                player.sendMessage(plugin.aqua+"Line 1: Shop Tag ('/vhelp tag' for info)");
                player.sendMessage(plugin.aqua+"Line 2: Voucher Type");
                player.sendMessage(plugin.aqua+"Line 3: Voucher Cost OR Voucher Cost: Voucher Amount");
                player.sendMessage(plugin.aqua+"Line 4: Anything you want.");
            } else if (args[0].equalsIgnoreCase("tag")) {
                player.sendMessage(plugin.gold+"Current Shop Tag:");
                player.sendMessage(plugin.aqua+plugin.shopTag);
            } else if (plugin.voucherTypes.containsKey(args[0])) {
                String description = plugin.voucherTypes.get(args[0]);
                String perm = "";
                player.sendMessage(plugin.aqua+args[0]+":");
                // The Yes or No is worked out for the caller through canUseVoucher, so two players
                // asking about the same type can see different answers.
                if (plugin.voucherManager.canUseVoucher(player, args[0])) {
                    perm = plugin.green+"Yes";
                } else {
                    perm = plugin.red+"No";
                }
                // An empty description from the type table is shown as None instead of a blank
                // value.
                if (!description.equalsIgnoreCase("")) {
                    player.sendMessage(plugin.blue+"Description: "+plugin.aqua+description);
                } else {
                    player.sendMessage(plugin.blue+"Description: "+plugin.red+"None");
                }
                player.sendMessage(plugin.blue+"Permissions: "+perm);
            } else {
                player.sendMessage(plugin.red+"Voucher type does not exist. (Voucher types are case-sensitive)");
            }
        } else {
            player.sendMessage(plugin.red+"Correct Usage: /vhelp");
        }
    }
    
    /**
     * Builds one line of type names: only those canUseVoucher allows for the caller, or every
     * loaded type with the 'all' argument. Each name is followed by a comma and space, so a
     * non-empty list ends with that separator, and an empty string means no name was added and
     * selects the error message.
     */
    void execVList(Player player, String[] args) {
        if (args.length == 0) {
            String typeList = "";

            for (Map.Entry<String, String> typeEnt : plugin.voucherTypes.entrySet()) {
                String type = typeEnt.getKey();
                if (plugin.voucherManager.canUseVoucher(player, type)) {
                    typeList = typeList+plugin.aqua+type+plugin.blue+", ";
                }
            }
            if (typeList.equalsIgnoreCase("")) {
                player.sendMessage(plugin.red+"You aren't allowed to use any Voucher types.");
            } else {
                player.sendMessage(plugin.gold+"Usable Voucher Types:");
                player.sendMessage(typeList);
            }
        } else if (args.length == 1 && args[0].equalsIgnoreCase("all")) {
            String typeList = "";
            for (Map.Entry<String, String> typeEnt : plugin.voucherTypes.entrySet()) {
                String type = typeEnt.getKey();
                typeList = typeList+plugin.aqua+type+plugin.blue+", ";
            }
            if (typeList.equalsIgnoreCase("")) {
                player.sendMessage(plugin.red+"There aren't any loaded Voucher Types.");
            } else {
                player.sendMessage(plugin.gold+"All Voucher Types:");
                player.sendMessage(typeList);
            }
        } else {
            player.sendMessage(plugin.red+"Correct Usage: /vlist OR /vlist all");
        }   
    }
    
    /**
     * When the caller may use the Superpick type, toggles their name in superpickMode: absent
     * means it is added, present means it is removed. The set holds names, not Player objects.
     */
    void execVSP(Player player) {
        if (plugin.voucherManager.canUseVoucher(player, "Superpick")) {
            if(!plugin.superpickMode.contains(player.getName())) {
                plugin.superpickMode.add(player.getName());
                player.sendMessage(plugin.green+"Superpick mode is now enabled!");
            } else {
                plugin.superpickMode.remove(player.getName());
                player.sendMessage(plugin.red+"Superpick mode is now disabled.");
            }
        } else {
            player.sendMessage(plugin.red+"You don't have permission to use this Voucher!");
        }
    }

    /**
     * Same toggle as execVSP, applied to thunderpunchMode under the Thunderpunch permission.
     */
    void execVThunder(Player player) {
        if (plugin.voucherManager.canUseVoucher(player, "Thunderpunch")) {
            if(!plugin.thunderpunchMode.contains(player.getName())) {
                plugin.thunderpunchMode.add(player.getName());
                player.sendMessage(plugin.green+"Thunderpunch mode is now enabled!");
            } else {
                plugin.thunderpunchMode.remove(player.getName());
                player.sendMessage(plugin.red+"Thunderpunch mode is now disabled.");
            }
        } else {
            player.sendMessage(plugin.red+"You don't have permission to use this Voucher!");
        }
    }

    /**
     * With no arguments, toggles the caller in protectMode, gated by the Protection permission.
     * The 'clear' and 'check' forms work on block ownership and are not gated by that permission.
     */
    void execVProtect(Player player, String[] args) {
        String playerName = player.getName();
        if (args.length == 0) {
            if (plugin.voucherManager.canUseVoucher(player,"Protection")) {
                if(!plugin.protectMode.contains(playerName)) {
                    plugin.protectMode.add(player.getName());
                    player.sendMessage(plugin.green+"Protected Blocks mode is now enabled!");
                } else {
                    plugin.protectMode.remove(playerName);
                    player.sendMessage(plugin.red+"Protected Blocks mode is now disabled.");
                }
            } else {
                player.sendMessage(plugin.red+"You don't have permission to use this Voucher!");
            }
        } else if (args.length == 1 && args[0].equalsIgnoreCase("clear")) {
            // Removing through the values() view deletes from the backing map every ownedBlocks
            // entry whose owner is this name, not only the first. The count is then reset to 0 so
            // it agrees with the map.
            plugin.ownedBlocks.values().removeAll(Collections.singleton(playerName));
            plugin.ownedBlockAmount.put(player.getName(), 0);
            player.sendMessage(plugin.green+"All of your block Protections have been removed.");
        } else if(args.length == 1 && args[0].equalsIgnoreCase("check")) {
            // The stored Integer is unboxed, so this expects an ownedBlockAmount entry for the
            // caller. The line shows the count over the shared maxBlocks limit, for example 12/50.
            int totProtected = plugin.ownedBlockAmount.get(playerName);
            int max = plugin.maxBlocks;
            player.sendMessage(plugin.blue+"Protected Blocks: "+plugin.green+totProtected+plugin.blue+"/"+plugin.red+max);
        } else { 
            player.sendMessage(plugin.red+"Correct Usage: /vprotect OR /vprotect check OR /vprotect clear");
            player.sendMessage(plugin.red+"Warning: "+plugin.red+"/vprotect clear will remove all of your block Protections.");
        }
    }

    /**
     * Teleports the caller to an online player's location, spending one Teleport voucher unless
     * the caller holds the free permission. Order: permission, cooldown, argument count, target
     * lookup, then payment.
     */
    void execVTP(Player player, String[] args) {
        String playerName = player.getName();
        String type = "Teleport";
        // Configured cooldown for this type. A cooldown starts after use only when this value is
        // above zero.
        int cool = plugin.coolDownTimes.get(type);
            if (plugin.voucherManager.canUseVoucher(player, type)) {
                // coolingDown maps each player name to the types cooling down for them. While
                // Teleport is listed, the command stops here before any voucher is spent.
                if (plugin.coolingDown.get(playerName).contains(type)) {
                    player.sendMessage(plugin.red+"This voucher is cooling down.");
                    return;
                }
                if (args.length == 1) {
                    try{
                        // getPlayer gives null for a name that is not online, and calling isOnline
                        // on it throws the NullPointerException caught below. That is how a
                        // missing target is reported.
                        if (plugin.getServer().getPlayer(args[0]).isOnline()) {
                            Player toPlayer = plugin.getServer().getPlayer(args[0]);
                            Location toLoc = toPlayer.getLocation();
                            int vouchers = plugin.voucherManager.getVoucherAmount(playerName, type);
                            // The paid branch runs only for callers without
                            // Vouchers.free.Teleport. A caller with that permission always takes
                            // the free branch, even with vouchers in stock, so their balance is
                            // never touched.
                            if ((vouchers >= 1) && !player.hasPermission("Vouchers.free."+type)) {
                                player.teleport(toLoc);
                                plugin.voucherManager.updateVoucherAmount(playerName, type, -1);
                                // The count was read before the update, so it is decremented
                                // locally to show the new balance: 4 before use prints 3.
                                player.sendMessage(plugin.blue+"Remaining Teleport Vouchers: "+plugin.aqua+(--vouchers));
                                if (cool > 0) {
                                    plugin.voucherManager.coolDown(player, type);
                                }
                            } else if (player.hasPermission("Vouchers.free."+type)) {
                                player.teleport(toLoc);
                                if (cool > 0) {
                                    plugin.voucherManager.coolDown(player, type);
                                }
                            } else {
                                player.sendMessage(plugin.red+"You are out of "+plugin.aqua+type+plugin.red+" Vouchers!");
                            }
                        }
                    } catch (NullPointerException e) {
                        player.sendMessage(plugin.red+"This player is not online.");
                    }
                } else {
                    player.sendMessage(plugin.red+"Correct Usage: /vtp [player]");
                }
            } else {
                player.sendMessage(plugin.red+"You don't have permission to use this Voucher!");
            }
        
    
    
    }
    
    /**
     * Restores health to 20 either for the caller, with no arguments, or for a named online player
     * when otherPlayerHealingAllowed is set. The cost and cooldown always fall on the caller. A
     * caller who fails canUseVoucher gets no message at all.
     */
    void execVHeal(Player player, String[] args) {
        String playerName = player.getName();
        String type = "Heal";
        int cool = plugin.coolDownTimes.get(type);
        if (plugin.voucherManager.canUseVoucher(player,type)) {
            if (plugin.coolingDown.get(playerName).contains(type)) {
                player.sendMessage(plugin.red+"This voucher is cooling down.");
                return;
            }
            // Read once before the argument branches, so the self and other-player paths use the
            // same balance.
            int vouchers = plugin.voucherManager.getVoucherAmount(playerName, type);
            if (args.length == 0) {
                if ((vouchers >= 1) && (!player.hasPermission("Vouchers.free."+type))) {
                    player.setHealth(20);
                    plugin.voucherManager.updateVoucherAmount(playerName, type, -1);
                    player.sendMessage(plugin.green+"You feel reinvigorated!");
                    player.sendMessage(plugin.blue+"Remaining Heal Vouchers: "+plugin.aqua+(--vouchers));
                    if (cool > 0) {
                        plugin.voucherManager.coolDown(player, type);
                    }
                } else if (player.hasPermission("Vouchers.free."+type)) {
                    player.sendMessage(plugin.green+"You feel reinvigorated!");
                    player.setHealth(20);
                    if (cool > 0) {
                        plugin.voucherManager.coolDown(player, type);
                    }
                } else {
                    player.sendMessage(plugin.red+"You are out of "+plugin.aqua+"Heal"+plugin.red+" vouchers!");
                }
            } else if (args.length == 1) {
                // This plugin-wide flag decides whether the one-argument form is allowed at all,
                // before the target is looked up.
                if (plugin.otherPlayerHealingAllowed) {
                    try {
                        // As in execVTP, a name that is not online makes getPlayer return null and
                        // lands in the catch below.
                        if (plugin.getServer().getPlayer(args[0]).isOnline()) {
                            Player healedPlayer = plugin.getServer().getPlayer(args[0]);
                            if ((vouchers >= 1) && (!player.hasPermission("Vouchers.free."+type))) {
                                healedPlayer.setHealth(20);
                                plugin.voucherManager.updateVoucherAmount(playerName, type, -1);
                                healedPlayer.sendMessage(plugin.gold+playerName+plugin.blue+" has healed you!");
                                player.sendMessage(plugin.blue+"You healed "+plugin.gold+args[0]);
                                player.sendMessage(plugin.blue+"Remaining Heal Vouchers: "+plugin.aqua+(--vouchers));
                                if (cool > 0) {
                                    plugin.voucherManager.coolDown(player, type);
                                }
                            } else if (player.hasPermission("Vouchers.free."+type)) {
                                healedPlayer.setHealth(20);
                                healedPlayer.sendMessage(plugin.gold+playerName+plugin.blue+" has healed you!");
                                player.sendMessage(plugin.blue+"You healed "+plugin.gold+args[0]);
                                if (cool > 0) {
                                    plugin.voucherManager.coolDown(player, type);
                                }
                            } else {
                                player.sendMessage(plugin.red+"You are out of "+plugin.aqua+"Heal"+plugin.red+" vouchers!");
                            }
                        }
                    } catch (NullPointerException e) {
                        player.sendMessage(plugin.red+"This player is not online.");
                    }
                } else {
                    player.sendMessage(plugin.red+"You cannot use your heal vouchers on other players.");
                }
            } else {
                player.sendMessage(plugin.red+"Correct Usage: /vheal OR /vheal [player]");
            }
        }
    }
    
    /**
     * Sets the caller's world time to dayValue or nightValue and tells every player in that world;
     * 'day' and 'night' are matched ignoring case. The whole world changes, but the voucher and
     * the cooldown are charged to the caller alone.
     */
    void execVTime(Player player, String[] args) {
        String playerName = player.getName();
        String type = "Timeshift";
        int cool = plugin.coolDownTimes.get(type);
            if (plugin.voucherManager.canUseVoucher(player, type)) {
                int vouchers = plugin.voucherManager.getVoucherAmount(playerName, type);
                // The balance is already read here, but a cooldown still returns before any world
                // or balance change.
                if (plugin.coolingDown.get(playerName).contains(type)) {
                    player.sendMessage(plugin.red+"This voucher is cooling down.");
                    return;
                }
                if (args.length == 1 && args[0].equalsIgnoreCase("day")) {
                    if ((vouchers >= 1) && !player.hasPermission("Vouchers.free."+type)) {
                        // The player list is taken from the caller's world, and every player in
                        // it, the caller included, receives the announcement.
                        List<Player> playersInWorld = player.getWorld().getPlayers();
                        // The configured value is converted with intValue and passed as the
                        // world's time.
                        player.getWorld().setTime(plugin.dayValue.intValue());
                        plugin.voucherManager.updateVoucherAmount(playerName, type, -1);
                        for (Player p: playersInWorld) {
                            p.sendMessage(plugin.gold+playerName+plugin.blue+" has used a Timeshift voucher!");
                            p.sendMessage(plugin.blue+"It is now "+plugin.yellow+"Day"+plugin.blue+".");
                        }
                        player.sendMessage(plugin.blue+"Remaining Timeshift Vouchers: "+plugin.aqua+(--vouchers));
                        if (cool > 0) {
                            plugin.voucherManager.coolDown(player, type);
                        }
                    } else if (player.hasPermission("Vouchers.free."+type)) {
                        List<Player> playersInWorld = player.getWorld().getPlayers();
                        player.getWorld().setTime(plugin.dayValue.intValue());
                        for (Player p: playersInWorld) {
                            p.sendMessage(plugin.gold+playerName+plugin.blue+" has used a Timeshift voucher!");
                            p.sendMessage(plugin.blue+"It is now "+plugin.yellow+"Day"+plugin.blue+".");
                        }
                        if (cool > 0) {
                            plugin.voucherManager.coolDown(player, type);
                        }
                    } else {
                        player.sendMessage(plugin.red+"You are out of "+plugin.aqua+"Timeshift"+plugin.red+" vouchers!");
                    }
                } else if (args.length == 1 && args[0].equalsIgnoreCase("night")) {
                    // The night path mirrors the day path, using nightValue and a different colour
                    // for the word Night.
                    if ((vouchers >= 1) && !player.hasPermission("Vouchers.free."+type)) {
                        List<Player> playersInWorld = player.getWorld().getPlayers();
                        player.getWorld().setTime(plugin.nightValue.intValue());
                        plugin.voucherManager.updateVoucherAmount(playerName, type, -1);
                        for (Player p: playersInWorld) {
                            p.sendMessage(plugin.gold+playerName+plugin.blue+" has used a Timeshift voucher!");
                            p.sendMessage(plugin.blue+"It is now "+plugin.darkPurple+"Night"+plugin.blue+".");
                        }
                        player.sendMessage(plugin.blue+"Remaining Timeshift Vouchers: "+plugin.aqua+(--vouchers));
                        if (cool > 0) {
                            plugin.voucherManager.coolDown(player, type);
                        }
                    } else if (player.hasPermission("Vouchers.free."+type)) {
                        List<Player> playersInWorld = player.getWorld().getPlayers();
                        player.getWorld().setTime(plugin.nightValue.intValue());
                        for (Player p: playersInWorld) {
                            p.sendMessage(plugin.gold+playerName+plugin.blue+" has used a Timeshift voucher!");
                            p.sendMessage(plugin.blue+"It is now "+plugin.darkPurple+"Night"+plugin.blue+".");
                        }
                        if (cool > 0) {
                            plugin.voucherManager.coolDown(player, type);
                        }
                    } else {
                        player.sendMessage(plugin.red+"You are out of "+plugin.aqua+type+plugin.red+" vouchers!");
                    }
                } else {
                    player.sendMessage(plugin.red+"Correct Usage: /vtime day OR /vtime night");
                }
            }
    }
    
    /**
     * Clears storm and thunder in the caller's world for one Sunshine voucher, or for free with
     * the free permission. The cooldown is checked before the permission, so a caller still
     * cooling down is told so even without permission to use the type.
     */
    void execVSun(Player player, String[] args) {
        String playerName = player.getName();
        String type = "Sunshine";
        int cool = plugin.coolDownTimes.get(type);
        if (plugin.coolingDown.get(playerName).contains(type)) {
            player.sendMessage(plugin.red+"This voucher is cooling down.");
            return;
        }
        if (plugin.voucherManager.canUseVoucher(player, type)) {
            int vouchers = plugin.voucherManager.getVoucherAmount(playerName, type);
            if ((vouchers >= 1) && !player.hasPermission("Vouchers.free."+type)) {
                // A voucher is spent only when the world has a storm or thunder. In clear weather
                // the caller is told, and the balance and cooldown stay unchanged.
                if (!(player.getWorld().hasStorm() || player.getWorld().isThundering())) {
                    player.sendMessage(plugin.red+"The weather is fine, no need to waste a voucher!");
                } else {
                    // Both flags are cleared because either one alone counts as bad weather in the
                    // check above.
                    player.getWorld().setStorm(false);
                    player.getWorld().setThundering(false);
                    plugin.voucherManager.updateVoucherAmount(playerName, type, -1);
                    player.sendMessage(plugin.gold+"The weather has cleared!");
                    player.sendMessage(plugin.blue+"Remaining Sunshine Vouchers: "+plugin.aqua+(--vouchers));
                    if (cool > 0) {
                        plugin.voucherManager.coolDown(player, type);
                    }
                }
            } else if (player.hasPermission("Vouchers.free."+type)) {
                if (!(player.getWorld().hasStorm() || player.getWorld().isThundering())) {
                    player.sendMessage(plugin.red+"The weather is fine, no need to waste a voucher!");
                } else {
                    player.getWorld().setStorm(false);
                    player.getWorld().setThundering(false);
                    player.sendMessage(plugin.gold+"The weather has cleared!");
                    if (cool > 0) {
                        plugin.voucherManager.coolDown(player, type);
                    }
                }
            } else {
                player.sendMessage(plugin.red+"You are out of "+plugin.aqua+type+plugin.red+" vouchers!");
            }
        }
    }
}
