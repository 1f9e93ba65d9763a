// Stands in for CameraX's CameraUseInconsistentTimebaseQuirk (a device quirk marker; only its type is used).
package androidx.camera.video.internal.compat.quirk

class CameraUseInconsistentTimebaseQuirk
