// Stand-in for authlib's GameProfileRepository: resolves names to accounts.
package com.mojang.authlib;

public interface GameProfileRepository {

    void findProfilesByNames(String[] names, ProfileLookupCallback callback);
}
