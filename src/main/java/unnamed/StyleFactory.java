package unnamed;

public abstract class StyleFactory {
   public static final kp5 DEFAULT_STYLE = new kp5(wp.a, vt0.D);

   /**
    * The default arrangement and alignment return the shared DEFAULT_STYLE. Otherwise the
    * remembered style is rebuilt only when an input changed or nothing was remembered yet.
    */
   public static final kp5 rememberStyle(tp arrangement, h40 alignment, xh2 composer, int changed) {
      if (arrangement.equals(wp.a) && c13.i(alignment, vt0.D)) {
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
         remembered = new kp5(arrangement, alignment);
         composer.j0(remembered);
      }

      kp5 style = (kp5) remembered;
      composer.p(false);
      return style;
   }
}
