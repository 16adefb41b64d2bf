// Stand-in for DataFixerUpper's codec API, written for this mod's calls.
package com.mojang.serialization;

import com.google.gson.*;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.*;

/**
 * Works on Gson JsonObjects instead of DataFixerUpper's MapLike and RecordBuilder over any
 * DynamicOps; encode writes its fields into the object passed in.
 */
@SuppressWarnings("unchecked")
public abstract class MapCodec<A> {
    public abstract DataResult<A> decode(JsonObject input);

    public abstract DataResult<JsonObject> encode(A value, JsonObject into);

    public static <A> MapCodec<A> unit(A value) { return of(o -> DataResult.success(value), (v, o) -> DataResult.success(o)); }

    public Codec<A> codec() {
        return codecOf(v -> encode(v, new JsonObject()),
                e -> e instanceof JsonObject o ? decode(o) : DataResult.error(() -> "Not a JSON object: " + e));
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return new RecordCodecBuilder<>(this, getter); }

    static <A> MapCodec<A> of(Function<JsonObject, DataResult<A>> dec, BiFunction<A, JsonObject, DataResult<JsonObject>> enc) {
        return new MapCodec<>() {
            public DataResult<A> decode(JsonObject input) { return dec.apply(input); }

            public DataResult<JsonObject> encode(A value, JsonObject into) { return enc.apply(value, into); }
        };
    }

    static <A> Codec<A> codecOf(Function<A, ? extends DataResult<? extends JsonElement>> enc, Function<JsonElement, DataResult<A>> dec) {
        return new Codec<>() {
            public DataResult<JsonElement> encode(A value) { return (DataResult<JsonElement>) enc.apply(value); }

            public DataResult<A> decode(JsonElement input) { return dec.apply(input); }
        };
    }
}
