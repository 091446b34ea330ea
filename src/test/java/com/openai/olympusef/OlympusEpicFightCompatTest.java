/*
 * Tests the compat mod end to end: its resources name a real mod and mixin, client setup registers
 * a Curios renderer factory per Olympus item, and Epic Fight's draw places each item's model pivot
 * on the matching armature joint. The expected points come from landing, which applies the same
 * joint transform to the untouched part pivot. Setup must run once before every test because
 * Start.renderer throws when no factory is registered. The Olympus renderers share one static
 * model each, so a test that moves the helmet's head part relies on the after-each reset to leave
 * later tests with the initial pivot.
 */
package com.openai.olympusef;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mojang.blaze3d.vertex.PoseStack;
import dev.xylonity.olympus.client.item.renderer.BracersOfZeusRenderer;
import dev.xylonity.olympus.client.item.renderer.HelmetOfHadesRenderer;
import dev.xylonity.olympus.registry.OlympusItems;
import example.Start;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.client.ICurioRenderer;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.compat.CuriosCompat;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

class OlympusEpicFightCompatTest {
    private static final Item HELMET = OlympusItems.HELMET_OF_HADES.get();
    private static final Item BRACERS = OlympusItems.BRACERS_OF_ZEUS.get();
    /**
     * One patch in Epic Fight mode over Start's three-joint armature, shared by the draw tests; no
     * test here toggles it.
     */
    private static final PlayerPatch<Player> PATCH = new PlayerPatch<>(Start.armature(), true);

    @BeforeAll
    static void loadAndSetUp() throws Exception {
        // load first requires mods.toml to declare this class's modId, then constructs it;
        // clientSetup runs the static client subscribers and the work they queue, which is where
        // the factories get registered.
        Start.load(OlympusEpicFightCompat.class);
        Start.clientSetup(OlympusEpicFightCompat.class);
    }

    @AfterEach
    void resetTheSharedHelmetModel() {
        // Every HelmetOfHadesRenderer returns the same model, so this puts its head part back to
        // pivot (0, 0, 0) with zero rotation and unit scale after each test.
        new HelmetOfHadesRenderer().getModel(null, null).headPart().m_233569_();
    }

    @Test
    void modsTomlDeclaresTheModIdAndTheMixinConfigNamesAnExistingMixin() throws Exception {
        assertTrue(read("/META-INF/mods.toml").contains("modId=\"" + OlympusEpicFightCompat.MODID + "\""));
        String config = read("/olympus_epicfight_compat.mixins.json");
        // Only the first match of each pattern is read: the package value and the first name in
        // the client array, joined with a dot, must load as a class.
        Matcher pkg = Pattern.compile("\"package\":\\s*\"([\\w.]+)\"").matcher(config);
        Matcher client = Pattern.compile("\"client\":\\s*\\[\"(\\w+)\"").matcher(config);
        assertTrue(pkg.find() && client.find());
        assertNotNull(Class.forName(pkg.group(1) + "." + client.group(1)));
    }

    @Test
    void clientSetupRegistersAFactoryOfFreshProxiesForEachItem() {
        for (Item item : List.of(HELMET, BRACERS)) {
            ICurioRenderer first = Start.renderer(item);
            // Each lookup runs the registered supplier, so two calls must yield two distinct
            // objects.
            assertNotSame(first, Start.renderer(item));
            assertTrue(first instanceof CuriosCompat.EpicFightCurioRenderer);
        }
    }

    @Test
    void helmetLandsOnTheHeadJointWithItsPartResetWhileDrawnAndRestoredAfter() {
        ModelPart head = new HelmetOfHadesRenderer().getModel(null, null).headPart();
        // The landing point is taken before the part is moved, so a draw that used the moved pivot
        // (x 7) would miss it.
        Vector3f expected = landing("Head", head);
        head.f_104200_ = 7.0F;
        head.f_104203_ = 1.0F;
        PoseStack poseStack = new PoseStack();

        List<Vector3f> drawn = Start.draw(HELMET, PATCH, Start.poses(), poseStack);

        assertNear(expected, drawn.get(0));
        assertEquals(1, drawn.size());
        // Depth back at 1 means every push made during the draw was matched by a pop.
        assertEquals(1, poseStack.depth());
        // The moved pivot and rotation must be restored after drawing, not left at the initial
        // pose.
        assertEquals(7.0F, head.f_104200_);
        assertEquals(1.0F, head.f_104203_);
    }

    @Test
    void eachBracerLandsOnItsOwnHandJoint() {
        BracersOfZeusRenderer.Model model = new BracersOfZeusRenderer().getModel(null, null);

        // The left bracer pivot is (5, 2, 0) and the right (-5, 2, 0); each must pass through its
        // own hand joint's pose and to-origin matrix.
        List<Vector3f> drawn = Start.draw(BRACERS, PATCH, Start.poses(), new PoseStack());

        assertNear(landing("Hand_L", model.arm(HumanoidArm.LEFT)), drawn.get(0));
        assertNear(landing("Hand_R", model.arm(HumanoidArm.RIGHT)), drawn.get(1));
    }

    @Test
    void curiosRenderReachesOlympusAndObjectMethodsAreTheProxys() {
        ICurioRenderer renderer = Start.renderer(HELMET);
        PoseStack poseStack = new PoseStack();
        // With the helmet pivot at the origin, a plain pass-through to Olympus' render draws
        // exactly this translation, so the Curios path adds no joint transform.
        poseStack.pose().translate(1.0F, 2.0F, 3.0F);
        MultiBufferSource buffer = new MultiBufferSource();

        renderer.render(new ItemStack(HELMET), new Player(), poseStack, buffer, 0);

        assertEquals(List.of(new Vector3f(1.0F, 2.0F, 3.0F)), buffer.drawn);
        assertEquals("OlympusEpicFightCompatRenderer[HELMET]", renderer.toString());
        assertTrue(renderer.equals(renderer));
        // Equality is identity, so a second fresh renderer for the same item is unequal.
        assertFalse(renderer.equals(Start.renderer(HELMET)));
        assertEquals(System.identityHashCode(renderer), renderer.hashCode());
    }

    @Test
    void drawFailsOnAJointOutsideThePosesOrMissingFromTheArmature() {
        OpenMatrix4f[] onlyHead = Arrays.copyOf(Start.poses(), 1);
        // Only Head's pose remains, so the bracers' joint ids 1 and 2 index past the one-element
        // array.
        assertThrows(IndexOutOfBoundsException.class, () -> Start.draw(BRACERS, PATCH, onlyHead, new PoseStack()));

        // Ten poses, so the Head fallback index 9 is inside the array, but the armature has no joint 9.
        OpenMatrix4f[] tenPoses = new OpenMatrix4f[10];
        // One identity matrix object fills all ten slots.
        Arrays.fill(tenPoses, new OpenMatrix4f());
        // Map.of() gives an armature where every lookup by name or id returns null.
        PlayerPatch<Player> noJoints = new PlayerPatch<>(new Armature(Map.of()), true);
        assertThrows(IllegalStateException.class, () -> Start.draw(HELMET, noJoints, tenPoses, new PoseStack()));
    }

    /** Where joint pose × to-origin × scale(-1, -1, 1) × translate(0, -1.5, 0) puts the part's pivot. */
    private static Vector3f landing(String jointName, ModelPart part) {
        Armature.Joint joint = Start.armature().searchJointByName(jointName);
        // JOML's mul, scale and translate multiply on the right, so the point is shifted first and
        // posed last. For the helmet, pivot (0, 0, 0) becomes (0, -1.5, 0), then (0, 1.5, 0) after
        // the flip, then (0, 0, 0) through Head's to-origin translate of -1.5 in y, and Head's
        // pose translate of (0, 1.6, 0.1) puts it at (0, 1.6, 0.1), the X rotation leaving the
        // origin fixed.
        return new Matrix4f(Start.poses()[joint.getId()]).mul(joint.getToOrigin()).scale(-1.0F, -1.0F, 1.0F)
                .translate(0.0F, -1.5F, 0.0F).transformPosition(part.f_104200_, part.f_104201_, part.f_104202_, new Vector3f());
    }

    private static void assertNear(Vector3f expected, Vector3f actual) {
        // JOML compares each component within 1e-5, which absorbs float rounding between the two
        // transform paths.
        assertTrue(expected.equals(actual, 1.0E-5F), "expected " + expected + " but was " + actual);
    }

    private static String read(String resource) throws Exception {
        // getResourceAsStream returns null for a missing resource, so a missing file fails here
        // with a NullPointerException.
        return new String(OlympusEpicFightCompatTest.class.getResourceAsStream(resource).readAllBytes(), StandardCharsets.UTF_8);
    }
}
