/*
 * Plays short particle-and-sound animations at a block. Each routine spawns an invisible marker
 * armor stand wearing a player head, then moves and turns it from a one-tick repeating scheduler
 * task until a finish condition removes it. playAnimation picks a routine by name, taken from the
 * argument or from the reward.animationType config key. Every routine follows the same order:
 * spawnAnimationStand, build the runnable, start it, then registerTask. The two maps are keyed by
 * the block-snapped location and hold the running stand and task; an entry blocks a second
 * animation at that block until cleanup or removeAll empties it.
 */
package wtf.n1zamu.presents.animation;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.EulerAngle;

import wtf.n1zamu.presents.NPresents;

public class AnimationManager {

    /**
     * Source of the config values read on each call, owner of every scheduled task, and logger for
     * skull texture failures.
     */
    private final NPresents plugin;
    /**
     * Stand per block-snapped location while an animation runs there. An entry exists from spawn
     * until cleanup, and both isAnimating and the duplicate guard in playAnimation read only this
     * map.
     */
    private final Map<Location, ArmorStand> activeAnimations = new ConcurrentHashMap<>();
    /**
     * Repeating task per block-snapped location, added by registerTask after the timer starts.
     * cleanup removes and cancels it, so a routine that ends itself also drops its entry.
     */
    private final Map<Location, BukkitTask> activeTasks = new ConcurrentHashMap<>();

    /**
     * Holds the same 19 names that the switch in playAnimation matches. The list from
     * Arrays.asList is fixed in size, so a new routine needs both a name here and a case there.
     */
    public static final List<String> ANIMATION_TYPES = Arrays.asList(
            "RISE_AND_EXPLODE", "SPIRAL_UP", "FIREWORK_BURST", "BOUNCE_FADE",
            "GHOST_FLOAT", "SOUL_DRAIN", "BAT_SWARM", "WITCH_CAULDRON",
            "PUMPKIN_SMASH", "CONFETTI_POP", "SNOWFLAKE_RISE", "CHAMPAGNE_BURST",
            "CLOCK_COUNTDOWN", "STAR_TRAIL", "EGG_CRACK", "RAINBOW_ARC",
            "BUNNY_HOP", "FLOWER_BLOOM", "SPRING_BREEZE"
    );

    public AnimationManager(NPresents plugin) {
        this.plugin = plugin;
    }

    /**
     * Callers may pass any point inside the block, because the lookup key is the snapped form
     * built by normalizeLocation.
     */
    public boolean isAnimating(Location location) {
        return activeAnimations.containsKey(normalizeLocation(location));
    }

    /**
     * Stops every running animation at once: it removes each stand that is still valid, cancels
     * each task, then empties both maps. The tasks' own cleanup does not run here, so clearing the
     * maps is what makes isAnimating return false afterwards.
     */
    public void removeAll() {
        for (ArmorStand stand : activeAnimations.values()) {
            if (stand != null && stand.isValid()) {
                stand.remove();
            }
        }
        for (BukkitTask task : activeTasks.values()) {
            if (task != null) {
                task.cancel();
            }
        }
        activeAnimations.clear();
        activeTasks.clear();
    }

    /**
     * Reads reward.animationType on every call and falls back to RISE_AND_EXPLODE when the key is
     * absent, so a config reload changes later animations but not running ones.
     */
    public void playAnimation(Location location) {
        String type = plugin.getConfig().getString("reward.animationType", "RISE_AND_EXPLODE");
        playAnimation(location, type);
    }

    /**
     * The type must not be null, because toUpperCase is called on it. Matching is
     * case-insensitive, so "spiral_up" selects SPIRAL_UP.
     */
    public void playAnimation(Location location, String type) {
        Location normalized = normalizeLocation(location);

        // Only one animation runs per block. While a stand is recorded for this block the call
        // does nothing, even when a different type is requested.
        if (activeAnimations.containsKey(normalized)) return;

        switch (type.toUpperCase()) {
            case "RISE_AND_EXPLODE" -> playRiseAndExplode(normalized);
            case "SPIRAL_UP" -> playSpiralUp(normalized);
            case "FIREWORK_BURST" -> playFireworkBurst(normalized);
            case "BOUNCE_FADE" -> playBounceFade(normalized);
            case "GHOST_FLOAT" -> playGhostFloat(normalized);
            case "SOUL_DRAIN" -> playSoulDrain(normalized);
            case "BAT_SWARM" -> playBatSwarm(normalized);
            case "WITCH_CAULDRON" -> playWitchCauldron(normalized);
            case "PUMPKIN_SMASH" -> playPumpkinSmash(normalized);
            case "CONFETTI_POP" -> playConfettiPop(normalized);
            case "SNOWFLAKE_RISE" -> playSnowflakeRise(normalized);
            case "CHAMPAGNE_BURST" -> playChampagneBurst(normalized);
            case "CLOCK_COUNTDOWN" -> playClockCountdown(normalized);
            case "STAR_TRAIL" -> playStarTrail(normalized);
            case "EGG_CRACK" -> playEggCrack(normalized);
            case "RAINBOW_ARC" -> playRainbowArc(normalized);
            case "BUNNY_HOP" -> playBunnyHop(normalized);
            case "FLOWER_BLOOM" -> playFlowerBloom(normalized);
            case "SPRING_BREEZE" -> playSpringBreeze(normalized);
            // Any other name, such as a typo in config, plays RISE_AND_EXPLODE.
            default -> playRiseAndExplode(normalized);
        }
    }

    /**
     * Raises the stand 0.04 per tick while a looping particle ring spins around it. At 4 blocks of
     * rise, reached on tick 100 (4.0 / 0.04), it ends through explodeAndRemove, the only routine
     * that uses that ending. The rise limit always arrives before the 200-tick cap.
     */
    private void playRiseAndExplode(Location location) {
        ArmorStand stand = spawnAnimationStand(location);
        // A null stand means the location had no world. Nothing was registered in that case, so
        // returning leaves no state behind.
        if (stand == null) return;

        BukkitRunnable task = new BukkitRunnable() {
            // Captured when the runnable is built, right after spawning, so the rise is measured
            // from the stand's starting height.
            private final double initialY = stand.getLocation().getY();
            private int ticks = 0;

            @Override
            public void run() {
                // Every routine shares this guard. If something else removed or killed the stand,
                // the map entries and the task are dropped so the block can animate again.
                if (!stand.isValid() || stand.isDead()) {
                    cleanup(location);
                    cancel();
                    return;
                }
                ticks++;

                // Read from config every tick, so a changed reward.animationParticle takes effect
                // in the middle of an animation.
                Particle particle = getParticle();
                // Steps of π/8 give about 16 points. Horizontally the points trace a circle of
                // radius 0.5 that turns 0.15 rad per tick. Height follows sin(i) alone, within
                // ±0.9 of a point 1 block above the stand's feet, so the loop tilts and wobbles as
                // it spins.
                for (double i = 0; i < 2 * Math.PI; i += Math.PI / 8) {
                    double x = 0.5 * Math.cos(i + ticks * 0.15);
                    double y = 0.9 * Math.sin(i);
                    double z = 0.5 * Math.sin(i + ticks * 0.15);
                    stand.getWorld().spawnParticle(particle,
                            stand.getLocation().clone().add(x, y + 1, z),
                            1, 0, 0, 0, 0);
                }

                // Teleport is the only way the stand moves, because spawnAnimationStand turns
                // gravity off. Head pitch and yaw grow by 0.08 and 0.12 rad each tick.
                stand.teleport(stand.getLocation().add(0, 0.04, 0));
                stand.setHeadPose(new EulerAngle(
                        stand.getHeadPose().getX() + 0.08,
                        stand.getHeadPose().getY() + 0.12, 0));

                // cleanup inside explodeAndRemove already cancels the registered task, and
                // cancel() stops this same runnable.
                if (stand.getLocation().getY() - initialY >= 4.0 || ticks > 200) {
                    explodeAndRemove(stand, location);
                    cancel();
                }
            }
        };

        // The timer starts with no delay and repeats every tick. The returned task is stored so
        // that cleanup and removeAll can cancel it.
        registerTask(location, task.runTaskTimer(plugin, 0L, 1L));
    }

    /**
     * Spirals two particle streams on opposite sides of the stand while it rises faster each tick.
     * The step is 0.03 + ticks*0.001, so the total rise after n ticks is 0.03n + 0.0005n(n+1).
     * That first passes 5 blocks on tick 75 (2.25 + 2.85 = 5.1).
     */
    private void playSpiralUp(Location location) {
        ArmorStand stand = spawnAnimationStand(location);
        if (stand == null) return;

        BukkitRunnable task = new BukkitRunnable() {
            private final double initialY = stand.getLocation().getY();
            private int ticks = 0;
            // Shared by the particle positions and the head yaw, so the head turns in step with
            // the spiral.
            private double angle = 0;

            @Override
            public void run() {
                if (!stand.isValid() || stand.isDead()) {
                    cleanup(location);
                    cancel();
                    return;
                }
                ticks++;
                angle += 0.3;
                // The radius narrows 0.005 per tick from 0.8, with a floor of 0.1. At the final
                // tick 75 it is 0.425, so the floor, reached at tick 140, is never hit.
                double r = Math.max(0.1, 0.8 - ticks * 0.005);

                stand.getWorld().spawnParticle(Particle.END_ROD,
                        stand.getLocation().clone().add(Math.cos(angle) * r, 1.2, Math.sin(angle) * r),
                        1, 0, 0, 0, 0);
                // The negated offsets put this stream on the opposite side of the circle, 0.4
                // lower than the END_ROD stream.
                stand.getWorld().spawnParticle(Particle.SPELL_WITCH,
                        stand.getLocation().clone().add(-Math.cos(angle) * r, 0.8, -Math.sin(angle) * r),
                        1, 0, 0, 0, 0);

                stand.teleport(stand.getLocation().add(0, 0.03 + ticks * 0.001, 0));
                stand.setHeadPose(new EulerAngle(0, angle, 0));

                if (stand.getLocation().getY() - initialY >= 5.0 || ticks > 200) {
                    Location loc = stand.getLocation();
                    stand.getWorld().spawnParticle(Particle.END_ROD, loc, 30, 0.5, 0.5, 0.5, 0.15);
                    stand.getWorld().playSound(loc, Sound.ENTITY_FIREWORK_ROCKET_TWINKLE, 1f, 1.2f);
                    finishAndRemove(stand, location);
                    cancel();
                }
            }
        };

        registerTask(location, task.runTaskTimer(plugin, 0L, 1L));
    }

    /**
     * Rises 0.15 per tick for 30 ticks (4.5 blocks) with a trail of sparks, then bursts on tick 31
     * and ends. Tick 31 always arrives, so no tick cap is needed.
     */
    private void playFireworkBurst(Location location) {
        ArmorStand stand = spawnAnimationStand(location);
        if (stand == null) return;

        BukkitRunnable task = new BukkitRunnable() {
            private int ticks = 0;

            @Override
            public void run() {
                if (!stand.isValid() || stand.isDead()) {
                    cleanup(location);
                    cancel();
                    return;
                }
                ticks++;

                if (ticks <= 30) {
                    stand.teleport(stand.getLocation().add(0, 0.15, 0));
                    stand.getWorld().spawnParticle(Particle.FIREWORKS_SPARK,
                            stand.getLocation(), 2, 0.05, 0, 0.05, 0.01);
                    stand.setHeadPose(new EulerAngle(0, ticks * 0.3, 0));
                } else if (ticks == 31) {
                    // The burst is centred 1 block above the stand's feet. spawnColorBurst adds
                    // 160 coloured dust particles on top of the sparks and flames.
                    Location loc = stand.getLocation().clone().add(0, 1, 0);
                    stand.getWorld().spawnParticle(Particle.FIREWORKS_SPARK, loc, 50, 0, 0, 0, 0.3);
                    stand.getWorld().spawnParticle(Particle.FLAME, loc, 30, 0, 0, 0, 0.2);
                    spawnColorBurst(stand.getWorld(), loc);
                    stand.getWorld().playSound(loc, Sound.ENTITY_FIREWORK_ROCKET_BLAST, 1.5f, 1f);
                    stand.getWorld().playSound(loc, Sound.ENTITY_FIREWORK_ROCKET_TWINKLE, 1f, 1.5f);
                    finishAndRemove(stand, location);
                    cancel();
                }
            }
        };

        registerTask(location, task.runTaskTimer(plugin, 0L, 1L));
    }

    /**
     * Bounces the stand with simple gravity. Velocity starts at 0.15 and loses 0.008 each tick,
     * and each floor contact restarts it at 0.15 * 0.6^bounces.
     */
    private void playBounceFade(Location location) {
        ArmorStand stand = spawnAnimationStand(location);
        if (stand == null) return;

        BukkitRunnable task = new BukkitRunnable() {
            private int ticks = 0;
            // Vertical speed in blocks per tick, positive upward.
            private double vel = 0.15;
            private int bounces = 0;

            @Override
            public void run() {
                if (!stand.isValid() || stand.isDead()) {
                    cleanup(location);
                    cancel();
                    return;
                }
                ticks++;
                vel -= 0.008;
                stand.teleport(stand.getLocation().add(0, vel, 0));
                stand.setHeadPose(new EulerAngle(0, ticks * 0.2, ticks * 0.1));

                stand.getWorld().spawnParticle(Particle.REDSTONE,
                        stand.getLocation().clone().add(0, 1, 0), 3,
                        0.15, 0.15, 0.15, 0,
                        new Particle.DustOptions(Color.fromRGB(255, 200, 50), 1f));

                // The floor is location.y - 1.2, which is 0.1 above the spawn height of location.y
                // - 1.3. Requiring vel < 0 counts a contact only while the stand is falling.
                // Restart speeds run 0.09, 0.054, 0.0324, then 0.01944, and the bell pitch rises
                // 0.2 per bounce.
                if (vel < 0 && stand.getLocation().getY() <= location.getY() - 1.2) {
                    bounces++;
                    vel = 0.15 * Math.pow(0.6, bounces);
                    stand.getWorld().playSound(stand.getLocation(),
                            Sound.BLOCK_NOTE_BLOCK_BELL, 0.5f, 1f + bounces * 0.2f);
                }

                // The fourth contact ends the animation, and the 200-tick cap bounds it otherwise.
                if (bounces >= 4 || ticks > 200) {
                    stand.getWorld().spawnParticle(Particle.SPELL_MOB,
                            stand.getLocation().clone().add(0, 1, 0), 20, 0.5, 0.5, 0.5, 1);
                    stand.getWorld().playSound(stand.getLocation(),
                            Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1.5f);
                    finishAndRemove(stand, location);
                    cancel();
                }
            }
        };

        registerTask(location, task.runTaskTimer(plugin, 0L, 1L));
    }

    /**
     * Drifts upward 0.025 per tick with a small sideways sway. The 5-block limit and the 200-tick
     * cap fall at about the same tick.
     */
    private void playGhostFloat(Location location) {
        ArmorStand stand = spawnAnimationStand(location);
        if (stand == null) return;

        BukkitRunnable task = new BukkitRunnable() {
            private final double initialY = stand.getLocation().getY();
            private int ticks = 0;

            @Override
            public void run() {
                if (!stand.isValid() || stand.isDead()) {
                    cleanup(location);
                    cancel();
                    return;
                }
                ticks++;
                // Per-tick offsets stay within ±0.006 in x (0.3 * 0.02) and ±0.015 in z.
                double sway = Math.sin(ticks * 0.08) * 0.3;
                stand.teleport(stand.getLocation().add(sway * 0.02, 0.025, Math.cos(ticks * 0.06) * 0.015));
                stand.setHeadPose(new EulerAngle(Math.sin(ticks * 0.05) * 0.15, ticks * 0.04, 0));

                stand.getWorld().spawnParticle(Particle.SMOKE_LARGE,
                        stand.getLocation().clone().add(0, 0.8, 0), 2, 0.2, 0.3, 0.2, 0.01);
                stand.getWorld().spawnParticle(Particle.SOUL_FIRE_FLAME,
                        stand.getLocation().clone().add(0, 1.2, 0), 1, 0.1, 0.1, 0.1, 0.01);

                // The ghast sound plays on ticks 40, 80, 120, 160 and 200.
                if (ticks % 40 == 0) {
                    stand.getWorld().playSound(stand.getLocation(),
                            Sound.ENTITY_GHAST_AMBIENT, 0.4f, 1.8f);
                }

                if (stand.getLocation().getY() - initialY >= 5.0 || ticks > 200) {
                    stand.getWorld().spawnParticle(Particle.SMOKE_LARGE,
                            stand.getLocation(), 30, 0.5, 0.5, 0.5, 0.05);
                    stand.getWorld().playSound(stand.getLocation(),
                            Sound.ENTITY_GHAST_DEATH, 0.6f, 1.5f);
                    finishAndRemove(stand, location);
                    cancel();
                }
            }
        };

        registerTask(location, task.runTaskTimer(plugin, 0L, 1L));
    }

    /**
     * Runs in two phases. For ticks 1–60, three flames circle inward while the head turns. For
     * ticks 61–91, the stand shoots up 0.2 per tick (31 ticks, 6.2 blocks) and then ends.
     */
    private void playSoulDrain(Location location) {
        ArmorStand stand = spawnAnimationStand(location);
        if (stand == null) return;

        BukkitRunnable task = new BukkitRunnable() {
            private int ticks = 0;

            @Override
            public void run() {
                if (!stand.isValid() || stand.isDead()) {
                    cleanup(location);
                    cancel();
                    return;
                }
                ticks++;

                if (ticks <= 60) {
                    for (int i = 0; i < 3; i++) {
                        // The three streams are offset by 2π/3 (120°) and each advances 0.15 rad
                        // per tick.
                        double angle = ticks * 0.15 + (i * (2 * Math.PI / 3));
                        // The radius shrinks from 2.0 by 0.03 per tick and reaches 0.2 at tick 60.
                        // The 0.1 floor would only apply from about tick 64, after this phase is
                        // over.
                        double r = Math.max(0.1, 2.0 - ticks * 0.03);
                        double px = Math.cos(angle) * r;
                        double pz = Math.sin(angle) * r;
                        stand.getWorld().spawnParticle(Particle.SOUL_FIRE_FLAME,
                                stand.getLocation().clone().add(px, 0.5 + ticks * 0.01, pz),
                                1, 0, 0, 0, 0);
                    }
                    stand.setHeadPose(new EulerAngle(0, ticks * 0.1, 0));
                } else {
                    stand.teleport(stand.getLocation().add(0, 0.2, 0));
                    stand.getWorld().spawnParticle(Particle.SOUL_FIRE_FLAME,
                            stand.getLocation().clone().add(0, 1, 0), 5, 0.1, 0.1, 0.1, 0.05);
                    stand.setHeadPose(new EulerAngle(ticks * 0.2, ticks * 0.3, 0));
                }

                // Ends on tick 91, the first tick past 90. That tick's rise and flames have
                // already run by this point.
                if (ticks > 90) {
                    stand.getWorld().spawnParticle(Particle.SOUL,
                            stand.getLocation(), 20, 0.5, 0.5, 0.5, 0.1);
                    stand.getWorld().playSound(stand.getLocation(),
                            Sound.ENTITY_WITHER_AMBIENT, 0.5f, 2f);
                    finishAndRemove(stand, location);
                    cancel();
                }
            }
        };

        registerTask(location, task.runTaskTimer(plugin, 0L, 1L));
    }

    /**
     * Rises slowly, 0.03 per tick, inside a cloud of random smoke. It ends on tick 121 after about
     * 3.6 blocks.
     */
    private void playBatSwarm(Location location) {
        ArmorStand stand = spawnAnimationStand(location);
        if (stand == null) return;

        BukkitRunnable task = new BukkitRunnable() {
            private int ticks = 0;
            // One generator per animation, kept across ticks, used only for the smoke offsets.
            private final Random rng = new Random();

            @Override
            public void run() {
                if (!stand.isValid() || stand.isDead()) {
                    cleanup(location);
                    cancel();
                    return;
                }
                ticks++;

                stand.teleport(stand.getLocation().add(0, 0.03, 0));
                stand.setHeadPose(new EulerAngle(Math.sin(ticks * 0.15) * 0.3, ticks * 0.15, 0));

                for (int i = 0; i < 5; i++) {
                    // Offsets fall in a 2×2-block square around the stand, between 0.3 and 1.8
                    // blocks above its feet.
                    double bx = (rng.nextDouble() - 0.5) * 2;
                    double by = rng.nextDouble() * 1.5 + 0.3;
                    double bz = (rng.nextDouble() - 0.5) * 2;
                    stand.getWorld().spawnParticle(Particle.SMOKE_NORMAL,
                            stand.getLocation().clone().add(bx, by, bz),
                            1, 0.05, 0.05, 0.05, 0.02);
                }

                // Ink appears every third tick, and the bat sound plays every 20th tick.
                if (ticks % 3 == 0) {
                    stand.getWorld().spawnParticle(Particle.SQUID_INK,
                            stand.getLocation().clone().add(0, 1, 0), 1, 0.3, 0.3, 0.3, 0.01);
                }

                if (ticks % 20 == 0) {
                    stand.getWorld().playSound(stand.getLocation(),
                            Sound.ENTITY_BAT_AMBIENT, 0.6f, 1f);
                }

                if (ticks > 120) {
                    stand.getWorld().spawnParticle(Particle.SMOKE_LARGE,
                            stand.getLocation(), 25, 1, 1, 1, 0.05);
                    stand.getWorld().playSound(stand.getLocation(),
                            Sound.ENTITY_BAT_TAKEOFF, 1f, 0.8f);
                    finishAndRemove(stand, location);
                    cancel();
                }
            }
        };

        registerTask(location, task.runTaskTimer(plugin, 0L, 1L));
    }

    /**
     * Bubbles in place for 80 ticks, then launches at 0.18 per tick for ticks 81–111 (31 ticks,
     * 5.58 blocks). It ends on tick 111.
     */
    private void playWitchCauldron(Location location) {
        ArmorStand stand = spawnAnimationStand(location);
        if (stand == null) return;

        BukkitRunnable task = new BukkitRunnable() {
            private int ticks = 0;

            @Override
            public void run() {
                if (!stand.isValid() || stand.isDead()) {
                    cleanup(location);
                    cancel();
                    return;
                }
                ticks++;

                if (ticks <= 80) {
                    // The per-tick rise swings between -0.005 and 0.015, so the stand bobs while
                    // creeping up about 0.005 per tick on average.
                    stand.teleport(stand.getLocation().add(0, Math.sin(ticks * 0.3) * 0.01 + 0.005, 0));
                    stand.setHeadPose(new EulerAngle(0, ticks * 0.05, Math.sin(ticks * 0.2) * 0.1));

                    for (int i = 0; i < 2; i++) {
                        // Two green dust specks per tick, within ±0.4 horizontally and 0.2 to 0.8
                        // blocks up.
                        double bx = (Math.random() - 0.5) * 0.8;
                        double bz = (Math.random() - 0.5) * 0.8;
                        stand.getWorld().spawnParticle(Particle.REDSTONE,
                                stand.getLocation().clone().add(bx, 0.2 + Math.random() * 0.6, bz),
                                1, 0, 0, 0, 0,
                                new Particle.DustOptions(Color.fromRGB(50, 200, 50), 1.2f));
                    }

                    if (ticks % 10 == 0) {
                        stand.getWorld().spawnParticle(Particle.SPELL_WITCH,
                                stand.getLocation().clone().add(0, 0.5, 0), 3, 0.3, 0.2, 0.3, 0);
                        // The pop's pitch is drawn between 0.8 and 1.2 each time it plays.
                        stand.getWorld().playSound(stand.getLocation(),
                                Sound.BLOCK_BUBBLE_COLUMN_BUBBLE_POP, 0.3f, 0.8f + (float)(Math.random() * 0.4));
                    }
                } else {
                    stand.teleport(stand.getLocation().add(0, 0.18, 0));
                    stand.getWorld().spawnParticle(Particle.REDSTONE,
                            stand.getLocation().clone().add(0, 1, 0), 8, 0.3, 0.3, 0.3, 0,
                            new Particle.DustOptions(Color.fromRGB(100, 255, 50), 1.5f));
                    stand.getWorld().spawnParticle(Particle.SPELL_WITCH,
                            stand.getLocation(), 3, 0.2, 0.2, 0.2, 0.1);
                    stand.setHeadPose(new EulerAngle(ticks * 0.15, ticks * 0.2, 0));
                }

                if (ticks > 110) {
                    stand.getWorld().spawnParticle(Particle.SPELL_WITCH,
                            stand.getLocation(), 40, 1, 1, 1, 0.2);
                    stand.getWorld().playSound(stand.getLocation(),
                            Sound.ENTITY_GENERIC_SPLASH, 1f, 0.7f);
                    finishAndRemove(stand, location);
                    cancel();
                }
            }
        };

        registerTask(location, task.runTaskTimer(plugin, 0L, 1L));
    }

    /**
     * Drops the stand from above instead of raising it. It starts 4 blocks up, falls 0.25 per tick
     * while spinning and burning, smashes near the block, then lingers with lava drips until tick
     * 31.
     */
    private void playPumpkinSmash(Location location) {
        ArmorStand stand = spawnAnimationStand(location);
        if (stand == null) return;

        // Runs before the task starts, so the first tick already sees the raised position. From
        // the spawn height of location.y - 1.3, this puts the stand at location.y + 2.7.
        stand.teleport(stand.getLocation().add(0, 4, 0));

        BukkitRunnable task = new BukkitRunnable() {
            private int ticks = 0;
            private boolean smashed = false;

            @Override
            public void run() {
                if (!stand.isValid() || stand.isDead()) {
                    cleanup(location);
                    cancel();
                    return;
                }
                ticks++;

                if (!smashed) {
                    stand.teleport(stand.getLocation().add(0, -0.25, 0));
                    stand.setHeadPose(new EulerAngle(ticks * 0.4, 0, 0));
                    stand.getWorld().spawnParticle(Particle.FLAME,
                            stand.getLocation().clone().add(0, 1.5, 0), 2, 0.1, 0.1, 0.1, 0.02);

                    // The threshold is location.y - 1.0, which is 0.3 above the spawn height.
                    // Falling 3.7 blocks at 0.25 per tick crosses it on tick 15, since 15 * 0.25 =
                    // 3.75.
                    if (stand.getLocation().getY() <= location.getY() - 1.3 + 0.3) {
                        // The flag makes the smash effects run only once. After it is set, the
                        // stand no longer moves.
                        smashed = true;
                        Location smashLoc = stand.getLocation().clone().add(0, 1, 0);
                        // Steps of π/16 put about 32 flame and lava points on a ring of radius
                        // 1.5.
                        for (double a = 0; a < 2 * Math.PI; a += Math.PI / 16) {
                            double rx = Math.cos(a) * 1.5;
                            double rz = Math.sin(a) * 1.5;
                            stand.getWorld().spawnParticle(Particle.FLAME,
                                    smashLoc.clone().add(rx, 0, rz), 1, 0, 0, 0, 0.05);
                            stand.getWorld().spawnParticle(Particle.LAVA,
                                    smashLoc.clone().add(rx, 0, rz), 1, 0, 0, 0, 0);
                        }
                        stand.getWorld().spawnParticle(Particle.BLOCK_CRACK,
                                smashLoc, 30, 0.5, 0.2, 0.5, 0,
                                Material.ORANGE_CONCRETE.createBlockData());
                        stand.getWorld().playSound(smashLoc, Sound.ENTITY_GENERIC_EXPLODE, 1f, 0.8f);
                        stand.getWorld().playSound(smashLoc, Sound.BLOCK_GLASS_BREAK, 1f, 0.6f);
                    }
                } else {
                    if (ticks % 2 == 0) {
                        stand.getWorld().spawnParticle(Particle.LAVA,
                                stand.getLocation().clone().add(0, 1, 0), 1, 0.5, 0.2, 0.5, 0);
                    }
                    // ticks keeps counting from the start, so after a smash on tick 15 the
                    // lingering phase lasts until tick 31.
                    if (ticks > 30) {
                        finishAndRemove(stand, location);
                        cancel();
                    }
                }
            }
        };

        registerTask(location, task.runTaskTimer(plugin, 0L, 1L));
    }

    /**
     * Rises 0.03 per tick for 40 ticks (1.2 blocks), with a hi-hat on every fifth tick. On tick 41
     * it pops seven dust colours of 25 particles each (175 in all) plus totem sparks, then ends.
     */
    private void playConfettiPop(Location location) {
        ArmorStand stand = spawnAnimationStand(location);
        if (stand == null) return;

        BukkitRunnable task = new BukkitRunnable() {
            private int ticks = 0;
            // Stored on the runnable, so the array is built once per animation rather than once
            // per tick.
            private final Color[] colors = {
                Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN,
                Color.FUCHSIA, Color.AQUA, Color.WHITE
            };

            @Override
            public void run() {
                if (!stand.isValid() || stand.isDead()) {
                    cleanup(location);
                    cancel();
                    return;
                }
                ticks++;

                if (ticks <= 40) {
                    stand.teleport(stand.getLocation().add(0, 0.03, 0));
                    stand.setHeadPose(new EulerAngle(0, ticks * 0.1, 0));
                    if (ticks % 5 == 0) {
                        stand.getWorld().playSound(stand.getLocation(),
                                Sound.BLOCK_NOTE_BLOCK_HAT, 0.3f, 1.5f);
                    }
                } else if (ticks == 41) {
                    Location loc = stand.getLocation().clone().add(0, 1, 0);
                    for (Color c : colors) {
                        stand.getWorld().spawnParticle(Particle.REDSTONE, loc, 25,
                                1.5, 1.5, 1.5, 0,
                                new Particle.DustOptions(c, 1.3f));
                    }
                    stand.getWorld().spawnParticle(Particle.TOTEM, loc, 40, 0.5, 0.5, 0.5, 0.4);
                    stand.getWorld().playSound(loc, Sound.ENTITY_FIREWORK_ROCKET_BLAST, 1.5f, 1.2f);
                    stand.getWorld().playSound(loc, Sound.ENTITY_PLAYER_LEVELUP, 0.8f, 1.5f);
                    finishAndRemove(stand, location);
                    cancel();
                }
            }
        };

        registerTask(location, task.runTaskTimer(plugin, 0L, 1L));
    }

    /**
     * Rises 0.025 per tick with a gentle sway among white dust and snowball puffs. As with the
     * ghost routine, the 5-block limit and the 200-tick cap land at about the same tick.
     */
    private void playSnowflakeRise(Location location) {
        ArmorStand stand = spawnAnimationStand(location);
        if (stand == null) return;

        BukkitRunnable task = new BukkitRunnable() {
            private final double initialY = stand.getLocation().getY();
            private int ticks = 0;

            @Override
            public void run() {
                if (!stand.isValid() || stand.isDead()) {
                    cleanup(location);
                    cancel();
                    return;
                }
                ticks++;
                double sway = Math.sin(ticks * 0.06) * 0.02;
                stand.teleport(stand.getLocation().add(sway, 0.025, Math.cos(ticks * 0.08) * 0.01));
                stand.setHeadPose(new EulerAngle(0, ticks * 0.03, Math.sin(ticks * 0.04) * 0.1));

                for (int i = 0; i < 3; i++) {
                    // Three white specks per tick, inside a 1.5-block square and up to 2 blocks
                    // above the feet.
                    double sx = (Math.random() - 0.5) * 1.5;
                    double sy = Math.random() * 2.0;
                    double sz = (Math.random() - 0.5) * 1.5;
                    stand.getWorld().spawnParticle(Particle.REDSTONE,
                            stand.getLocation().clone().add(sx, sy, sz), 1, 0, 0, 0, 0,
                            new Particle.DustOptions(Color.WHITE, 0.8f));
                }

                // Snowball puffs appear on every fourth tick.
                if (ticks % 4 == 0) {
                    stand.getWorld().spawnParticle(Particle.SNOWBALL,
                            stand.getLocation().clone().add(0, 1, 0), 2, 0.5, 0.3, 0.5, 0.01);
                }

                if (stand.getLocation().getY() - initialY >= 5.0 || ticks > 200) {
                    stand.getWorld().spawnParticle(Particle.SNOWBALL,
                            stand.getLocation(), 30, 1, 1, 1, 0.05);
                    stand.getWorld().playSound(stand.getLocation(),
                            Sound.BLOCK_GLASS_BREAK, 0.5f, 2f);
                    finishAndRemove(stand, location);
                    cancel();
                }
            }
        };

        registerTask(location, task.runTaskTimer(plugin, 0L, 1L));
    }

    /**
     * Runs three phases on fixed ticks: a shake for ticks 1–15, an upward pop for ticks 16–20,
     * then a gold and white spray until it ends on tick 51.
     */
    private void playChampagneBurst(Location location) {
        ArmorStand stand = spawnAnimationStand(location);
        if (stand == null) return;

        BukkitRunnable task = new BukkitRunnable() {
            private int ticks = 0;

            @Override
            public void run() {
                if (!stand.isValid() || stand.isDead()) {
                    cleanup(location);
                    cancel();
                    return;
                }
                ticks++;

                if (ticks <= 15) {
                    // The same offset goes to both x and z, so the jitter runs along the diagonal,
                    // at most 0.02 per axis per tick.
                    double shake = Math.sin(ticks * 2) * 0.02;
                    stand.teleport(stand.getLocation().add(shake, 0, shake));
                    stand.setHeadPose(new EulerAngle(Math.sin(ticks * 3) * 0.05, 0, 0));
                    if (ticks % 3 == 0) {
                        // The pitch climbs 0.1 per tick, from 0.8 at tick 3 up to 2.0 at tick 15.
                        stand.getWorld().playSound(stand.getLocation(),
                                Sound.BLOCK_NOTE_BLOCK_HAT, 0.2f, 0.5f + ticks * 0.1f);
                    }
                } else if (ticks <= 20) {
                    // Five ticks at 0.4 give a 2-block pop. The explosion sound plays only on the
                    // first of them, tick 16.
                    stand.teleport(stand.getLocation().add(0, 0.4, 0));
                    stand.setHeadPose(new EulerAngle(ticks * 0.5, ticks * 0.5, 0));
                    stand.getWorld().spawnParticle(Particle.REDSTONE,
                            stand.getLocation().clone().add(0, 1, 0), 10, 0.2, 0.2, 0.2, 0,
                            new Particle.DustOptions(Color.fromRGB(255, 215, 0), 1.2f));
                    if (ticks == 16) {
                        stand.getWorld().playSound(stand.getLocation(),
                                Sound.ENTITY_GENERIC_EXPLODE, 0.5f, 2f);
                    }
                } else {
                    Location loc = stand.getLocation().clone().add(0, 1, 0);
                    stand.getWorld().spawnParticle(Particle.REDSTONE, loc, 8, 1.5, 1, 1.5, 0,
                            new Particle.DustOptions(Color.fromRGB(255, 215, 0), 0.8f));
                    stand.getWorld().spawnParticle(Particle.REDSTONE, loc, 4, 1, 0.5, 1, 0,
                            new Particle.DustOptions(Color.WHITE, 0.6f));
                    // The spray runs from tick 21 and ends on tick 51.
                    if (ticks > 50) {
                        stand.getWorld().playSound(stand.getLocation(),
                                Sound.ENTITY_PLAYER_LEVELUP, 0.6f, 1.8f);
                        finishAndRemove(stand, location);
                        cancel();
                    }
                }
            }
        };

        registerTask(location, task.runTaskTimer(plugin, 0L, 1L));
    }

    /**
     * Stays in place and swings its head like a pendulum for 80 ticks. Each 20th tick brings a
     * bell and gold dust, and the tick halfway between brings a widening ring. It bursts on tick
     * 80.
     */
    private void playClockCountdown(Location location) {
        ArmorStand stand = spawnAnimationStand(location);
        if (stand == null) return;

        BukkitRunnable task = new BukkitRunnable() {
            private int ticks = 0;

            @Override
            public void run() {
                if (!stand.isValid() || stand.isDead()) {
                    cleanup(location);
                    cancel();
                    return;
                }
                ticks++;

                double swing = Math.sin(ticks * 0.15) * 0.2;
                stand.setHeadPose(new EulerAngle(0, 0, swing));

                if (ticks % 20 == 0) {
                    // Bells ring on ticks 20, 40, 60 and 80. The ticks < 60 test keeps pitch 1 for
                    // the first two and raises it to 1.5 for the last two; the tick-80 bell fires
                    // because this runs before the ending check.
                    stand.getWorld().playSound(stand.getLocation(),
                            Sound.BLOCK_NOTE_BLOCK_BELL, 0.8f, ticks < 60 ? 1f : 1.5f);
                    stand.getWorld().spawnParticle(Particle.REDSTONE,
                            stand.getLocation().clone().add(0, 1.5, 0), 10,
                            0.3, 0.3, 0.3, 0,
                            new Particle.DustOptions(Color.fromRGB(255, 215, 0), 1.5f));
                }

                if (ticks % 20 == 10) {
                    // Rings appear on ticks 10, 30, 50 and 70. The radius grows with elapsed time:
                    // 0.15, 0.45, 0.75 and 1.05 blocks.
                    double ringRadius = (ticks / 20.0) * 0.3;
                    for (double a = 0; a < 2 * Math.PI; a += Math.PI / 8) {
                        stand.getWorld().spawnParticle(Particle.END_ROD,
                                stand.getLocation().clone().add(
                                        Math.cos(a) * ringRadius, 1, Math.sin(a) * ringRadius),
                                1, 0, 0, 0, 0);
                    }
                }

                // Ends on tick 80 with the same colour burst as the firework routine, but with
                // slightly faster sparks.
                if (ticks >= 80) {
                    Location loc = stand.getLocation().clone().add(0, 1, 0);
                    spawnColorBurst(stand.getWorld(), loc);
                    stand.getWorld().spawnParticle(Particle.FIREWORKS_SPARK, loc, 50, 0, 0, 0, 0.35);
                    stand.getWorld().playSound(loc, Sound.ENTITY_FIREWORK_ROCKET_BLAST, 1.5f, 1f);
                    stand.getWorld().playSound(loc, Sound.ENTITY_FIREWORK_ROCKET_TWINKLE, 1f, 1.2f);
                    finishAndRemove(stand, location);
                    cancel();
                }
            }
        };

        registerTask(location, task.runTaskTimer(plugin, 0L, 1L));
    }

    /**
     * Rises 0.06 per tick with five gold points circling the head. At 6 blocks, on tick 100, it
     * fires five spark rays and ends, well before the 150-tick cap.
     */
    private void playStarTrail(Location location) {
        ArmorStand stand = spawnAnimationStand(location);
        if (stand == null) return;

        BukkitRunnable task = new BukkitRunnable() {
            private final double initialY = stand.getLocation().getY();
            private int ticks = 0;

            @Override
            public void run() {
                if (!stand.isValid() || stand.isDead()) {
                    cleanup(location);
                    cancel();
                    return;
                }
                ticks++;
                stand.teleport(stand.getLocation().add(0, 0.06, 0));
                stand.setHeadPose(new EulerAngle(0, ticks * 0.15, 0));

                // Taken after this tick's teleport, so the orbit and, on the last tick, the ending
                // rays are centred on the stand's new position.
                Location center = stand.getLocation().clone().add(0, 1, 0);
                for (int p = 0; p < 5; p++) {
                    // The points sit 2π/5 (72°) apart, and the whole star turns 0.1 rad per tick.
                    double angle = ticks * 0.1 + p * (2 * Math.PI / 5);
                    double r = 0.6;
                    double px = Math.cos(angle) * r;
                    double pz = Math.sin(angle) * r;
                    stand.getWorld().spawnParticle(Particle.REDSTONE,
                            center.clone().add(px, 0, pz), 1, 0, 0, 0, 0,
                            new Particle.DustOptions(Color.fromRGB(255, 255, 100), 1f));
                }

                stand.getWorld().spawnParticle(Particle.END_ROD, center, 1, 0.1, 0, 0.1, 0.01);

                if (stand.getLocation().getY() - initialY >= 6.0 || ticks > 150) {
                    // The ending rays use fixed angles with no tick offset. Each ray steps 0.15
                    // outward to just under 2.0, giving about 14 sparks per ray.
                    for (int p = 0; p < 5; p++) {
                        double angle = p * (2 * Math.PI / 5);
                        for (double d = 0; d < 2.0; d += 0.15) {
                            stand.getWorld().spawnParticle(Particle.FIREWORKS_SPARK,
                                    center.clone().add(Math.cos(angle) * d, 0, Math.sin(angle) * d),
                                    1, 0, 0, 0, 0.02);
                        }
                    }
                    stand.getWorld().playSound(center, Sound.ENTITY_FIREWORK_ROCKET_TWINKLE, 1f, 1.5f);
                    finishAndRemove(stand, location);
                    cancel();
                }
            }
        };

        registerTask(location, task.runTaskTimer(plugin, 0L, 1L));
    }

    /**
     * Stays in place and wobbles harder over time, with cracking sounds. On tick 51 it hatches
     * into quartz fragments, pastel dust and green sparkles, then ends.
     */
    private void playEggCrack(Location location) {
        ArmorStand stand = spawnAnimationStand(location);
        if (stand == null) return;

        BukkitRunnable task = new BukkitRunnable() {
            private int ticks = 0;

            @Override
            public void run() {
                if (!stand.isValid() || stand.isDead()) {
                    cleanup(location);
                    cancel();
                    return;
                }
                ticks++;

                if (ticks <= 50) {
                    // The roll amplitude grows 0.003 rad per tick and reaches 0.15 at tick 50,
                    // while sin(ticks*0.6) flips it back and forth.
                    double wobble = Math.sin(ticks * 0.6) * (ticks * 0.003);
                    stand.setHeadPose(new EulerAngle(0, 0, wobble));
                    // The crack sound and bone fragments come every tenth tick. Pitch rises from
                    // 1.3 at tick 10 to 1.7 at tick 50.
                    if (ticks % 10 == 0) {
                        stand.getWorld().playSound(stand.getLocation(),
                                Sound.BLOCK_BONE_BLOCK_BREAK, 0.4f, 1.2f + ticks * 0.01f);
                        stand.getWorld().spawnParticle(Particle.BLOCK_CRACK,
                                stand.getLocation().clone().add(0, 1, 0), 5,
                                0.15, 0.15, 0.15, 0,
                                Material.BONE_BLOCK.createBlockData());
                    }
                } else if (ticks == 51) {
                    Location loc = stand.getLocation().clone().add(0, 1, 0);
                    stand.getWorld().spawnParticle(Particle.BLOCK_CRACK, loc, 40,
                            0.5, 0.5, 0.5, 0.1,
                            Material.QUARTZ_BLOCK.createBlockData());
                    Color[] pastelColors = {
                        Color.fromRGB(255, 182, 193), Color.fromRGB(173, 216, 230),
                        Color.fromRGB(144, 238, 144), Color.fromRGB(255, 255, 150),
                        Color.fromRGB(221, 160, 221), Color.fromRGB(255, 218, 185)
                    };
                    for (Color c : pastelColors) {
                        stand.getWorld().spawnParticle(Particle.REDSTONE, loc, 15,
                                0.7, 0.7, 0.7, 0,
                                new Particle.DustOptions(c, 1.5f));
                    }
                    stand.getWorld().spawnParticle(Particle.VILLAGER_HAPPY, loc, 20, 0.8, 0.8, 0.8, 0);
                    stand.getWorld().playSound(loc, Sound.ENTITY_TURTLE_EGG_HATCH, 1.5f, 1f);
                    stand.getWorld().playSound(loc, Sound.ENTITY_PLAYER_LEVELUP, 0.7f, 1.8f);
                    finishAndRemove(stand, location);
                    cancel();
                }
            }
        };

        registerTask(location, task.runTaskTimer(plugin, 0L, 1L));
    }

    /**
     * Rises 0.035 per tick while drawing a rainbow half-circle beside the stand that grows to full
     * size over 80 ticks. It ends on tick 120 after 4.2 blocks.
     */
    private void playRainbowArc(Location location) {
        ArmorStand stand = spawnAnimationStand(location);
        if (stand == null) return;

        BukkitRunnable task = new BukkitRunnable() {
            private int ticks = 0;
            private final Color[] rainbow = {
                Color.RED, Color.fromRGB(255, 127, 0), Color.YELLOW,
                Color.GREEN, Color.BLUE, Color.fromRGB(75, 0, 130), Color.fromRGB(148, 0, 211)
            };

            @Override
            public void run() {
                if (!stand.isValid() || stand.isDead()) {
                    cleanup(location);
                    cancel();
                    return;
                }
                ticks++;

                stand.teleport(stand.getLocation().add(0, 0.035, 0));
                stand.setHeadPose(new EulerAngle(0, ticks * 0.08, 0));

                // Sets the fraction of the arc to draw. At tick 40 progress is 0.5, so the loop
                // covers angles 0 to π/2, a quarter circle; from tick 80 the full half-circle
                // shows.
                double progress = Math.min(1.0, ticks / 80.0);
                for (int c = 0; c < rainbow.length; c++) {
                    // Seven bands run from radius 1.5 to 2.4 (1.5 + 6 * 0.15). The z offset is 0,
                    // so the arc stands upright in the x-y plane.
                    double arcRadius = 1.5 + c * 0.15;
                    for (double a = 0; a < Math.PI * progress; a += Math.PI / 20) {
                        double ax = Math.cos(a) * arcRadius;
                        double ay = Math.sin(a) * arcRadius;
                        // Particles spawn only on even ticks, although the angles are stepped
                        // every tick. At full progress, each band has about 20 points spaced π/20
                        // apart.
                        if (ticks % 2 == 0) {
                            stand.getWorld().spawnParticle(Particle.REDSTONE,
                                    stand.getLocation().clone().add(ax, ay, 0), 1,
                                    0, 0, 0, 0,
                                    new Particle.DustOptions(rainbow[c], 0.7f));
                        }
                    }
                }

                if (ticks % 10 == 0) {
                    stand.getWorld().spawnParticle(Particle.VILLAGER_HAPPY,
                            stand.getLocation().clone().add(0, 1, 0), 3, 0.5, 0.5, 0.5, 0);
                }

                if (ticks >= 120) {
                    stand.getWorld().spawnParticle(Particle.TOTEM,
                            stand.getLocation().clone().add(0, 1, 0), 30, 0.5, 0.5, 0.5, 0.3);
                    stand.getWorld().playSound(stand.getLocation(),
                            Sound.ENTITY_PLAYER_LEVELUP, 0.8f, 1.5f);
                    finishAndRemove(stand, location);
                    cancel();
                }
            }
        };

        registerTask(location, task.runTaskTimer(plugin, 0L, 1L));
    }

    /**
     * Hops the stand up a staircase: each hop launches faster and lands higher, with a 10-tick
     * pause between hops.
     */
    private void playBunnyHop(Location location) {
        ArmorStand stand = spawnAnimationStand(location);
        if (stand == null) return;

        BukkitRunnable task = new BukkitRunnable() {
            private int ticks = 0;
            private double vel = 0;
            private int hops = 0;
            // True from launch until landing. A false value on a moving tick triggers the next
            // launch.
            private boolean inAir = false;
            // Ticks left in the pause after a landing.
            private int waitTicks = 0;

            @Override
            public void run() {
                if (!stand.isValid() || stand.isDead()) {
                    cleanup(location);
                    cancel();
                    return;
                }
                ticks++;

                // During the pause only the head nods. Returning early also skips the finish
                // check, so the 200-tick cap is only tested on moving ticks.
                if (waitTicks > 0) {
                    waitTicks--;
                    stand.setHeadPose(new EulerAngle(Math.sin(ticks * 0.5) * 0.1, 0, 0));
                    return;
                }

                if (!inAir) {
                    inAir = true;
                    // The launch speed uses the count before the increment, giving 0.18, 0.21,
                    // 0.24 and so on, against gravity of 0.012 per tick.
                    vel = 0.18 + hops * 0.03;
                    hops++;
                    stand.getWorld().playSound(stand.getLocation(),
                            Sound.ENTITY_RABBIT_JUMP, 0.7f, 1f + hops * 0.1f);
                }

                vel -= 0.012;
                stand.teleport(stand.getLocation().add(0, vel, 0));
                stand.setHeadPose(new EulerAngle(vel > 0 ? -0.3 : 0.2, hops * 0.5, 0));

                stand.getWorld().spawnParticle(Particle.VILLAGER_HAPPY,
                        stand.getLocation().clone().add(0, 0.5, 0), 1, 0.1, 0.05, 0.1, 0);

                // The landing height is location.y - 0.8 + hops*0.3. After the first hop it sits
                // 0.8 above the spawn height, and each later hop lands 0.3 higher. The vel < 0
                // test keeps the launch tick from counting as a landing, since the stand is then
                // still below the new height.
                if (vel < 0 && stand.getLocation().getY() <= location.getY() - 1.3 + 0.5 + hops * 0.3) {
                    inAir = false;
                    vel = 0;
                    waitTicks = 10;
                    stand.getWorld().spawnParticle(Particle.BLOCK_CRACK,
                            stand.getLocation().clone().add(0, 0.3, 0), 5, 0.2, 0.05, 0.2, 0,
                            Material.GRASS_BLOCK.createBlockData());
                }

                // hops becomes 6 on the launch tick of the sixth hop, and this check runs on that
                // same tick. Five hops therefore complete, and the sixth ends the animation as it
                // starts.
                if (hops >= 6 || ticks > 200) {
                    stand.getWorld().spawnParticle(Particle.VILLAGER_HAPPY,
                            stand.getLocation().clone().add(0, 1, 0), 25, 0.8, 0.8, 0.8, 0);
                    stand.getWorld().playSound(stand.getLocation(),
                            Sound.ENTITY_PLAYER_LEVELUP, 0.8f, 1.8f);
                    finishAndRemove(stand, location);
                    cancel();
                }
            }
        };

        registerTask(location, task.runTaskTimer(plugin, 0L, 1L));
    }

    /**
     * For ticks 1–80, spreads five coloured petals outward while creeping up 0.01 per tick. For
     * ticks 81–120, it rises 0.05 per tick and scatters petals, ending on tick 120.
     */
    private void playFlowerBloom(Location location) {
        ArmorStand stand = spawnAnimationStand(location);
        if (stand == null) return;

        BukkitRunnable task = new BukkitRunnable() {
            private int ticks = 0;
            private final Color[] petalColors = {
                Color.fromRGB(255, 105, 180), Color.fromRGB(255, 182, 193),
                Color.fromRGB(255, 69, 0), Color.fromRGB(255, 255, 100),
                Color.fromRGB(200, 100, 255)
            };

            @Override
            public void run() {
                if (!stand.isValid() || stand.isDead()) {
                    cleanup(location);
                    cancel();
                    return;
                }
                ticks++;
                stand.setHeadPose(new EulerAngle(0, ticks * 0.04, 0));

                if (ticks <= 80) {
                    // The petal radius grows 0.02 per tick and reaches 1.6 blocks at tick 80.
                    double radius = ticks * 0.02;
                    for (int i = 0; i < 5; i++) {
                        double angle = (i * (2 * Math.PI / 5)) + ticks * 0.02;
                        double fx = Math.cos(angle) * radius;
                        double fz = Math.sin(angle) * radius;
                        // i % petalColors.length keeps the index in range. With five petals and
                        // five colours, each petal gets its own colour.
                        Color c = petalColors[i % petalColors.length];
                        stand.getWorld().spawnParticle(Particle.REDSTONE,
                                stand.getLocation().clone().add(fx, 0.8, fz), 1,
                                0, 0, 0, 0,
                                new Particle.DustOptions(c, 1f));
                    }
                    if (ticks % 5 == 0) {
                        stand.getWorld().spawnParticle(Particle.REDSTONE,
                                stand.getLocation().clone().add(0, 0.4, 0), 2,
                                0.05, 0.2, 0.05, 0,
                                new Particle.DustOptions(Color.fromRGB(50, 180, 50), 0.8f));
                    }
                    stand.teleport(stand.getLocation().add(0, 0.01, 0));
                } else {
                    stand.teleport(stand.getLocation().add(0, 0.05, 0));
                    for (Color c : petalColors) {
                        // The scatter width widens with the time since the bloom. Offsets reach up
                        // to ±0.5 block at tick 100 and up to ±1.0 at tick 120.
                        double fx = (Math.random() - 0.5) * (ticks - 80) * 0.05;
                        double fy = Math.random() * 0.5 + 0.5;
                        double fz = (Math.random() - 0.5) * (ticks - 80) * 0.05;
                        stand.getWorld().spawnParticle(Particle.REDSTONE,
                                stand.getLocation().clone().add(fx, fy, fz), 1, 0, 0, 0, 0,
                                new Particle.DustOptions(c, 0.8f));
                    }
                }

                if (ticks >= 120) {
                    stand.getWorld().spawnParticle(Particle.VILLAGER_HAPPY,
                            stand.getLocation().clone().add(0, 1, 0), 20, 1, 1, 1, 0);
                    stand.getWorld().playSound(stand.getLocation(),
                            Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1.5f);
                    finishAndRemove(stand, location);
                    cancel();
                }
            }
        };

        registerTask(location, task.runTaskTimer(plugin, 0L, 1L));
    }

    /**
     * Rises 0.03 per tick with a wandering sideways drift among green and pink leaf specks. The
     * 5-block limit is reached at about tick 167, before the 200-tick cap.
     */
    private void playSpringBreeze(Location location) {
        ArmorStand stand = spawnAnimationStand(location);
        if (stand == null) return;

        BukkitRunnable task = new BukkitRunnable() {
            private final double initialY = stand.getLocation().getY();
            private int ticks = 0;
            private final Random rng = new Random();

            @Override
            public void run() {
                if (!stand.isValid() || stand.isDead()) {
                    cleanup(location);
                    cancel();
                    return;
                }
                ticks++;
                double windX = Math.sin(ticks * 0.04) * 0.02;
                double windZ = Math.cos(ticks * 0.03) * 0.015;
                stand.teleport(stand.getLocation().add(windX, 0.03, windZ));
                stand.setHeadPose(new EulerAngle(
                        Math.sin(ticks * 0.05) * 0.1, ticks * 0.06,
                        Math.cos(ticks * 0.07) * 0.08));

                for (int i = 0; i < 2; i++) {
                    double lx = (rng.nextDouble() - 0.5) * 2;
                    double ly = rng.nextDouble() * 2.0;
                    double lz = (rng.nextDouble() - 0.5) * 2;
                    // Each speck picks green or pink with even odds.
                    Color leafColor = rng.nextBoolean()
                            ? Color.fromRGB(100, 200, 80)
                            : Color.fromRGB(255, 180, 200);
                    stand.getWorld().spawnParticle(Particle.REDSTONE,
                            stand.getLocation().clone().add(lx, ly, lz), 1,
                            0, 0, 0, 0,
                            new Particle.DustOptions(leafColor, 0.9f));
                }

                // An END_ROD sparkle appears on every eighth tick.
                if (ticks % 8 == 0) {
                    stand.getWorld().spawnParticle(Particle.END_ROD,
                            stand.getLocation().clone().add(0, 1, 0), 1, 0.4, 0.3, 0.4, 0.01);
                }

                if (stand.getLocation().getY() - initialY >= 5.0 || ticks > 200) {
                    stand.getWorld().spawnParticle(Particle.END_ROD,
                            stand.getLocation(), 15, 0.5, 0.5, 0.5, 0.05);
                    stand.getWorld().spawnParticle(Particle.VILLAGER_HAPPY,
                            stand.getLocation(), 15, 1, 1, 1, 0);
                    stand.getWorld().playSound(stand.getLocation(),
                            Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.7f, 1.8f);
                    finishAndRemove(stand, location);
                    cancel();
                }
            }
        };

        registerTask(location, task.runTaskTimer(plugin, 0L, 1L));
    }

    /**
     * Reads reward.animationParticle, with FLAME as the default. Particle.valueOf needs the exact
     * enum constant name, so a lower-case or unknown name throws IllegalArgumentException and
     * falls back to FLAME.
     */
    private Particle getParticle() {
        String name = plugin.getConfig().getString("reward.animationParticle", "FLAME");
        try {
            return Particle.valueOf(name);
        } catch (IllegalArgumentException e) {
            return Particle.FLAME;
        }
    }

    /**
     * Creates the stand that every routine animates and records it under the given location, which
     * callers pass already snapped to block coordinates. Returns null and records nothing when the
     * location has no world.
     */
    private ArmorStand spawnAnimationStand(Location location) {
        World world = location.getWorld();
        if (world == null) return null;

        // Adding 0.5 to x and z centres the stand on the block. The bounce, pumpkin and bunny
        // routines measure their floors from this 1.3 drop, as location.y - 1.3 plus an offset.
        Location spawnLoc = location.clone().add(0.5, -1.3, 0.5);

        ArmorStand stand = (ArmorStand) world.spawnEntity(spawnLoc, EntityType.ARMOR_STAND);
        stand.setCustomNameVisible(false);
        // With gravity off, teleport is the only motion. The invisible, invulnerable marker stand
        // shows just its helmet, and setRemoveWhenFarAway(false) keeps it from despawning during
        // the animation.
        stand.setGravity(false);
        stand.setInvulnerable(true);
        stand.setVisible(false);
        stand.setRemoveWhenFarAway(false);
        stand.setMarker(true);

        ItemStack head = new ItemStack(Material.PLAYER_HEAD, 1);
        SkullMeta skullMeta = (SkullMeta) head.getItemMeta();
        if (skullMeta != null) {
            // The present.texture value goes unchanged into a textures property on a profile with
            // a random UUID and no name.
            String texture = plugin.getConfig().getString("present.texture", "");
            GameProfile profile = new GameProfile(UUID.randomUUID(), null);
            profile.getProperties().put("textures", new Property("textures", texture));
            try {
                // The profile is written by reflection into a private field named profile on the
                // meta's runtime class. If that field is missing or cannot be set, a warning is
                // logged and the head is still equipped without the custom texture.
                Field profileField = skullMeta.getClass().getDeclaredField("profile");
                profileField.setAccessible(true);
                profileField.set(skullMeta, profile);
            } catch (Exception e) {
                plugin.getLogger().warning("Failed to set skull texture: " + e.getMessage());
            }
            // Runs whether or not the reflection worked, so the meta is applied either way.
            head.setItemMeta(skullMeta);
        }
        stand.getEquipment().setHelmet(head);

        // Registration happens here rather than in playAnimation, so only a stand that was
        // actually spawned marks the block as busy.
        activeAnimations.put(location, stand);
        return stand;
    }

    /**
     * Called after runTaskTimer returns. The timer's first run comes on a later server tick, so
     * the entry exists before the task body can call cleanup.
     */
    private void registerTask(Location location, BukkitTask task) {
        activeTasks.put(location, task);
    }

    /**
     * The explosion particle and sound play only if the stand still exists. cleanup runs
     * regardless, so the block is freed even if the stand has already vanished.
     */
    private void explodeAndRemove(ArmorStand stand, Location location) {
        if (stand.isValid()) {
            Location loc = stand.getLocation();
            stand.getWorld().spawnParticle(Particle.EXPLOSION_HUGE, loc, 1);
            stand.getWorld().playSound(loc, Sound.ENTITY_GENERIC_EXPLODE, 1f, 1.2f);
            stand.remove();
        }
        cleanup(location);
    }

    /**
     * The same ending without the explosion. Routines play their own closing effects before
     * calling it.
     */
    private void finishAndRemove(ArmorStand stand, Location location) {
        if (stand.isValid()) {
            stand.remove();
        }
        cleanup(location);
    }

    /**
     * Removing the stand entry is what lets isAnimating return false and lets playAnimation start
     * a new animation at this block. Cancelling the stored task stops the timer even when the
     * caller does not cancel it itself.
     */
    private void cleanup(Location location) {
        activeAnimations.remove(location);
        BukkitTask task = activeTasks.remove(location);
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Keeps the world and the floored block coordinates and drops yaw and pitch, so
     * Location.equals and hashCode match for any point in the same block. For example, (10.7,
     * 64.2, 3.9) becomes (10, 64, 3), and negative values floor, so -3.1 becomes -4.
     */
    private Location normalizeLocation(Location loc) {
        return new Location(loc.getWorld(), loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
    }

    /**
     * Four dust colours of 40 particles each, spread 1 block around loc. Used by the firework and
     * clock endings.
     */
    private void spawnColorBurst(World world, Location loc) {
        world.spawnParticle(Particle.REDSTONE, loc, 40, 1, 1, 1, 0,
                new Particle.DustOptions(Color.fromRGB(255, 100, 100), 1.5f));
        world.spawnParticle(Particle.REDSTONE, loc, 40, 1, 1, 1, 0,
                new Particle.DustOptions(Color.fromRGB(100, 255, 100), 1.5f));
        world.spawnParticle(Particle.REDSTONE, loc, 40, 1, 1, 1, 0,
                new Particle.DustOptions(Color.fromRGB(100, 100, 255), 1.5f));
        world.spawnParticle(Particle.REDSTONE, loc, 40, 1, 1, 1, 0,
                new Particle.DustOptions(Color.fromRGB(255, 255, 100), 1.5f));
    }
}
