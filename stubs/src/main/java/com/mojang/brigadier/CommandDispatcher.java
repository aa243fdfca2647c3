// Stand-in for Brigadier (not its code): parses and runs commands and offers Tab suggestions.
// A node whose requirement fails does not exist for that source.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    public void register(ArgumentBuilder<S> command) { root.then(command); }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S> node = root;
        String rest = input;
        while (node != null && !rest.isEmpty()) {
            node = step(node, rest, context);
            if (node != null) rest = remainder(node, rest);
        }
        if (node == null || node.command == null)
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.command.run(context);
    }

    /** What Tab offers for input: literals that start with its last word, or a provider's values. */
    public List<String> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S> node = root;
        String rest = input;
        while (rest.contains(" ") && node.children.stream().noneMatch(c -> c.type != null && c.type.greedy)) {
            node = step(node, rest, context);
            if (node == null) return List.of();
            rest = remainder(node, rest);
        }
        List<String> result = new ArrayList<>();
        for (ArgumentBuilder<S> child : node.children) {
            if (!child.requirement.test(source)) continue;
            if (child.type == null && child.name.startsWith(rest)) result.add(child.name);
            if (child.type != null && child.suggestions != null)
                result.addAll(child.suggestions.getSuggestions(context, new SuggestionsBuilder()).join());
        }
        return result;
    }

    /** The child of node that the start of rest reaches, with its argument stored; null if none. */
    private ArgumentBuilder<S> step(ArgumentBuilder<S> node, String rest, CommandContext<S> context) {
        String word = rest.split(" ", -1)[0];
        for (ArgumentBuilder<S> child : node.children) {
            if (!child.requirement.test(context.getSource())) continue;
            if (child.type == null && child.name.equals(word)) return child;
            if (child.type != null) {
                context.putArgument(child.name, child.type.greedy ? rest : word);
                return child;
            }
        }
        return null;
    }

    private String remainder(ArgumentBuilder<S> node, String rest) {
        if (node.type != null && node.type.greedy) return "";
        int used = rest.split(" ", -1)[0].length();
        return rest.length() > used ? rest.substring(used + 1) : "";
    }
}
