/*
 * Round-trips every packet type through a FriendlyByteBuf. The static encode(packet, buf) and
 * decode(buf) methods are called by reflection, so each packet class must declare both with those
 * exact signatures. The decoded packet's declared fields are then compared, in order, with the
 * original's.
 */
package com.cyderel.planar;

import static org.junit.jupiter.api.Assertions.*;

import com.cyderel.planar.network.CallHoldPacket;
import com.cyderel.planar.network.CallRequestPacket;
import com.cyderel.planar.network.CallResponsePacket;
import com.cyderel.planar.network.CallStatusPacket;
import com.cyderel.planar.network.EndCallPacket;
import com.cyderel.planar.network.IncomingCallPacket;
import com.cyderel.planar.network.SignalSyncPacket;
import com.cyderel.planar.network.WaitingCallPacket;

import io.netty.buffer.Unpooled;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

/** Each packet decodes to the values it was encoded with. */
class PacketTest {
    /**
     * One random UUID is shared by every packet that carries an id.
     */
    private static final UUID ID = UUID.randomUUID();

    static List<Object> packets() {
        // CallHoldPacket appears twice, so that the form with an id and the action-only form are
        // both covered.
        return List.of(new CallRequestPacket(ID), new CallResponsePacket(ID, true), new IncomingCallPacket(ID, "Alice"),
                new CallStatusPacket(CallStatusPacket.Status.REJECTED, "Bob"), new EndCallPacket(),
                new SignalSyncPacket(42, true, false, 271.5f, 812.25, "minecraft:the_nether", true),
                new CallHoldPacket(CallHoldPacket.Action.SWITCH_TO_WAITING, ID), new CallHoldPacket(CallHoldPacket.Action.RESUME_HELD),
                new WaitingCallPacket(ID, "Carol", false));
    }

    @ParameterizedTest
    @MethodSource("packets")
    void decodesToTheSameValues(Object packet) throws Exception {
        Class<?> type = packet.getClass();
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // invoke passes null as the receiver, so encode and decode must be static.
        type.getMethod("encode", type, FriendlyByteBuf.class).invoke(null, packet, buf);
        Object decoded = type.getMethod("decode", FriendlyByteBuf.class).invoke(null, buf);
        // decode must read every byte encode wrote; leftover bytes fail the test even when the
        // fields match.
        assertEquals(0, buf.readAll().length);
        assertEquals(values(packet), values(decoded));
    }

    private static List<Object> values(Object packet) throws IllegalAccessException {
        List<Object> values = new ArrayList<>();
        // The values are read through reflection, so private fields are compared too.
        for (Field field : packet.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            values.add(field.get(packet));
        }
        return values;
    }
}
