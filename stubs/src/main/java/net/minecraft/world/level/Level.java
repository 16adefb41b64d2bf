// Stand-in for Minecraft's Level: blocks, block entities, entities, time, biome, rays and sounds.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final RandomSource random = RandomSource.create();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private Holder<Biome> biome = Holder.direct(new Biome(0.8F));
    private long gameTime;
    /** Stand-in record of the sounds played. */
    public final List<SoundEvent> sounds = new ArrayList<>();

    protected Level(boolean clientSide) { this.clientSide = clientSide; }

    public boolean isClientSide() { return clientSide; }

    public long getGameTime() { return gameTime; }

    public void setGameTime(long time) { gameTime = time; }

    public RandomSource getRandom() { return random; }

    public RegistryAccess registryAccess() { return registryAccess; }

    /**
     * The position is ignored, so the whole level has the single biome set last by setBiome,
     * unlike Minecraft, where the biome depends on the position.
     */
    public Holder<Biome> getBiome(BlockPos pos) { return biome; }

    public void setBiome(Biome biome) { this.biome = Holder.direct(biome); }

    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /**
     * The flags are ignored and the result is always true; Minecraft's setBlock uses the flags for
     * updates and gives false when nothing is placed, such as outside the build height.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        blocks.put(pos, state);
        if (old.getBlock() != state.getBlock()) {
            BlockEntity gone = blockEntities.remove(pos);
            if (gone != null) gone.setRemoved();
            if (state.getBlock() instanceof EntityBlock eb) {
                BlockEntity be = eb.newBlockEntity(pos, state);
                if (be != null) {
                    be.setLevel(this);
                    blockEntities.put(pos, be);
                }
            }
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean moving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }

    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        return entities.add(entity);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) { return getEntitiesOfClass(type, area, e -> true); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        return entities.stream().filter(e -> !e.isRemoved() && type.isInstance(e)).map(type::cast)
                .filter(e -> e.getBoundingBox().intersects(area) && filter.test(e)).toList();
    }

    /**
     * Only the sound event is recorded; position, source, volume and pitch are dropped and nothing
     * is played.
     */
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound);
    }

    /** Steps along the ray to the first block that is not air. */
    public BlockHitResult clip(ClipContext context) {
        // This stub samples the ray every twentieth of a block and treats any non-air block as a
        // full cube, ignoring the context's block and fluid modes, where Minecraft traces the
        // actual shapes.
        Vec3 from = context.from(), delta = context.to().subtract(from);
        int steps = (int) Math.ceil(delta.length() * 20);
        BlockPos last = BlockPos.containing(from.x(), from.y(), from.z());
        for (int i = 1; i <= steps; i++) {
            Vec3 at = from.add(delta.scale(i / (double) steps));
            BlockPos pos = BlockPos.containing(at.x(), at.y(), at.z());
            if (!getBlockState(pos).isAir()) {
                Direction face = pos.getY() != last.getY() ? (pos.getY() > last.getY() ? Direction.DOWN : Direction.UP)
                        : pos.getX() != last.getX() ? (pos.getX() > last.getX() ? Direction.WEST : Direction.EAST)
                        : pos.getZ() > last.getZ() ? Direction.NORTH : Direction.SOUTH;
                return new BlockHitResult(at, face, pos, false);
            }
            last = pos;
        }
        return BlockHitResult.miss(context.to(), Direction.UP, BlockPos.containing(context.to().x(), context.to().y(), context.to().z()));
    }
}
