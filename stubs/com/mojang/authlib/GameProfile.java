// Stand-in for authlib's GameProfile: a player's id and name (no sign-in service behind it).
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID getId, String getName) {
}
