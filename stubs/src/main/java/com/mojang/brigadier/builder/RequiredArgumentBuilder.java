// Stand-in for brigadier's RequiredArgumentBuilder: a node that parses a value of its type.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;

import java.util.Map;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;

    private RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    @Override
    public void parse(String word, Map<String, Object> arguments) {
        // Each argument here takes one space-free word; brigadier reads from a StringReader, so
        // its arguments can span words.
        arguments.put(name, type.parse(word));
    }
}
