// Stand-in for brigadier's ArgumentType.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    /** The value of one word, or IllegalArgumentException saying why it is refused. */
    T parse(String word);
}
