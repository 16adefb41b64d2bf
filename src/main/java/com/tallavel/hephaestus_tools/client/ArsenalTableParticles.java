/*
 * Replaces the break and hit particles of the table's second part on the client so they show the
 * main part's texture. NeoForge calls addDestroyEffects when the block breaks and addHitEffects
 * while it is struck; both test isSecond first and otherwise return false, leaving the default
 * particles. Each places TerrainParticle objects using the block's own shape, textures them with
 * the state from mainLook, and adds them to the ParticleEngine.
 */
package com.tallavel.hephaestus_tools.client;

import com.tallavel.hephaestus_tools.tables.block.ArsenalTableBlock;
import com.tallavel.hephaestus_tools.tables.block.TablePart;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.TerrainParticle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions;

public class ArsenalTableParticles implements IClientBlockExtensions {

    public static final ArsenalTableParticles INSTANCE = new ArsenalTableParticles();

    private static boolean isSecond(BlockState state) {
        // Checking the block type first means PART is only read from states that have it.
        return state.getBlock() instanceof ArsenalTableBlock
            && state.getValue(ArsenalTableBlock.PART) == TablePart.SECOND;
    }

    // The second part borrows the main part's state so its particles use the main texture.
    private static BlockState mainLook(BlockState state) {
        return state.setValue(ArsenalTableBlock.PART, TablePart.MAIN);
    }

    @Override
    public boolean addDestroyEffects(BlockState state, Level level, BlockPos pos, ParticleEngine manager) {
        // Other parts, or a level that is not a ClientLevel, return false so the default break
        // particles appear.
        if (!isSecond(state) || !(level instanceof ClientLevel clientLevel)) {
            return false;
        }
        final BlockState look = mainLook(state);
        VoxelShape shape = state.getShape(level, pos);
        shape.forAllBoxes((x1, y1, z1, x2, y2, z2) -> {
            double dx = Math.min(1.0, x2 - x1);
            double dy = Math.min(1.0, y2 - y1);
            double dz = Math.min(1.0, z2 - z1);
            // Each box side is clamped to 1.0, then gets one particle per quarter block, at least
            // two: a 1.0 side gives ceil(4) = 4, a 0.1 side gives ceil(0.4) = 1, raised to 2.
            int nx = Math.max(2, Mth.ceil(dx / 0.25));
            int ny = Math.max(2, Mth.ceil(dy / 0.25));
            int nz = Math.max(2, Mth.ceil(dz / 0.25));
            for (int i = 0; i < nx; i++) {
                for (int j = 0; j < ny; j++) {
                    for (int k = 0; k < nz; k++) {
                        // Fractions sit at cell centres, e.g. 0.125, 0.375, 0.625, 0.875 for four;
                        // minus 0.5 they become speeds pushing outward from the box centre.
                        double fx = (i + 0.5) / nx;
                        double fy = (j + 0.5) / ny;
                        double fz = (k + 0.5) / nz;
                        manager.add(new TerrainParticle(
                            clientLevel, pos.getX() + fx * dx + x1, pos.getY() + fy * dy + y1, pos.getZ() + fz * dz + z1,
                            fx - 0.5, fy - 0.5, fz - 0.5, look, pos).updateSprite(look, pos));
                    }
                }
            }
        });
        // True stops the default break particles.
        return true;
    }

    @Override
    public boolean addHitEffects(BlockState state, Level level, HitResult target, ParticleEngine manager) {
        if (!isSecond(state) || !(level instanceof ClientLevel clientLevel) || !(target instanceof BlockHitResult blockHit)) {
            return false;
        }
        BlockPos pos = blockHit.getBlockPos();
        VoxelShape shape = state.getShape(level, pos);
        // An empty shape has no bounds to measure, so nothing spawns, but true still suppresses
        // the default particles.
        if (shape.isEmpty()) {
            return true;
        }
        final BlockState look = mainLook(state);
        AABB bb = shape.bounds();
        RandomSource rand = level.getRandom();
        // A random point within the shape's bounds, kept 0.1 in from each face.
        double realX = pos.getX() + rand.nextDouble() * (bb.maxX - bb.minX - 0.2) + 0.1 + bb.minX;
        double realY = pos.getY() + rand.nextDouble() * (bb.maxY - bb.minY - 0.2) + 0.1 + bb.minY;
        double realZ = pos.getZ() + rand.nextDouble() * (bb.maxZ - bb.minZ - 0.2) + 0.1 + bb.minZ;
        Direction side = blockHit.getDirection();
        // The struck face's axis is moved 0.1 outside the bounds: a hit on UP with maxY 0.75 puts
        // the particle at y + 0.85.
        switch (side) {
        case DOWN -> realY = pos.getY() + bb.minY - 0.1;
        case UP -> realY = pos.getY() + bb.maxY + 0.1;
        case NORTH -> realZ = pos.getZ() + bb.minZ - 0.1;
        case SOUTH -> realZ = pos.getZ() + bb.maxZ + 0.1;
        case WEST -> realX = pos.getX() + bb.minX - 0.1;
        case EAST -> realX = pos.getX() + bb.maxX + 0.1;
        default -> {
        }
        }
        // One small, slow particle per call.
        manager.add(new TerrainParticle(
            clientLevel, realX, realY, realZ, 0, 0, 0, look, pos).updateSprite(look, pos)
            .setPower(0.2f)
            .scale(0.6f));
        return true;
    }
}
