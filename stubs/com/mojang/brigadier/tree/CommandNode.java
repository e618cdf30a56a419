// Stand-in for Brigadier's CommandNode: one node of the command tree, either a literal word or an argument.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private Command<S> command;
    private final SuggestionProvider<S> suggestionProvider;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    /** A literal node has a null type; an argument node has a type and maybe a suggestion provider. */
    public CommandNode(String name, ArgumentType<?> type, Command<S> command, SuggestionProvider<S> suggestionProvider) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.suggestionProvider = suggestionProvider;
    }

    public String getName() {
        return name;
    }

    public boolean isLiteral() {
        return type == null;
    }

    public ArgumentType<?> getType() {
        return type;
    }

    public Command<S> getCommand() {
        return command;
    }

    public SuggestionProvider<S> getSuggestionProvider() {
        return suggestionProvider;
    }

    /** Children in the order added, but literals first, so they take precedence over arguments. */
    public List<CommandNode<S>> getChildren() {
        // Brigadier's getChildren keeps plain insertion order; there, literal precedence comes
        // from getRelevantNodes during parsing.
        List<CommandNode<S>> result = new ArrayList<>(children.values());
        result.sort(Comparator.comparing(child -> !child.isLiteral()));
        return result;
    }

    /** Adds a child; a child with the same name as an existing one is merged into it. Returns the node kept. */
    public CommandNode<S> addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.name);
        if (existing == null) {
            children.put(node.name, node);
            return node;
        }
        if (node.command != null) {
            existing.command = node.command;
        }
        for (CommandNode<S> grandChild : node.getChildren()) {
            existing.addChild(grandChild);
        }
        return existing;
    }
}
