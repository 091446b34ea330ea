// Stand-in for Forge's FMLClientSetupEvent: work enqueued here runs later, when the loader runs the queue.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class FMLClientSetupEvent {
    private final List<Runnable> queue = new ArrayList<>();

    /**
     * Returns nothing here; Forge's enqueueWork gives a CompletableFuture.
     */
    public void enqueueWork(Runnable work) {
        queue.add(work);
    }

    public void runQueuedWork() {
        queue.forEach(Runnable::run);
        queue.clear();
    }
}
