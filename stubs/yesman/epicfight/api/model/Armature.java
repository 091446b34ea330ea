// Stand-in for Epic Fight's Armature: its joints by name, each with its id in the pose array and its
// to-origin matrix.
package yesman.epicfight.api.model;

import java.util.Map;

import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class Armature {
    private final Map<String, Joint> joints;

    public Armature(Map<String, Joint> joints) {
        this.joints = joints;
    }

    public Joint searchJointByName(String name) {
        return joints.get(name);
    }

    public Joint searchJointById(int id) {
        return joints.values().stream().filter(joint -> joint.getId() == id).findFirst().orElse(null);
    }

    public static class Joint {
        private final int id;
        private final OpenMatrix4f toOrigin;

        public Joint(int id, OpenMatrix4f toOrigin) {
            this.id = id;
            this.toOrigin = toOrigin;
        }

        public int getId() {
            return id;
        }

        public OpenMatrix4f getToOrigin() {
            return toOrigin;
        }
    }
}
