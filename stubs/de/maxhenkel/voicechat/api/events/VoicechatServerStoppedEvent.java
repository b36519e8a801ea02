// Stand-in for Simple Voice Chat's VoicechatServerStoppedEvent: the voice server is down.
package de.maxhenkel.voicechat.api.events;

/**
 * Has no getVoicechat here, unlike Simple Voice Chat's stopped event.
 */
public class VoicechatServerStoppedEvent implements Event {
}
