// Stand-in for Minecraft's FriendlyByteBuf (SRG names): strings written to and read from bytes.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private DataInputStream reader;

    public FriendlyByteBuf m_130070_(String value) {
        try {
            new DataOutputStream(bytes).writeUTF(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public String m_130136_() {
        try {
            // The reader takes a snapshot of the bytes at the first read, so strings written after
            // it are never read, unlike Netty's buffer.
            if (reader == null) reader = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return reader.readUTF();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Every string in the bytes, decoded from the start. */
    @Override
    public String toString() {
        List<String> strings = new ArrayList<>();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        try {
            while (in.available() > 0) strings.add(in.readUTF());
        } catch (IOException e) {
            strings.add("<" + e + ">");
        }
        return strings.toString();
    }
}
