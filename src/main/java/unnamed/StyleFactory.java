/*
 * Returns a row measure policy for an arrangement and a vertical alignment. The start/top pair
 * always gets one shared instance; any other pair gets an instance cached in the composer's
 * remembered slot, which is rebuilt only when either argument changes or nothing is remembered
 * yet.
 */
package unnamed;
import kotlin.jvm.internal.Intrinsics;


public abstract class StyleFactory {
   public static final RowMeasurePolicy DEFAULT_STYLE = new RowMeasurePolicy(Arrangements.START, Alignments.TOP);

   public static final RowMeasurePolicy rememberStyle(HorizontalArrangement arrangement, VerticalAlignment alignment, Composer composer, int changed) {
      if (arrangement.equals(Arrangements.START) && Intrinsics.areEqual(alignment, Alignments.TOP)) {
         composer.startReplaceGroup(-1073830487);
         composer.end(false);
         return DEFAULT_STYLE;
      }
      composer.startReplaceGroup(-1073779616);
      int invalid = 0;
      // An argument counts as changed when the caller's bits for it leave the question open and
      // composer.changed reports a difference, or when the masked bits equal 4.
      if ((changed & 14 ^ 6) > 4 && composer.changed(arrangement) || (changed & 6) == 4) {
         invalid = 1;
      }

      if ((changed & 112 ^ 48) > 32 && composer.changed(alignment) || (changed & 48) == 32) {
         invalid = 1;
      }

      Object remembered = composer.rememberedValue();
      if (invalid != 0 || remembered == ComposerDefaults.EMPTY) {
         remembered = new RowMeasurePolicy(arrangement, alignment);
         composer.updateRememberedValue(remembered);
      }

      RowMeasurePolicy style = (RowMeasurePolicy) remembered;
      composer.end(false);
      return style;
   }
}
