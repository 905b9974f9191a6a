// Stand-in for brigadier's RequiredArgumentBuilder: a node that takes a named argument.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

public class RequiredArgumentBuilder<S, V> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, V>> {
    private final String name;
    private SuggestionProvider<S> suggestionsProvider;

    /**
     * The type is dropped, so there is no getType, and every argument parses as one word.
     */
    private RequiredArgumentBuilder(String name, StringArgumentType type) {
        this.name = name;
    }

    public static <S, V> RequiredArgumentBuilder<S, V> argument(String name, StringArgumentType type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    public RequiredArgumentBuilder<S, V> suggests(SuggestionProvider<S> provider) {
        this.suggestionsProvider = provider;
        return this;
    }

    @Override
    protected RequiredArgumentBuilder<S, V> getThis() {
        return this;
    }

    public String getName() {
        return name;
    }

    public SuggestionProvider<S> getSuggestionsProvider() {
        return suggestionsProvider;
    }
}
