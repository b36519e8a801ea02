// Stand-in for Simple Voice Chat's Group: a voice group, its types and its builder.
package de.maxhenkel.voicechat.api;

public interface Group {
    enum Type {
        NORMAL,
        OPEN,
        ISOLATED
    }

    interface Builder {
        Builder setPersistent(boolean persistent);

        Builder setName(String name);

        Builder setPassword(String password);

        Builder setType(Type type);

        Group build();
    }
}
