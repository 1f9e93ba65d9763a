/*
 * Passes release on to the resource held by the wrapped handle.
 */
package unnamed;

public final class ResourceReleaser {
    public final ResourceHandle handle;

    public ResourceReleaser(ResourceHandle handle) {
        this.handle = handle;
    }

    public final void release() {
        handle.resource.release();
    }
}
