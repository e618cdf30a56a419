// Stand-in for Brigadier's StringArgumentType: string arguments (one phrase, or the rest of the input).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    /** A "quoted phrase" (inside it, \" and \\ are escapes) or an unquoted word up to the next space. */
    public static StringArgumentType string() {
        // Unlike Brigadier, which also accepts single-quoted phrases and limits unquoted words to
        // letters, digits and _ - . +, this stub takes only double quotes and any characters up to
        // a space.
        return new StringArgumentType(false);
    }

    /** Everything left in the input, spaces included. */
    public static StringArgumentType greedyString() {
        return new StringArgumentType(true);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        String input = reader.getString();
        int start = reader.getCursor();
        int i = start;
        if (greedy) {
            i = input.length();
        } else if (i < input.length() && input.charAt(i) == '"') {
            StringBuilder result = new StringBuilder();
            for (i++; i < input.length(); i++) {
                char c = input.charAt(i);
                if (c == '"') {
                    reader.setCursor(i + 1);
                    return result.toString();
                }
                if (c == '\\') {
                    if (i + 1 == input.length() || (input.charAt(i + 1) != '"' && input.charAt(i + 1) != '\\')) {
                        throw new CommandSyntaxException("Invalid escape sequence at position " + i);
                    }
                    c = input.charAt(++i);
                }
                result.append(c);
            }
            throw new CommandSyntaxException("Unclosed quoted string starting at position " + start);
        } else {
            while (i < input.length() && input.charAt(i) != ' ') {
                i++;
            }
            if (i == start) {
                throw new CommandSyntaxException("Expected a string at position " + start);
            }
        }
        reader.setCursor(i);
        return input.substring(start, i);
    }
}
