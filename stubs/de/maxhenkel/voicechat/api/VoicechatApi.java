// Stand-in for Simple Voice Chat's VoicechatApi: the API handed to plugins when they start.
package de.maxhenkel.voicechat.api;

public interface VoicechatApi {
}
