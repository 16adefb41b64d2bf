// Stand-in for DataFixerUpper's codec API, written for this mod's calls.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.datafixers.util.*;
import com.mojang.serialization.*;
import java.util.List;
import java.util.function.*;

/**
 * Records are built over Gson JsonObjects through this package's MapCodec, and group accepts at
 * most six fields, where DataFixerUpper's builder takes up to sixteen.
 */
@SuppressWarnings("unchecked")
public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> codec;
    private final Function<O, F> getter;

    /**
     * Public here, while in DataFixerUpper the constructor is private and builders come from
     * forGetter or the static of.
     */
    public RecordCodecBuilder(MapCodec<F> codec, Function<O, F> getter) {
        this.codec = codec;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends MapCodec<O>> builder) { return mapCodec(builder).codec(); }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends MapCodec<O>> builder) { return builder.apply(new Instance<>()); }

    private DataResult<JsonObject> write(O value, JsonObject into) { return codec.encode(getter.apply(value), into); }

    private static <O> MapCodec<O> build(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> make) {
        return new MapCodec<>() {
            // Fields decode in order and the first failing field ends the chain, so only its error
            // is reported; DataFixerUpper's builder joins the errors of every failing field.
            public DataResult<O> decode(JsonObject input) {
                DataResult<Object[]> r = DataResult.success(new Object[fields.size()]);
                for (int i = 0; i < fields.size(); i++) {
                    int n = i;
                    MapCodec<?> c = fields.get(i).codec;
                    r = r.flatMap(a -> c.decode(input).map(v -> { a[n] = v; return a; }));
                }
                return r.map(make);
            }

            public DataResult<JsonObject> encode(O value, JsonObject into) {
                DataResult<JsonObject> r = DataResult.success(into);
                for (RecordCodecBuilder<O, ?> f : fields) r = r.flatMap(o -> f.write(value, o));
                return r;
            }
        };
    }

    public static final class Instance<O> {
        public <A> P1<O, A> group(RecordCodecBuilder<O, A> a) { return new P1<>(List.of(a)); }

        public <A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) { return new P2<>(List.of(a, b)); }

        public <A, B, C> P3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
            return new P3<>(List.of(a, b, c));
        }

        public <A, B, C, D> P4<O, A, B, C, D> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c,
                RecordCodecBuilder<O, D> d) {
            return new P4<>(List.of(a, b, c, d));
        }

        public <A, B, C, D, E> P5<O, A, B, C, D, E> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c,
                RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e) {
            return new P5<>(List.of(a, b, c, d, e));
        }

        public <A, B, C, D, E, G> P6<O, A, B, C, D, E, G> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, G> g) {
            return new P6<>(List.of(a, b, c, d, e, g));
        }
    }

    // One product per arity, each with a single apply, so overloaded constructor references resolve.
    public record P1<O, A>(List<RecordCodecBuilder<O, ?>> f) {
        public MapCodec<O> apply(Instance<O> i, Function<A, O> g) { return build(f, a -> g.apply((A) a[0])); }
    }

    public record P2<O, A, B>(List<RecordCodecBuilder<O, ?>> f) {
        public MapCodec<O> apply(Instance<O> i, BiFunction<A, B, O> g) { return build(f, a -> g.apply((A) a[0], (B) a[1])); }
    }

    public record P3<O, A, B, C>(List<RecordCodecBuilder<O, ?>> f) {
        public MapCodec<O> apply(Instance<O> i, Function3<A, B, C, O> g) { return build(f, a -> g.apply((A) a[0], (B) a[1], (C) a[2])); }
    }

    public record P4<O, A, B, C, D>(List<RecordCodecBuilder<O, ?>> f) {
        public MapCodec<O> apply(Instance<O> i, Function4<A, B, C, D, O> g) {
            return build(f, a -> g.apply((A) a[0], (B) a[1], (C) a[2], (D) a[3]));
        }
    }

    public record P5<O, A, B, C, D, E>(List<RecordCodecBuilder<O, ?>> f) {
        public MapCodec<O> apply(Instance<O> i, Function5<A, B, C, D, E, O> g) {
            return build(f, a -> g.apply((A) a[0], (B) a[1], (C) a[2], (D) a[3], (E) a[4]));
        }
    }

    public record P6<O, A, B, C, D, E, G>(List<RecordCodecBuilder<O, ?>> f) {
        public MapCodec<O> apply(Instance<O> i, Function6<A, B, C, D, E, G, O> g) {
            return build(f, a -> g.apply((A) a[0], (B) a[1], (C) a[2], (D) a[3], (E) a[4], (G) a[5]));
        }
    }
}
