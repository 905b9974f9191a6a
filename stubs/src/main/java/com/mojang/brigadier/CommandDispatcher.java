// Stand-in for brigadier's CommandDispatcher: parses, runs and completes the registered commands.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command";
    private static final Pattern WORD = Pattern.compile("[A-Za-z0-9_.+-]+");

    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        // A literal registered again replaces the earlier node and all its children; brigadier
        // instead merges the new node's children and command into the existing one.
        roots.removeIf(node -> node instanceof LiteralArgumentBuilder<?> literal
                && literal.getLiteral().equals(command.getLiteral()));
        roots.add(command);
        return command;
    }

    /**
     * The raw string is parsed and run in one step; brigadier also takes a StringReader or ready
     * ParseResults.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        for (String token : input.split(" ", -1)) {
            node = match(children, token, source, arguments);
            children = node.getArguments();
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException(UNKNOWN);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /**
     * Brigadier has no such method: completion there goes through parse and
     * getCompletionSuggestions, which give a future of Suggestions with ranges, not a plain list
     * of strings at once.
     */
    public List<String> suggest(String input, S source) {
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> children = roots;
        String[] tokens = input.split(" ", -1);
        try {
            for (int i = 0; i < tokens.length - 1; i++) {
                children = match(children, tokens[i], source, arguments).getArguments();
            }
        } catch (CommandSyntaxException e) {
            return List.of();
        }
        String last = tokens[tokens.length - 1];
        List<String> result = new ArrayList<>();
        for (ArgumentBuilder<S, ?> child : children) {
            if (!child.getRequirement().test(source)) {
                continue;
            }
            SuggestionProvider<S> provider = provider(child);
            if (child instanceof LiteralArgumentBuilder<?> literal) {
                if (literal.getLiteral().toLowerCase(Locale.ROOT).startsWith(last.toLowerCase(Locale.ROOT))) {
                    result.add(literal.getLiteral());
                }
            } else if (provider != null) {
                try {
                    result.addAll(provider
                            .getSuggestions(new CommandContext<>(source, arguments), new SuggestionsBuilder(last))
                            .join()
                            .getList());
                } catch (CommandSyntaxException e) {
                    // A provider that fails just offers nothing, as completion must not error.
                }
            }
        }
        return result;
    }

    private ArgumentBuilder<S, ?> match(List<ArgumentBuilder<S, ?>> children, String token, S source,
            Map<String, Object> arguments) throws CommandSyntaxException {
        boolean rejectedArgument = false;
        for (ArgumentBuilder<S, ?> child : children) {
            if (child.getRequirement().test(source) && child instanceof LiteralArgumentBuilder<?> literal
                    && literal.getLiteral().equals(token)) {
                return child;
            }
        }
        for (ArgumentBuilder<S, ?> child : children) {
            if (child.getRequirement().test(source) && child instanceof RequiredArgumentBuilder<?, ?> argument) {
                if (WORD.matcher(token).matches()) {
                    arguments.put(argument.getName(), token);
                    return child;
                }
                rejectedArgument = !token.isEmpty();
            }
        }
        throw new CommandSyntaxException(rejectedArgument ? "Invalid argument" : UNKNOWN);
    }

    @SuppressWarnings("unchecked")
    private static <S> SuggestionProvider<S> provider(ArgumentBuilder<S, ?> node) {
        // A child of a tree for S is built for S, so its provider takes S too.
        return node instanceof RequiredArgumentBuilder<?, ?> argument
                ? (SuggestionProvider<S>) argument.getSuggestionsProvider()
                : null;
    }
}
