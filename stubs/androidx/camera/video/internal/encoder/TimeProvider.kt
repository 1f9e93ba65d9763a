// Stands in for CameraX's TimeProvider (only its type is used).
package androidx.camera.video.internal.encoder

interface TimeProvider
