// Stand-in for brigadier's CommandDispatcher: holds the command tree and runs typed commands.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /**
     * Walks the tree word by word, literals before arguments, and runs the command of the node
     * reached last. Throws IllegalArgumentException, running nothing, for an unknown word, a bad
     * value, or input that ends on a node with no command.
     */
    public int execute(String input, S source) {
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        for (String word : input.trim().split("\\s+")) {
            ArgumentBuilder<S, ?> next = null;
            for (ArgumentBuilder<S, ?> child : children) {
                if (child instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word)) next = child;
            }
            for (ArgumentBuilder<S, ?> child : children) {
                if (next == null && !(child instanceof LiteralArgumentBuilder)) {
                    child.parse(word, arguments);
                    next = child;
                }
            }
            if (next == null) throw new IllegalArgumentException("Unknown or misplaced word '" + word + "': " + input);
            node = next;
            children = node.getChildren();
        }
        if (node == null || node.getCommand() == null) throw new IllegalArgumentException("Incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
