/*
 * Class initialization constructs a linear path interpolator and an eased cubic one.
 */
package unnamed;

import android.view.animation.PathInterpolator;

public final class AnimationCurves {
  static {
    new PathInterpolator(0.0F, 0.0F, 1.0F, 1.0F);
    new PathInterpolator(0.4F, 0.0F, 0.4F, 1.0F);
  }
}
