/*
 * Stand-in for Minecraft's SavedData: data saved with a level, marked dirty when it changes.
 */
package net.minecraft.world.level.saveddata;

/** Saved level data. */
public abstract class SavedData {
    private boolean dirty;

    /** Marks the data to be saved. */
    public void setDirty() {
        setDirty(true);
    }

    /** Marks or clears the data as needing a save. */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /** @return whether the data changed since it was last saved */
    public boolean isDirty() {
        return dirty;
    }
}
