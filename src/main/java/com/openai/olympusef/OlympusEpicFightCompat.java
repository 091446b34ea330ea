/*
 * On client setup, registers Curios renderers for two Olympus items, built entirely through
 * reflection so none of the other mods are linked at compile time. Each registered factory builds
 * a dynamic proxy that implements both the Curios renderer interface and Epic Fight's curio
 * renderer interface, and forwards calls to a fresh instance of the item's own renderer. The
 * proxy's handler takes over a 13-argument draw call and re-renders the helmet or both bracers
 * against Epic Fight joint matrices, saving and restoring the model part's pose around each
 * render. Every other call goes to the delegate by name and argument types. Installation runs at
 * most once, guarded by a synchronized method and a volatile flag.
 */
package com.openai.olympusef;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod(OlympusEpicFightCompat.MODID)
@Mod.EventBusSubscriber(modid = OlympusEpicFightCompat.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class OlympusEpicFightCompat {
    public static final String MODID = "olympus_epicfight_compat";
    /**
     * This flag is set only after both registrations succeed, so together with the synchronized
     * install it keeps a later call from registering twice.
     */
    private static volatile boolean installed = false;

    public OlympusEpicFightCompat() {
        System.out.println("[Olympus x Epic Fight Compat] Loaded");
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs install on the main thread rather than on the parallel worker that
        // delivers this event.
        event.enqueueWork(OlympusEpicFightCompat::install);
    }

    private static synchronized void install() {
        if (installed) return;

        try {
            // The bracers are registered before the helmet; if the helmet step throws, the bracers
            // registration stays in place but installed remains false.
            register("BRACERS_OF_ZEUS", "dev.xylonity.olympus.client.item.renderer.BracersOfZeusRenderer", Kind.BRACERS);
            register("HELMET_OF_HADES", "dev.xylonity.olympus.client.item.renderer.HelmetOfHadesRenderer", Kind.HELMET);
            installed = true;
            System.out.println("[Olympus x Epic Fight Compat] Epic Fight Curios renderers installed for Bracers of Zeus and Helmet of Hades.");
        } catch (Throwable e) {
            System.err.println("[Olympus x Epic Fight Compat] Failed to install renderers: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Reads the item from a static registry field, loads both renderer interfaces, and hands the
     * item plus a proxy-building Supplier to the first static two-parameter register method of the
     * Curios renderer registry.
     */
    private static void register(String itemField, String rendererClassName, Kind kind) throws Exception {
        ClassLoader cl = OlympusEpicFightCompat.class.getClassLoader();

        // The static field is read with a null receiver; its value is a holder whose no-argument
        // get() yields the item itself.
        Object holder = Class.forName("dev.xylonity.olympus.registry.OlympusItems", true, cl).getField(itemField).get(null);
        Object item = findMethod(holder.getClass(), "get", 0).invoke(holder);

        Class<?> rendererInterface = Class.forName("top.theillusivec4.curios.api.client.ICurioRenderer", true, cl);
        Class<?> epicRendererInterface = Class.forName("yesman.epicfight.compat.CuriosCompat$EpicFightCurioRenderer", true, cl);
        Class<?> rendererClass = Class.forName(rendererClassName, true, cl);

        // Each get() builds a new delegate and a new proxy; failures are wrapped unchecked because
        // a Supplier cannot throw checked exceptions.
        Supplier<Object> factory = () -> {
            try {
                Object delegate = rendererClass.getConstructor().newInstance();
                InvocationHandler handler = new CompatRendererHandler(delegate, kind);

                // The proxy implements both interfaces, so the one object can be used wherever
                // either type is expected.
                return Proxy.newProxyInstance(cl, new Class[]{rendererInterface, epicRendererInterface}, handler);
            } catch (Throwable e) {
                throw new RuntimeException("Could not create Olympus x Epic Fight Curio renderer", e);
            }
        };

        Class<?> registryClass = Class.forName("top.theillusivec4.curios.api.client.CuriosRendererRegistry", true, cl);
        // The method is matched by static-ness, name and parameter count only, not by parameter
        // types.
        Method register = Arrays.stream(registryClass.getMethods())
                .filter(m -> Modifier.isStatic(m.getModifiers()))
                .filter(m -> m.getName().equals("register"))
                .filter(m -> m.getParameterCount() == 2)
                .findFirst()
                .orElseThrow(() -> new NoSuchMethodException("CuriosRendererRegistry.register"));

        // The receiver is null because the method is static; the Supplier is passed as the factory
        // argument.
        register.invoke(null, item, factory);
    }

    private enum Kind {
        HELMET,
        BRACERS
    }

    /**
     * Routes every proxy call: the three Object methods are answered locally, the Epic Fight draw
     * is rendered here, and everything else is forwarded reflectively to the delegate.
     */
    private static final class CompatRendererHandler implements InvocationHandler {
        private final Object delegate;
        private final Kind kind;

        CompatRendererHandler(Object delegate, Kind kind) {
            this.delegate = delegate;
            this.kind = kind;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String name = method.getName();

            // Proxies route only equals, hashCode and toString here; they use the proxy's own
            // identity and are never forwarded to the delegate.
            if (method.getDeclaringClass() == Object.class) {
                switch (name) {
                    case "toString":
                        return "OlympusEpicFightCompatRenderer[" + kind + "]";
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "equals":
                        return proxy == (args == null ? null : args[0]);
                    default:
                        return null;
                }
            }

            // Only a draw with exactly 13 arguments is treated as the Epic Fight draw; a draw with
            // any other argument count falls through to the delegate.
            if (name.equals("draw") && args != null && args.length == 13) {
                drawEpic(args);
                return null;
            }

            return invokeDelegate(name, args);
        }

        /**
         * Resolves a public delegate method whose parameter types fit the runtime arguments, then
         * unwraps InvocationTargetException so the delegate's own exception reaches the caller.
         */
        private Object invokeDelegate(String name, Object[] args) throws Throwable {
            Method method = findCompatibleMethod(delegate.getClass(), name, args);
            if (method == null) throw new NoSuchMethodException(delegate.getClass().getName() + "." + name);

            try {
                method.setAccessible(true);
                return method.invoke(delegate, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }

        /**
         * Fixed argument positions: 0 stack, 1 entity, 2 patch, 5 pose stack, 6 buffer, 7 light, 8
         * the array of joint matrices; positions 3, 4 and 9–12 are not read.
         */
        private void drawEpic(Object[] args) throws Throwable {
            Object stack = args[0];
            Object entity = args[1];
            Object epicPatch = args[2];
            Object poseStack = args[5];
            Object buffer = args[6];
            // Going through Number accepts the boxed Integer that reflection delivers.
            int light = ((Number) args[7]).intValue();
            Object epicModelMatrix = args[8];

            if (kind == Kind.HELMET) {
                renderHelmet(stack, entity, epicPatch, poseStack, buffer, light, epicModelMatrix);
            } else {
                renderBracers(stack, entity, epicPatch, poseStack, buffer, light, epicModelMatrix);
            }
        }

        private void renderHelmet(Object stack, Object entity, Object epicPatch,
                                  Object poseStack, Object buffer, int light,
                                  Object epicModelMatrix) throws Throwable {

            // The joint is found by the name "Head"; if that lookup yields nothing, index 9 is
            // used instead.
            Object headMatrix = jointMatrix(epicPatch, epicModelMatrix, "Head", 9);
            headMatrix = buildPartMatrix(headMatrix, epicPatch, "Head", 9);

            // The model comes from the delegate's getModel, which is matched against the runtime
            // types of the stack and the entity.
            Object model = invokeDelegate("getModel", new Object[]{stack, entity});
            Method headPart = findMethod(model.getClass(), "headPart", 0);
            Object part = headPart.invoke(model);

            // Pose fields of the model part, saved so they can be restored after rendering
            String[] fields = {"f_104200_", "f_104201_", "f_104202_", "f_104203_", "f_104204_", "f_104205_",
                    "f_233553_", "f_233554_", "f_233555_"};
            float[] old = new float[fields.length];
            // The pose floats are public fields of the part; saving them lets the finally block
            // undo resetPose and anything the render changes.
            for (int i = 0; i < fields.length; i++) old[i] = part.getClass().getField(fields[i]).getFloat(part);

            // The push comes before any change, so the pop in finally leaves the pose stack
            // balanced even when rendering throws.
            push(poseStack);
            try {
                // The two names are tried in order, and the first public no-argument void method
                // wins.
                Method reset = findNoArgVoid(part.getClass(), "m_233569_", "resetPose");
                reset.invoke(part);

                mulStack(poseStack, headMatrix);

                Method renderModel = findByNameAndCount(delegate.getClass(), "renderModel", 6);
                if (renderModel == null) throw new NoSuchMethodException("HelmetOfHadesRenderer.renderModel");
                renderModel.setAccessible(true);
                // renderModel is matched by name and six parameters; the fourth argument is passed
                // as null.
                renderModel.invoke(delegate, stack, entity, poseStack, null, buffer, light);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            } finally {
                // The pose stack is popped first, then all nine part fields are written back from
                // the saved copy.
                pop(poseStack);
                for (int i = 0; i < fields.length; i++) part.getClass().getField(fields[i]).setFloat(part, old[i]);
            }
        }

        private void renderBracers(Object stack, Object entity, Object epicPatch,
                                   Object poseStack, Object buffer, int light,
                                   Object epicModelMatrix) throws Throwable {
            Object model = invokeDelegate("getModel", new Object[]{stack, entity});
            // HumanoidArm is loaded through the delegate's class loader, and its LEFT and RIGHT
            // constants are read as static fields.
            Class<?> handClass = Class.forName("net.minecraft.world.entity.HumanoidArm", true, delegate.getClass().getClassLoader());
            Object left = handClass.getField("LEFT").get(null);
            Object right = handClass.getField("RIGHT").get(null);

            // The left bracer is drawn first, using joint "Hand_L" with fallback 17; the right
            // uses "Hand_R" with fallback 12.
            renderOneBracer(model, stack, left, "Hand_L", 17, epicPatch, poseStack, buffer, light, epicModelMatrix);
            renderOneBracer(model, stack, right, "Hand_R", 12, epicPatch, poseStack, buffer, light, epicModelMatrix);
        }

        private void renderOneBracer(Object model, Object stack, Object arm, String joint, int fallback,
                                     Object epicPatch, Object poseStack, Object buffer, int light,
                                     Object epicModelMatrix) throws Throwable {
            Object epicMatrix = jointMatrix(epicPatch, epicModelMatrix, joint, fallback);
            epicMatrix = buildPartMatrix(epicMatrix, epicPatch, joint, fallback);

            // The part for each side comes from the model's one-argument arm method.
            Method armPart = findMethod(model.getClass(), "arm", 1);
            Object part = armPart.invoke(model, arm);

            // Pose fields of the model part, saved so they can be restored after rendering
            String[] fields = {"f_104200_", "f_104201_", "f_104202_", "f_104203_", "f_104204_", "f_104205_",
                    "f_233553_", "f_233554_", "f_233555_"};
            float[] old = new float[fields.length];
            for (int i = 0; i < fields.length; i++) old[i] = part.getClass().getField(fields[i]).getFloat(part);

            push(poseStack);
            try {
                Method reset = findNoArgVoid(part.getClass(), "m_233569_", "resetPose");
                reset.invoke(part);

                mulStack(poseStack, epicMatrix);

                Method renderArm = findByNameAndCount(delegate.getClass(), "renderArm", 8);
                if (renderArm == null) throw new NoSuchMethodException("BracersOfZeusRenderer.renderArm");
                renderArm.setAccessible(true);

                // renderArm is matched by name and eight parameters, and gets the fixed values
                // 0.125F and false.
                renderArm.invoke(delegate, model, stack, arm, poseStack, buffer, light, 0.125F, false);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            } finally {
                pop(poseStack);
                for (int i = 0; i < fields.length; i++) part.getClass().getField(fields[i]).setFloat(part, old[i]);
            }
        }

        /**
         * Constructs a new matrix from the joint matrix and mutates only that new instance:
         * multiply by the joint's to-origin matrix, scale by (-1, -1, 1), then translate by (0,
         * -1.5, 0).
         */
        private Object buildPartMatrix(Object epicMatrix, Object epicPatch, String joint, int fallback) throws Exception {
            Class<?> matrixClass = epicMatrix.getClass();

            Method getArmature = findMethod(epicPatch.getClass(), "getArmature", 0);
            Object armature = getArmature.invoke(epicPatch);

            Method finder = findMethod(armature.getClass(), "searchJointByName", 1);
            Object jointObj = finder.invoke(armature, joint);

            // As in jointMatrix, a missing name falls back to the joint at the fallback index;
            // an armature without that joint as well is an error.
            if (jointObj == null) jointObj = findMethod(armature.getClass(), "searchJointById", 1).invoke(armature, fallback);
            // Reaching this point means neither the name nor the fallback id resolved a joint.
            if (jointObj == null) throw new IllegalStateException("Missing Epic Fight joint " + joint);

            Method getToOrigin = findMethod(jointObj.getClass(), "getToOrigin", 0);
            Object toOrigin = getToOrigin.invoke(jointObj);

            Constructor<?> copy = matrixClass.getConstructor(matrixClass);
            Object m = copy.newInstance(epicMatrix);

            matrixClass.getMethod("mulBack", matrixClass).invoke(m, toOrigin);

            Class<?> vec3f = Class.forName("yesman.epicfight.api.utils.math.Vec3f", true, delegate.getClass().getClassLoader());
            Object scale = vec3f.getConstructor(float.class, float.class, float.class).newInstance(-1.0f, -1.0f, 1.0f);
            matrixClass.getMethod("scale", vec3f).invoke(m, scale);
            matrixClass.getMethod("translate", float.class, float.class, float.class).invoke(m, 0.0f, -1.5f, 0.0f);
            return m;
        }

        /**
         * Starts from the fallback index and replaces it with the joint's id when the name lookup
         * succeeds; any failure in that lookup is swallowed. Example: if "Hand_R" is not found and
         * the array has 20 entries, entry 12 is returned; with 10 entries the call throws "Epic
         * Fight joint 12 / 10".
         */
        private Object jointMatrix(Object epicPatch, Object epicModelMatrix, String joint, int fallback) throws Exception {
            Method getArmature = findMethod(epicPatch.getClass(), "getArmature", 0);
            Object armature = getArmature.invoke(epicPatch);
            int index = fallback;
            try {
                Method searchJointByName = findMethod(armature.getClass(), "searchJointByName", 1);
                Object jointObj = searchJointByName.invoke(armature, joint);
                if (jointObj != null) {
                    Method getId = findMethod(jointObj.getClass(), "getId", 0);
                    index = ((Number) getId.invoke(jointObj)).intValue();
                }
            } catch (Throwable ignored) {
            }

            // java.lang.reflect.Array lets this work for an array of any component type.
            int length = Array.getLength(epicModelMatrix);
            if (index < 0 || index >= length) throw new IndexOutOfBoundsException("Epic Fight joint " + index + " / " + length);
            return Array.get(epicModelMatrix, index);
        }

        private Object buildAttachmentMatrix(Object jointMatrix, boolean shiftDown) throws Exception {
            ClassLoader cl = delegate.getClass().getClassLoader();
            Class<?> matrixClass = Class.forName("yesman.epicfight.api.utils.math.OpenMatrix4f", true, cl);
            Class<?> vec3f = Class.forName("yesman.epicfight.api.utils.math.Vec3f", true, cl);
            Object m = matrixClass.getConstructor().newInstance();

            Object flip = vec3f.getConstructor(float.class, float.class, float.class).newInstance(-1.0f, -1.0f, 1.0f);
            matrixClass.getMethod("scale", vec3f).invoke(m, flip);
            matrixClass.getMethod("mulFront", matrixClass).invoke(m, jointMatrix);
            if (shiftDown) matrixClass.getMethod("translate", float.class, float.class, float.class).invoke(m, 0.0f, 0.02f, 0.0f);
            return m;
        }

        /**
         * The first public static two-parameter MathUtils.mulStack is looked up again on every
         * call, then applied to the pose stack.
         */
        private void mulStack(Object poseStack, Object matrix) throws Exception {
            Class<?> math = Class.forName("yesman.epicfight.api.utils.math.MathUtils", true, delegate.getClass().getClassLoader());
            Method mul = Arrays.stream(math.getMethods())
                    .filter(m -> Modifier.isStatic(m.getModifiers()))
                    .filter(m -> m.getName().equals("mulStack"))
                    .filter(m -> m.getParameterCount() == 2)
                    .findFirst()
                    .orElseThrow(() -> new NoSuchMethodException("MathUtils.mulStack"));

            mul.invoke(null, poseStack, matrix);
        }

        private void push(Object poseStack) throws Exception {
            Method pushPose = findNoArgVoid(poseStack.getClass(), "m_85836_", "pushPose");
            pushPose.invoke(poseStack);
        }

        private void pop(Object poseStack) throws Exception {
            Method popPose = findNoArgVoid(poseStack.getClass(), "m_85849_", "popPose");
            popPose.invoke(poseStack);
        }
    }

    /**
     * Uses getMethod, so only public methods, inherited ones included, are found; a matching name
     * whose return type is not void is skipped, and the next name is tried.
     */
    private static Method findNoArgVoid(Class<?> cls, String... names) throws NoSuchMethodException {
        for (String name : names) {
            try {
                Method m = cls.getMethod(name);
                if (m.getReturnType() == void.class) return m;
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(cls.getName() + " no-arg method " + Arrays.toString(names));
    }

    /**
     * Same lookup as findByNameAndCount, but a miss throws, and a hit is made accessible so that
     * non-public matches can still be invoked.
     */
    private static Method findMethod(Class<?> cls, String name, int argc) throws NoSuchMethodException {
        Method m = findByNameAndCount(cls, name, argc);
        if (m == null) throw new NoSuchMethodException(cls.getName() + "." + name + "/" + argc);
        m.setAccessible(true);
        return m;
    }

    /**
     * Public methods, inherited ones included, are searched first; then the declared methods of
     * each superclass up the chain, so private and protected ones are found too. The first match
     * by name and count wins, and null means no match.
     */
    private static Method findByNameAndCount(Class<?> cls, String name, int argc) {
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == argc) return m;
        }

        Class<?> c = cls;
        while (c != null) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == argc) return m;
            }
            c = c.getSuperclass();
        }

        return null;
    }

    /**
     * Only public methods are considered. A null argument matches any parameter type, and other
     * arguments are checked against boxed types. Example: args {"a", 3} match (String, int),
     * because int is wrapped to Integer, but not (String, long).
     */
    private static Method findCompatibleMethod(Class<?> cls, String name, Object[] args) {
        int argc = args == null ? 0 : args.length;

        for (Method m : cls.getMethods()) {
            if (!m.getName().equals(name)) continue;
            if (m.getParameterCount() != argc) continue;

            Class<?>[] pt = m.getParameterTypes();
            boolean ok = true;
            for (int i = 0; i < argc; i++) {
                if (args[i] == null) continue;
                Class<?> wanted = wrap(pt[i]);
                if (!wanted.isInstance(args[i])) {
                    ok = false;
                    break;
                }
            }

            if (ok) return m;
        }

        return null;
    }

    /**
     * Maps each primitive to its wrapper so isInstance can test boxed arguments; void is the one
     * primitive returned unchanged.
     */
    private static Class<?> wrap(Class<?> c) {
        if (!c.isPrimitive()) return c;
        if (c == int.class) return Integer.class;
        if (c == float.class) return Float.class;
        if (c == double.class) return Double.class;
        if (c == long.class) return Long.class;
        if (c == boolean.class) return Boolean.class;
        if (c == byte.class) return Byte.class;
        if (c == short.class) return Short.class;
        if (c == char.class) return Character.class;
        return c;
    }
}
