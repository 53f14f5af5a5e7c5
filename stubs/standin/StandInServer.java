// Stand-in for the mod's host: NeoForge's loader with its Mixin service, and a server running MCA.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.od105.taggedvillagers.TaggedVillagers;

import java.io.IOException;
import java.io.InputStream;
import java.util.*;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.*;
import org.spongepowered.asm.service.*;

public final class StandInServer {

    private static final Config MODS_TOML =
            new TomlParser().parse(StandInServer.class.getResource("/META-INF/neoforge.mods.toml"));
    /** Defines MCA's classes with the mixins applied; all else comes from the class path. */
    public static final ClassLoader MCA_LOADER = bootMixin();

    private StandInServer() {}

    public static void main(String[] args) throws Exception {
        boolean withMca = !List.of(args).contains("--without-mca");
        loadMod(withMca);
        if (withMca) {
            Object queue = MCA_LOADER.loadClass("net.conczin.mca.server.SpawnQueue").getConstructor().newInstance();
            for (String arg : args) {
                String[] typeAndTags = arg.split(":", 2);
                Entity entity = new Entity(EntityType.byString(typeAndTags[0]).orElseThrow());
                if (typeAndTags.length > 1) {
                    List.of(typeAndTags[1].split(",")).forEach(entity::addTag);
                }
                System.out.printf("offered %s %s: addVillager returned %s, MCA queue holds %s%n",
                        EntityType.getKey(entity.getType()), entity.getTags(),
                        queue.getClass().getMethod("addVillager", Entity.class).invoke(queue, entity),
                        queue.getClass().getMethod("size").invoke(queue));
            }
        }
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
    }

    /** FML's part: marks the loaded mods and constructs the mod. */
    public static void loadMod(boolean withMca) {
        String modId = MODS_TOML.<List<Config>>get("mods").get(0).get("modId");
        ModList.get().setLoaded(withMca ? Set.of(modId, "mca") : Set.of(modId));
        // FML constructs a mod once. Here each call builds a new TaggedVillagers with a fresh mod
        // bus and container, rereading the config file, while NeoForge.EVENT_BUS stays the same.
        new TaggedVillagers(BusBuilder.builder().build(), new ModContainer(modId));
    }

    private static ClassLoader bootMixin() {
        MixinBootstrap.init();
        MODS_TOML.<List<Config>>get("mixins").forEach(mixin -> Mixins.addConfiguration(mixin.get("config")));
        IMixinTransformer transformer = ((Service) MixinService.getService()).createTransformer();
        return new ClassLoader(StandInServer.class.getClassLoader()) {
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    if (!name.startsWith("net.conczin.mca.") || findLoadedClass(name) != null) {
                        return super.loadClass(name, resolve);
                    }
                    // Only net.conczin.mca classes are defined here with mixins applied, whereas
                    // NeoForge's loader transforms every game class it loads.
                    byte[] bytes = transformer.transformClassBytes(name, name, classBytes(name));
                    return defineClass(name, bytes, 0, bytes.length);
                }
            }
        };
    }

    private static byte[] classBytes(String name) throws ClassNotFoundException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/" + name.replace('.', '/') + ".class")) {
            if (in == null) {
                throw new ClassNotFoundException(name);
            }
            return in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }

    /** The loader's Mixin service and global properties, found through META-INF/services. */
    public static final class Service extends MixinServiceAbstract
            implements IGlobalPropertyService, IClassBytecodeProvider {

        private final Map<IPropertyKey, Object> properties = new HashMap<>();

        IMixinTransformer createTransformer() {
            return getInternal(IMixinTransformerFactory.class).createTransformer();
        }

        public String getName() { return "StandInServer"; }

        public boolean isValid() { return true; }

        public MixinEnvironment.Phase getInitialPhase() { return MixinEnvironment.Phase.DEFAULT; }

        public IClassProvider getClassProvider() { return null; }

        public IClassBytecodeProvider getBytecodeProvider() { return this; }

        public ITransformerProvider getTransformerProvider() { return null; }

        public IClassTracker getClassTracker() { return null; }

        public IMixinAuditTrail getAuditTrail() { return null; }

        public Collection<String> getPlatformAgents() { return List.of(); }

        public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }

        public InputStream getResourceAsStream(String name) {
            return StandInServer.class.getResourceAsStream("/" + name);
        }

        public ClassNode getClassNode(String name) throws ClassNotFoundException { return getClassNode(name, true, 0); }

        public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException {
            return getClassNode(name, runTransformers, 0);
        }

        /**
         * runTransformers is ignored and Mixin always gets the raw class-path bytes, whereas a
         * game loader's service can return transformed ones.
         */
        public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags)
                throws ClassNotFoundException {
            ClassNode node = new ClassNode();
            new ClassReader(classBytes(name)).accept(node, readerFlags);
            return node;
        }

        public IPropertyKey resolveKey(String name) { return new IPropertyKey() {}; }

        public <T> T getProperty(IPropertyKey key) { return getProperty(key, null); }

        public void setProperty(IPropertyKey key, Object value) { properties.put(key, value); }

        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey key, T defaultValue) {
            return (T) properties.getOrDefault(key, defaultValue);
        }

        public String getPropertyString(IPropertyKey key, String defaultValue) {
            return Objects.toString(properties.get(key), defaultValue);
        }
    }
}
