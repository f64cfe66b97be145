// Stand-in for Forge's SimpleChannel: encodes a message to bytes, prints it, and on the client
// that runs in this process decodes and handles it.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

@SuppressWarnings({"unchecked", "rawtypes"})
public class SimpleChannel {
    private record Message(BiConsumer encoder, Function decoder, BiConsumer handler) {}

    private final ResourceLocation name;
    private final boolean accepted;
    private final Map<Class<?>, Message> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name, boolean accepted) {
        this.name = name;
        this.accepted = accepted;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        messages.put(type, new Message(encoder, decoder, handler));
        System.out.println("[network] channel " + name + " message #" + index + " " + type.getSimpleName());
    }

    public void send(PacketDistributor.PacketTarget target, Object message) {
        Message codec = messages.get(message.getClass());
        if (!accepted || codec == null) return;
        ServerPlayer player = target.player.get();
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        codec.encoder().accept(message, buffer);
        System.out.println("[" + player.name + " packet] " + name + " " + buffer);
        if (player.m_20149_().equals(Minecraft.m_91087_().playerId)) {
            NetworkEvent.Context context = new NetworkEvent.Context();
            codec.handler().accept(codec.decoder().apply(buffer), (Supplier<NetworkEvent.Context>) () -> context);
        }
    }
}
