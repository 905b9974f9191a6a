// Stand-in for authlib's ProfileNotFoundException: the account service knows no such name.
package com.mojang.authlib.yggdrasil;

public class ProfileNotFoundException extends RuntimeException {

    public ProfileNotFoundException(String message) {
        super(message);
    }
}
