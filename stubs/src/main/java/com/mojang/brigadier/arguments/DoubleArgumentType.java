// Stand-in for brigadier's DoubleArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class DoubleArgumentType implements ArgumentType<Double> {
    private final double minimum;
    private final double maximum;

    private DoubleArgumentType(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static DoubleArgumentType doubleArg(double min) {
        return doubleArg(min, Double.MAX_VALUE);
    }

    public static DoubleArgumentType doubleArg(double min, double max) {
        return new DoubleArgumentType(min, max);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    @Override
    public Double parse(String word) {
        double value;
        try {
            // Double.parseDouble accepts forms that brigadier's reader refuses, such as 1e3, 1d or
            // NaN, and NaN passes both bound checks below. Refusals here are
            // IllegalArgumentException, where brigadier throws CommandSyntaxException.
            value = Double.parseDouble(word);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid double '" + word + "'");
        }
        if (value < minimum) throw new IllegalArgumentException("Double must not be less than " + minimum + ", found " + value);
        if (value > maximum) throw new IllegalArgumentException("Double must not be more than " + maximum + ", found " + value);
        return value;
    }
}
