// Stand-in for the game's part: loads the mod, delivers client setup, has Epic Fight and Curios draw
// both items on a player, and presses the attack key as Mixin would at Olympus' handler.
package example;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mojang.blaze3d.vertex.PoseStack;
import com.openai.aresepicfight.mixin.OlympusSpearInputMixin;
import com.openai.olympusef.OlympusEpicFightCompat;
import dev.xylonity.olympus.client.event.OlympusClientEvents;
import dev.xylonity.olympus.registry.OlympusItems;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import top.theillusivec4.curios.api.client.CuriosRendererRegistry;
import top.theillusivec4.curios.api.client.ICurioRenderer;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.compat.CuriosCompat;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public final class Start {
    public static void main(String[] args) throws Exception {
        load(OlympusEpicFightCompat.class);
        clientSetup(OlympusEpicFightCompat.class);
        List<Item> items = List.of(OlympusItems.HELMET_OF_HADES.get(), OlympusItems.BRACERS_OF_ZEUS.get());
        for (Item item : items) System.out.println("Curios renderer for " + item + ": " + renderer(item));

        Player player = new Player();
        PlayerPatch<Player> patch = new PlayerPatch<>(armature(), true);
        EpicFightCapabilities.attach(player, patch);
        for (Item item : items) {
            System.out.println("Epic Fight drew " + item + " at " + format(draw(item, patch, poses(), new PoseStack())));
            MultiBufferSource buffer = new MultiBufferSource();
            renderer(item).render(new ItemStack(item), player, new PoseStack(), buffer, 0xF000F0);
            System.out.println("Curios drew " + item + " at " + format(buffer.drawn));
        }

        Minecraft.m_91087_().f_91074_ = player;
        System.out.println("Attack in Epic Fight mode: Olympus' handler " + (press("key.attack") ? "ran" : "skipped"));
        patch.toggleMode();
        System.out.println("Attack in vanilla mode: Olympus' handler " + (press("key.attack") ? "ran" : "skipped"));
    }

    /** Constructs the @Mod class of the modId that mods.toml declares. */
    public static Object load(Class<?> modClass) throws Exception {
        String toml = new String(Start.class.getResourceAsStream("/META-INF/mods.toml").readAllBytes(), StandardCharsets.UTF_8);
        Matcher modId = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(toml);
        if (!modId.find() || !modId.group(1).equals(modClass.getAnnotation(Mod.class).value())) {
            throw new IllegalStateException("mods.toml declares no mod for " + modClass);
        }
        return modClass.getConstructor().newInstance();
    }

    /** Posts client setup to the class's static subscribers on the client's MOD bus, then runs the queued work. */
    public static void clientSetup(Class<?> modClass) throws Exception {
        FMLClientSetupEvent event = new FMLClientSetupEvent();
        Mod.EventBusSubscriber subscriber = modClass.getAnnotation(Mod.EventBusSubscriber.class);
        // Unlike Forge, which never registers a class that lacks an EventBusSubscriber annotation,
        // this stub reads the annotation without a null check, so such a class throws a
        // NullPointerException here.
        if (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
            for (Method method : modClass.getMethods()) {
                if (Modifier.isStatic(method.getModifiers()) && method.isAnnotationPresent(SubscribeEvent.class)
                        && method.getParameterTypes()[0].isInstance(event)) method.invoke(null, event);
            }
        }
        event.runQueuedWork();
    }

    public static ICurioRenderer renderer(Item item) {
        return CuriosRendererRegistry.getRenderer(item).orElseThrow();
    }

    /** Joints Head, Hand_L and Hand_R at ids 0, 1 and 2, each with its own to-origin matrix. */
    public static Armature armature() {
        return new Armature(Map.of(
                "Head", new Armature.Joint(0, matrix(0.0F, -1.5F, 0.0F, 0.0F)),
                "Hand_L", new Armature.Joint(1, matrix(-0.4F, -1.1F, 0.0F, 0.0F)),
                "Hand_R", new Armature.Joint(2, matrix(0.4F, -1.1F, 0.0F, 0.0F))));
    }

    /** The animated pose of each joint id. */
    public static OpenMatrix4f[] poses() {
        return new OpenMatrix4f[]{matrix(0.0F, 1.6F, 0.1F, 0.3F), matrix(0.5F, 0.9F, 0.3F, -0.8F), matrix(-0.5F, 0.9F, 0.2F, 0.6F)};
    }

    private static OpenMatrix4f matrix(float x, float y, float z, float angleX) {
        OpenMatrix4f matrix = new OpenMatrix4f();
        matrix.translate(x, y, z).rotateX(angleX);
        return matrix;
    }

    /** Epic Fight's draw on the item's Curios renderer; gives the points drawn. */
    public static List<Vector3f> draw(Item item, PlayerPatch<?> patch, OpenMatrix4f[] poses, PoseStack poseStack) {
        MultiBufferSource buffer = new MultiBufferSource();
        ((CuriosCompat.EpicFightCurioRenderer) renderer(item)).draw(new ItemStack(item), new Player(), patch, null, null,
                poseStack, buffer, 0xF000F0, poses, 0.0F, 0.0F, 0.0F, 0.0F);
        return buffer.drawn;
    }

    /** Calls the mixin's injection at the head of Olympus' handler, then the handler unless cancelled; true when it ran. */
    public static boolean press(String keyMapping) throws Exception {
        InputEvent.InteractionKeyMappingTriggered event = new InputEvent.InteractionKeyMappingTriggered(keyMapping);
        // Unlike Mixin, which weaves the injector into the target handler when its class loads,
        // this stub calls the injector by reflection with a cancellable CallbackInfo, then runs
        // the empty handler itself unless the callback was cancelled.
        CallbackInfo callback = new CallbackInfo("onInteractionKeyMapping", true);
        Method injection = OlympusSpearInputMixin.class.getDeclaredMethod("aresfix$useEpicFightInput",
                InputEvent.InteractionKeyMappingTriggered.class, CallbackInfo.class);
        injection.setAccessible(true);
        injection.invoke(null, event, callback);
        if (callback.isCancelled()) return false;
        OlympusClientEvents.ForgeEvents.onInteractionKeyMapping(event);
        return true;
    }

    private static String format(List<Vector3f> points) {
        StringBuilder text = new StringBuilder();
        for (Vector3f p : points) text.append(String.format("(%.3f, %.3f, %.3f) ", p.x, p.y, p.z));
        return text.toString().trim();
    }
}
