// Stand-in for Brigadier's CommandDispatcher: holds the command tree, runs typed commands and completes them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, null);

    private record Match<S>(CommandNode<S> node, Map<String, Object> arguments) {
    }

    /** Builds the command and adds it to the tree; a literal registered again is merged. Returns the node in the tree. */
    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        return root.addChild(command.build());
    }

    /**
     * Runs a typed command (without the leading slash) and returns its result. Throws if no path of
     * the tree matches the whole input, or the node where it ends has no command.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandSyntaxException[] firstError = new CommandSyntaxException[1];
        Match<S> match = input.isEmpty() ? null : parse(root, input, 0, new LinkedHashMap<>(), firstError);
        if (match == null) {
            if (firstError[0] != null) {
                throw new CommandSyntaxException(firstError[0].getMessage() + " in command: " + input);
            }
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return match.node().getCommand().run(new CommandContext<>(source, match.arguments()));
    }

    /**
     * Completes a partly typed command. Words followed by a space are walked through the tree
     * (literals first); for the last, partly typed word the result holds the matching literal
     * children plus the texts of every argument child's suggestion provider. Only texts starting
     * with the typed part (ignoring case) are kept, sorted and without duplicates.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        CommandNode<S> node = root;
        int cursor = 0;
        Map<String, Object> arguments = new LinkedHashMap<>();
        for (boolean descended = true; descended; ) {
            descended = false;
            for (CommandNode<S> child : node.getChildren()) {
                Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
                int end = consume(child, input, cursor, childArguments, null);
                if (end >= 0 && end < input.length()) {
                    node = child;
                    cursor = end + 1;
                    arguments = childArguments;
                    descended = true;
                    break;
                }
            }
        }
        String typed = input.substring(cursor).toLowerCase(Locale.ROOT);
        CommandContext<S> context = new CommandContext<>(source, arguments);
        List<String> texts = new ArrayList<>();
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child.isLiteral()) {
                texts.add(child.getName());
            } else if (child.getSuggestionProvider() != null) {
                try {
                    // Brigadier gives providers a builder holding the typed text; this empty one
                    // gives none.
                    futures.add(child.getSuggestionProvider().getSuggestions(context, new SuggestionsBuilder()));
                } catch (CommandSyntaxException ignored) {
                    // A failing provider just contributes nothing.
                }
            }
        }
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[0])).thenApply(done -> {
            futures.forEach(future -> texts.addAll(future.join().getList()));
            // Brigadier sorts ignoring case and leaves providers to filter their own texts; here
            // every text is filtered and sorting is case-sensitive.
            return new Suggestions(texts.stream()
                .filter(text -> text.toLowerCase(Locale.ROOT).startsWith(typed)).distinct().sorted().toList());
        });
    }

    /** Finds a path from the children of node that consumes the input from cursor to its end. */
    private Match<S> parse(CommandNode<S> node, String input, int cursor, Map<String, Object> arguments,
                           CommandSyntaxException[] firstError) {
        // Brigadier tries only a literal that matches the next word, skipping argument siblings;
        // here those are still tried if the literal's path fails.
        for (CommandNode<S> child : node.getChildren()) {
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            int end = consume(child, input, cursor, childArguments, firstError);
            if (end < 0) {
                continue;
            }
            if (end == input.length()) {
                if (child.getCommand() != null) {
                    return new Match<>(child, childArguments);
                }
            } else if (end + 1 < input.length()) {
                Match<S> match = parse(child, input, end + 1, childArguments, firstError);
                if (match != null) {
                    return match;
                }
            }
        }
        return null;
    }

    /**
     * Reads the word(s) for one node at cursor. Returns the index just after them, which is the end
     * of the input or a space, or -1 if the node does not match. An argument's value goes into arguments.
     */
    private int consume(CommandNode<S> node, String input, int cursor, Map<String, Object> arguments,
                        CommandSyntaxException[] firstError) {
        int end;
        if (node.isLiteral()) {
            if (!input.startsWith(node.getName(), cursor)) {
                return -1;
            }
            end = cursor + node.getName().length();
        } else {
            StringReader reader = new StringReader(input, cursor);
            try {
                arguments.put(node.getName(), node.getType().parse(reader));
            } catch (CommandSyntaxException error) {
                if (firstError != null && firstError[0] == null) {
                    firstError[0] = error;
                }
                return -1;
            }
            end = reader.getCursor();
        }
        return end == input.length() || input.charAt(end) == ' ' ? end : -1;
    }
}
