// Stands in for the composer, the padding values and the alignment types under the short obfuscated names that
// BlockPieces (xh2, ap4) and vt0's companion (g40, h40) still give them.
package unnamed

typealias xh2 = Composer
typealias ap4 = PaddingValues
typealias g40 = HorizontalAlignment
typealias h40 = VerticalAlignment
