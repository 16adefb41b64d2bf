// Stand-in for DataFixerUpper's codec API, written for this mod's calls.
package com.mojang.serialization;

public interface DynamicOps<T> {}
