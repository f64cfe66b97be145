// Stand-in for Forge's NetworkRegistry: makes channels, checking their version as Forge does.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
                                                 Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        boolean accepted = clientAccepted.test(version.get()) && serverAccepted.test(version.get());
        System.out.println("[network] channel " + name + " version " + version.get()
                + (accepted ? " accepted" : " refused by client or server"));
        return new SimpleChannel(name, accepted);
    }
}
