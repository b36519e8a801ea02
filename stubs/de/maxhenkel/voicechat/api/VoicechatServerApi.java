// Stand-in for Simple Voice Chat's VoicechatServerApi: players' voice connections and groups.
package de.maxhenkel.voicechat.api;

import java.util.UUID;

public interface VoicechatServerApi extends VoicechatApi {
    VoicechatConnection getConnectionOf(UUID player);

    Group.Builder groupBuilder();
}
