// Stand-in for Simple Voice Chat's VoicechatConnection: one player's voice connection.
package de.maxhenkel.voicechat.api;

public interface VoicechatConnection {
    /** Moves the player into the group, or out of any group with null. */
    void setGroup(Group group);
}
