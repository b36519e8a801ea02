// Stand-in for Simple Voice Chat's Event: the base of the voice server's events.
package de.maxhenkel.voicechat.api.events;

public interface Event {
}
