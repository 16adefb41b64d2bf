// Stand-in for NeoForge's data conditions: the "neoforge:conditions" of a data file, by "type".
package net.neoforged.neoforge.common.conditions;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.Identifier;
import net.neoforged.fml.ModList;

public interface ICondition {
    Codec<ICondition> CODEC = Identifier.CODEC.<MapCodec<? extends ICondition>>flatXmap(
            id -> Optional.<MapCodec<? extends ICondition>>ofNullable(Types.BY_ID.get(id)).map(DataResult::success)
                    .orElseGet(() -> DataResult.error(() -> "Unknown condition type: " + id)),
            codec -> Types.BY_ID.entrySet().stream().filter(e -> e.getValue() == codec).findFirst()
                    .map(e -> DataResult.success(e.getKey())).orElseGet(() -> DataResult.error(() -> "Unregistered condition type")))
            .dispatch(ICondition::codec, codec -> codec);
    Codec<List<ICondition>> LIST_CODEC = CODEC.listOf();

    boolean test(IContext context);

    MapCodec<? extends ICondition> codec();

    interface IContext {
        IContext EMPTY = new IContext() {};
    }

    final class Types {
        private static final Codec<ICondition> NESTED = new Codec<>() {
            public DataResult<JsonElement> encode(ICondition value) { return CODEC.encode(value); }

            public DataResult<ICondition> decode(JsonElement input) { return CODEC.decode(input); }
        };
        static final MapCodec<ModLoaded> MOD_LOADED = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.STRING.fieldOf("modid").forGetter(ModLoaded::modid)).apply(i, ModLoaded::new));
        static final MapCodec<Not> NOT = RecordCodecBuilder.mapCodec(i -> i.group(
                NESTED.fieldOf("value").forGetter(Not::value)).apply(i, Not::new));
        static final MapCodec<And> AND = RecordCodecBuilder.mapCodec(i -> i.group(
                NESTED.listOf().fieldOf("values").forGetter(And::values)).apply(i, And::new));
        static final MapCodec<Or> OR = RecordCodecBuilder.mapCodec(i -> i.group(
                NESTED.listOf().fieldOf("values").forGetter(Or::values)).apply(i, Or::new));
        static final MapCodec<Constant> TRUE = MapCodec.unit(new Constant(true));
        static final MapCodec<Constant> FALSE = MapCodec.unit(new Constant(false));
        /**
         * Only these six types are known, and the map is fixed. Any other type fails to decode
         * with "Unknown condition type", including NeoForge's own neoforge:item_exists or
         * neoforge:tag_empty and any type a mod registers.
         */
        static final Map<Identifier, MapCodec<? extends ICondition>> BY_ID = Map.of(
                id("mod_loaded"), MOD_LOADED, id("not"), NOT, id("and"), AND, id("or"), OR, id("true"), TRUE, id("false"), FALSE);

        private static Identifier id(String path) { return Identifier.fromNamespaceAndPath("neoforge", path); }
    }

    record ModLoaded(String modid) implements ICondition {
        public boolean test(IContext context) { return ModList.get().isLoaded(modid); }

        public MapCodec<? extends ICondition> codec() { return Types.MOD_LOADED; }
    }

    record Not(ICondition value) implements ICondition {
        public boolean test(IContext context) { return !value.test(context); }

        public MapCodec<? extends ICondition> codec() { return Types.NOT; }
    }

    record And(List<ICondition> values) implements ICondition {
        public boolean test(IContext context) { return values.stream().allMatch(c -> c.test(context)); }

        public MapCodec<? extends ICondition> codec() { return Types.AND; }
    }

    record Or(List<ICondition> values) implements ICondition {
        public boolean test(IContext context) { return values.stream().anyMatch(c -> c.test(context)); }

        public MapCodec<? extends ICondition> codec() { return Types.OR; }
    }

    record Constant(boolean value) implements ICondition {
        public boolean test(IContext context) { return value; }

        public MapCodec<? extends ICondition> codec() { return value ? Types.TRUE : Types.FALSE; }
    }
}
