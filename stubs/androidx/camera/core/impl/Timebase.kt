// Stands in for CameraX's Timebase (only its type is used).
package androidx.camera.core.impl

enum class Timebase { UPTIME, REALTIME }
