// Stand-in for DataFixerUpper's codec API, written for this mod's calls.
package com.mojang.serialization;

import com.google.gson.*;
import com.mojang.datafixers.util.Either;
import java.util.*;
import java.util.function.*;

import static com.mojang.serialization.DataResult.*;

/**
 * Every codec here reads and writes only Gson JsonElement values, where DataFixerUpper codecs work
 * through any DynamicOps; decode gives the value alone, not DataFixerUpper's pair of value and
 * leftover input.
 */
public interface Codec<A> {
    Codec<Integer> INT = prim("number", JsonPrimitive::isNumber, JsonPrimitive::getAsInt, JsonPrimitive::new);
    Codec<Float> FLOAT = prim("number", JsonPrimitive::isNumber, JsonPrimitive::getAsFloat, JsonPrimitive::new);
    Codec<Double> DOUBLE = prim("number", JsonPrimitive::isNumber, JsonPrimitive::getAsDouble, JsonPrimitive::new);
    Codec<Boolean> BOOL = prim("boolean", JsonPrimitive::isBoolean, JsonPrimitive::getAsBoolean, JsonPrimitive::new);
    Codec<String> STRING = prim("string", JsonPrimitive::isString, JsonPrimitive::getAsString, JsonPrimitive::new);

    DataResult<JsonElement> encode(A value);

    DataResult<A> decode(JsonElement input);

    /**
     * The ops argument is ignored and the input is cast to JsonElement, so a non-JSON input throws
     * ClassCastException instead of being read through its ops as in DataFixerUpper.
     */
    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return decode((JsonElement) input); }

    /**
     * The ops argument is ignored here too: the result is the JSON encoding cast to T unchecked,
     * whatever ops are passed.
     */
    @SuppressWarnings("unchecked")
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) { return (DataResult<T>) encode(value); }

    private static <V> Codec<V> prim(String kind, Predicate<JsonPrimitive> is, Function<JsonPrimitive, V> get, Function<V, JsonElement> put) {
        return MapCodec.codecOf(v -> success(put.apply(v)), e -> e instanceof JsonPrimitive p && is.test(p)
                ? success(get.apply(p)) : error(() -> "Not a " + kind + ": " + e));
    }

    static Codec<Integer> intRange(int min, int max) { return range(INT, min, max); }

    static Codec<Float> floatRange(float min, float max) { return range(FLOAT, min, max); }

    private static <N extends Comparable<N>> Codec<N> range(Codec<N> codec, N min, N max) {
        Function<N, DataResult<N>> check = v -> v.compareTo(min) >= 0 && v.compareTo(max) <= 0 ? success(v)
                : error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]");
        return codec.flatXmap(check, check);
    }

    default Codec<List<A>> listOf() { return listOf(0, Integer.MAX_VALUE); }

    default Codec<List<A>> listOf(int minSize, int maxSize) {
        Function<List<A>, DataResult<List<A>>> size = l -> l.size() < minSize || l.size() > maxSize
                ? error(() -> "List size " + l.size() + " outside of range [" + minSize + ":" + maxSize + "]")
                : success(l);
        return MapCodec.codecOf(l -> size.apply(l).flatMap(x -> {
            JsonArray a = new JsonArray();
            for (A v : x) {
                DataResult<JsonArray> r = encode(v).map(e -> { a.add(e); return a; });
                if (r.isError()) return r;
            }
            return success(a);
        }), e -> {
            if (!(e instanceof JsonArray a)) return error(() -> "Not a JSON array: " + e);
            List<A> l = new ArrayList<>();
            for (int i = 0; i < a.size(); i++) {
                int n = i;
                DataResult<List<A>> r = decode(a.get(i)).map(v -> { l.add(v); return l; });
                if (r.isError()) return r.mapError(m -> "Element " + n + ": " + m);
            }
            return size.apply(l);
        });
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return MapCodec.codecOf(m -> {
            JsonObject o = new JsonObject();
            for (Map.Entry<K, V> en : m.entrySet()) {
                DataResult<JsonObject> r = keyCodec.encode(en.getKey()).flatMap(k -> k instanceof JsonPrimitive p && p.isString()
                        ? valueCodec.encode(en.getValue()).map(v -> { o.add(p.getAsString(), v); return o; })
                        : error(() -> "Map key is not a string: " + k));
                if (r.isError()) return r.mapError(x -> en.getKey() + ": " + x);
            }
            return success(o);
        }, e -> {
            if (!(e instanceof JsonObject o)) return error(() -> "Not a JSON object: " + e);
            Map<K, V> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> en : o.entrySet()) {
                DataResult<Map<K, V>> r = keyCodec.decode(new JsonPrimitive(en.getKey()))
                        .flatMap(k -> valueCodec.decode(en.getValue()).map(v -> { m.put(k, v); return m; }));
                if (r.isError()) return r.mapError(x -> en.getKey() + ": " + x);
            }
            return success(m);
        });
    }

    static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
        return MapCodec.codecOf(v -> v.map(first::encode, second::encode), e -> {
            DataResult<F> l = first.decode(e);
            if (l.isSuccess()) return l.map(Either::left);
            DataResult<S> r = second.decode(e);
            if (r.isSuccess()) return r.map(Either::right);
            return error(() -> "Neither option fits " + e + ": " + l.errorMessage().get() + "; " + r.errorMessage().get());
        });
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return comapFlatMap(v -> success(to.apply(v)), from);
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, v -> success(from.apply(v)));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        return MapCodec.codecOf(v -> from.apply(v).flatMap(this::encode), e -> decode(e).flatMap(to));
    }

    @SuppressWarnings("unchecked")
    default <E> Codec<E> dispatch(Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        MapCodec<A> key = fieldOf("type");
        return MapCodec.<E>of(o -> key.decode(o).flatMap(k -> codec.apply(k).decode(o)), (v, o) -> {
            A k = type.apply(v);
            return key.encode(k, o).flatMap(x -> ((MapCodec<E>) codec.apply(k)).encode(v, o));
        }).codec();
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of(o -> {
            JsonElement e = o.get(name);
            return e == null ? error(() -> "No key " + name + " in " + o) : decode(e).mapError(m -> name + ": " + m);
        }, (v, o) -> encode(v).map(e -> { o.add(name, e); return o; }).mapError(m -> name + ": " + m));
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        MapCodec<A> field = fieldOf(name);
        return MapCodec.of(o -> o.get(name) == null || o.get(name).isJsonNull() ? success(Optional.empty())
                : field.decode(o).map(Optional::of), (v, o) -> v.isPresent() ? field.encode(v.get(), o) : success(o));
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        MapCodec<Optional<A>> field = optionalFieldOf(name);
        return MapCodec.of(o -> field.decode(o).map(v -> v.orElse(defaultValue)),
                (v, o) -> field.encode(Optional.ofNullable(v).filter(x -> !x.equals(defaultValue)), o));
    }

    static <A> Codec<A> unit(A value) { return MapCodec.codecOf(v -> success(new JsonObject()), e -> success(value)); }
}
