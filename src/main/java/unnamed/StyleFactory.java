package unnamed;

public abstract class StyleFactory {
   public static final RowMeasurePolicy DEFAULT_STYLE = new RowMeasurePolicy(Arrangements.START, Alignments.TOP);

   /**
    * The default arrangement and alignment return the shared DEFAULT_STYLE. Otherwise the
    * remembered style is rebuilt only when an input changed or nothing was remembered yet.
    */
   public static final RowMeasurePolicy rememberStyle(HorizontalArrangement arrangement, VerticalAlignment alignment, xh2 composer, int changed) {
      if (arrangement.equals(Arrangements.START) && c13.i(alignment, Alignments.TOP)) {
         composer.a0(-1073830487);
         composer.p(false);
         return DEFAULT_STYLE;
      }
      composer.a0(-1073779616);
      int invalid = 0;
      if ((changed & 14 ^ 6) > 4 && composer.f(arrangement) || (changed & 6) == 4) {
         invalid = 1;
      }

      if ((changed & 112 ^ 48) > 32 && composer.f(alignment) || (changed & 48) == 32) {
         invalid = 1;
      }

      Object remembered = composer.P();
      if (invalid != 0 || remembered == h01.a) {
         remembered = new RowMeasurePolicy(arrangement, alignment);
         composer.j0(remembered);
      }

      RowMeasurePolicy style = (RowMeasurePolicy) remembered;
      composer.p(false);
      return style;
   }
}
