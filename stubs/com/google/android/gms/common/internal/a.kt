// Stands in for Play services' BaseGmsClient (its obfuscated short name): q() is the connected service's proxy.
package com.google.android.gms.common.internal

abstract class a {
    abstract fun q(): Any?
}
